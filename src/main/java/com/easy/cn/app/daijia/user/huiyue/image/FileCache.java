/*
 * Maps URLs to files in one cache directory under external storage, and can empty that directory.
 * The directory is chosen and created once in the constructor. getFile and clear then both depend
 * on whether that step produced a directory.
 */
package com.easy.cn.app.daijia.user.huiyue.image;

import android.content.Context;
import android.os.Environment;

import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.io.File;

public class FileCache {

	private File cacheDir;   //定义目录

	/**
	 * A null or empty name per ValidateUtil falls back to "imageCache". For example, passing
	 * "avatar" gives <external storage>/chongling/avatar.
	 */
	public FileCache(Context context, String fileName) {   //构造函数
		if (ValidateUtil.isNull(fileName)) {
			fileName = "imageCache";       //如果filename名字为null,使用默认值。
		}

		// Only mounted external storage is used. Otherwise cacheDir stays null, getFile returns
		// null and clear does nothing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {   //获得sd卡下的文件目录
			cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + "chongling" + File.separator + fileName);
		}
		// The null check is needed because the storage branch may not have set cacheDir. The
		// result of mkdirs is ignored.
		if (!ValidateUtil.isNull(cacheDir) && !cacheDir.exists()) {           //cacheDir.exists()判断该目录是否存在
			cacheDir.mkdirs();    //如果该目录不存在则创建目录
		}
	}

	public File getFile(String url) {    //根据url获取缓存文件
		File f = null;
		if (ValidateUtil.isNull(cacheDir)) {
			return f;
		}

		// The name comes from hashCode, so two URLs with equal hashes share one file. A null url
		// throws here.
		String filename = String.valueOf(url.hashCode());     //以url的hashcode作为文件名
		f = new File(cacheDir, filename);
		return f;
	}

	public void clear() {    //清除缓存文件
		if (ValidateUtil.isNull(cacheDir)) {
			return;
		}
		File[] files = cacheDir.listFiles();   //获取该文件夹下的所有文件
		if (files == null) {   //目录不存在或无法读取时files为null
			return;
		}
		// Deletes only the direct children and ignores failures. A subdirectory that still holds
		// files is not removed.
		for (File f : files) {         
			f.delete();
		}
	}

}
