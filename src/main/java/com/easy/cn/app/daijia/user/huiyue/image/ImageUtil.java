/*
 * Returns a bitmap for a URL, or null on blank input or any failure. It tries the FileCache file
 * first. If that is missing or won't decode, it downloads over HttpURLConnection with 10-second
 * connect and read timeouts and decodes the bytes. Only bytes that decoded are written back to the
 * cache file. The network path blocks, so callers must stay off the main thread.
 */
package com.easy.cn.app.daijia.user.huiyue.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片获取工具
 */
public class ImageUtil {

	/**
	 * 先取缓存文件，没有再下载并写入缓存文件，失败返回null
	 */
	public static Bitmap getBitmap(String url, FileCache fileCache) {
		if (ValidateUtil.isNull(url)) {
			return null;
		}
		// getFile may return null; the null checks on f then skip both the cache read and the
		// write.
		File f = fileCache.getFile(url);
		try {
			if (f != null && f.exists()) {
				FileInputStream fis = new FileInputStream(f);
				Bitmap bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
				// A cache file that won't decode is not returned; the download below runs and, on
				// success, overwrites it.
				if (bitmap != null) {
					return bitmap;
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts are in milliseconds, so 10000 means 10 seconds each for connecting and for
			// reading.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			conn.disconnect();
			// The raw bytes are kept so the same data can be decoded and then written to the cache
			// unchanged.
			byte[] data = bos.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// 写入缓存文件，写失败不影响显示
			if (bitmap != null && f != null) {
				try {
					FileOutputStream fos = new FileOutputStream(f);
					fos.write(data);
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
