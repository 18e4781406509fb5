/*
 * Response entity typed on itself, so its result list holds BaseEntity; it adds JSON key names for
 * order fields.
 */
package com.easy.cn.app.daijia.user.huiyue.net;

public class BaseEntity extends BaseResultEntity<BaseEntity>{

	public static final String ORDERNUMBER="orderNumber";//订单编号
	public static final String ORDERSTATUS="orderstatus";//订单状态
	public static final String DRIVERNAME="driverName";//司机名字
	
	private static final long serialVersionUID = 4512691765231100737L;

}
