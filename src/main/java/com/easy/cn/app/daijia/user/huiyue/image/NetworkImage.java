/*
 * Shows network images in ImageViews through a memory cache, a file cache and one background
 * worker. A memory hit is shown at once. A miss shows the default icon and pushes the URL and view
 * onto a stack, which wakes the worker. The worker pops the newest request, fetches it through
 * ImageUtil with the file cache, and stores the result in memory. It then posts the bitmap to the
 * UI thread only if the view is still mapped to that URL.
 */
package com.easy.cn.app.daijia.user.huiyue.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.easy.cn.app.daijia.user.huiyue.R;

import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public class NetworkImage {

	private PictrueQueue queue; // 图片对列
	private FileCache fileCache; // 文件目录操作
	private MemoryCache memoryCache = new MemoryCache(); // 内存缓存
	/**
	 * Keys are weak, so views that are gone can drop out. The map is synchronized because the
	 * caller's thread writes it while the worker reads it.
	 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * There is a single worker, started on the first queued request.
	 */
	private GetImageThread thread = new GetImageThread();
	/**
	 * A shared fallback that every three-argument loadImage call overwrites. A failed fetch
	 * therefore shows the last icon passed, not always the one given for that view.
	 */
	private int icon = R.drawable.default_70;

	public NetworkImage(Context context, String fileName) {
		fileCache = new FileCache(context, fileName);  //文件目录获得，通过该类操作
		queue = new PictrueQueue();  //入栈出栈操作
		thread.setPriority(Thread.NORM_PRIORITY - 1);   //优先级为4
	}

	/**
	 * 显示网络缓存图片
	 * 
	 * @param url
	 *            地址
	 * @param imageView
	 *            ImageView
	 */
	public void loadImage(String url, ImageView imageView) {
		loadImage(url, imageView, this.icon);
	}

	/**
	 * 显示网络缓存图片
	 * 
	 * @param url
	 *            地址
	 * @param imageView
	 *            ImageView
	 * @param defaultIcon
	 *            默认图片
	 */
	public void loadImage(String url, ImageView imageView, int defaultIcon) {
		this.icon = defaultIcon;  //记录默认图标
		 // The view is mapped to its newest URL before anything else. A fetch still running for an
		 // older URL then fails the worker's check and is not shown.
		 imageViews.put(imageView, url);  //记录imageView对应的url
		 Bitmap bitmap = memoryCache.get(url);  //从内存缓存中获取图片
		if (bitmap != null){   //判断bitmap是否为null
			imageView.setImageBitmap(bitmap);  //bitmap显示在imageView里面
		}
		else {
			queuePhoto(url, imageView);   //入栈，保存url和imageView
			imageView.setImageResource(defaultIcon);  //先显示默认图标
		}
	}

	/**
	 * 入栈方法 url和imageView保存在栈里面
	 * @param url
	 * @param imageView
	 */
	private void queuePhoto(String url, ImageView imageView) {
		// Drops pending requests for this view, so a reused view only fetches its latest URL.
		queue.Clean(imageView);   
		PictureEntity p = new PictureEntity(url, imageView);  //网络图片实体类 成员变量为url和ImageView
		synchronized (queue.pictrueStack) 
		{
			queue.pictrueStack.push(p);   //入栈
			queue.pictrueStack.notifyAll();   //唤醒全部正在等待的线程
		}

		// 是否启动图片获取线程
		if (thread.getState() == Thread.State.NEW) {  //该线程处于新建状态
			thread.start();   //启动线程
		}
	}

	/**
	 * 获取图片的线程类
	 */
	class GetImageThread extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					// wait releases the lock until queuePhoto's notifyAll arrives. An interrupt
					// during the wait throws, and the catch below ends the loop.
					synchronized (queue.pictrueStack) {
						if (queue.pictrueStack.size() == 0) 
							queue.pictrueStack.wait();  //栈为空时等待，直到被唤醒或中断
						   }
					if (queue.pictrueStack.size() != 0) {
						PictureEntity photoToLoad;
						synchronized (queue.pictrueStack) 
						{
							photoToLoad = queue.pictrueStack.pop(); //保证了当前只能有一个线程访问该资源
						}
						// The fetch runs outside the lock so new requests can be pushed meanwhile.
						Bitmap bmp = ImageUtil.getBitmap(photoToLoad.getUrl(), fileCache);   //获取图片
						// Cached even if the view has moved on, so a later load of this URL is a
						// memory hit.
						memoryCache.put(photoToLoad.getUrl(), bmp);  
						String tag = imageViews.get(photoToLoad.getImageView());//只有imageView仍对应该url时才更新
						if (tag != null && tag.equals(photoToLoad.getUrl())) 
						{
							BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.getImageView());   //更新图片
							// The view's context must be an Activity; otherwise this cast throws.
							Activity a = (Activity) photoToLoad.getImageView().getContext();
							a.runOnUiThread(bd);
						}
					}
					// Thread.interrupted clears the flag. An interrupt that comes outside a wait
					// is seen here once per pass.
					if (Thread.interrupted()) {
						break;
					}
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * 结束线程
	 */
	public void stopThread() {
		thread.interrupt();
	}

	/**
	 * 显示图片
	 */
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			imageView = i;
		}

		public void run() {
			// A null bitmap means the fetch failed, so the current shared icon is shown instead.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageResource(icon);
			}
		}
	}

	/**
	 * 网络图片元素对列
	 * 
	 */
	class PictrueQueue {
		/**
		 * A stack, so the newest request is served first. Compound steps still take its lock
		 * explicitly.
		 */
		private Stack<PictureEntity> pictrueStack = new Stack<PictureEntity>();

		/**
		 * 清除该图片元素对列
		 * 
		 * @param image
		 */
		public void Clean(ImageView image) {
			// i advances only when nothing was removed, because a removal shifts the later
			// elements down one place. 持锁，取图线程同时出栈时不越界
			synchronized (pictrueStack) {
				for (int i = 0; i < pictrueStack.size();) {
					// Views are matched by identity, not equals.
					if (pictrueStack.get(i).getImageView() == image) {
						pictrueStack.remove(i);
					} else {
						++i;
					}
				}
			}
		}
	}

	/**
	 * 清除缓存
	 */
	public void clearCache() {
		memoryCache.clear();
		fileCache.clear();
	}

}
