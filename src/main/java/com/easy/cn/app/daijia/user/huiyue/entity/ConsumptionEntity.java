/*
 * Result entity with no fields of its own, typed with itself as BaseResultEntity's type argument.
 */
package com.easy.cn.app.daijia.user.huiyue.entity;

import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;

public class ConsumptionEntity extends BaseResultEntity<ConsumptionEntity>{

	private static final long serialVersionUID = 1L;
}
