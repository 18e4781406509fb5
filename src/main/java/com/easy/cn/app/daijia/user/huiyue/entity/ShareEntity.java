/*
 * No fields; ShareActivity reads the code and text from the wrapper's version and curCount.
 */
package com.easy.cn.app.daijia.user.huiyue.entity;

import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;

/**
 * 数据实体类-分享
 */
public class ShareEntity extends BaseResultEntity<ShareEntity> {

	private static final long serialVersionUID = 6009517114466147705L;
}
