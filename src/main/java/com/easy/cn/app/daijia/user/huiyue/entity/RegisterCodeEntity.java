/*
 * Registration-code reply type with no fields of its own; only what BaseResultEntity carries is
 * available.
 */
package com.easy.cn.app.daijia.user.huiyue.entity;

import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;

/**
 * 数据实体类-验证码
 */
public class RegisterCodeEntity extends BaseResultEntity<RegisterCodeEntity> {

	private static final long serialVersionUID = 9091903503850444088L;
}
