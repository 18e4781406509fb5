/*
 * Pairs an image URL with the ImageView meant to show it. Both are set only in the constructor.
 */
package com.easy.cn.app.daijia.user.huiyue.image;

import android.widget.ImageView;

/**
 * 网络图片实体类
 */
public class PictureEntity {

	private String url;// 图片地址
	private ImageView imageView;// 显示图片的控件

	public PictureEntity(String url, ImageView imageView) {
		this.url = url;
		this.imageView = imageView;
	}

	public String getUrl() {
		return url;
	}

	public ImageView getImageView() {
		return imageView;
	}
}
