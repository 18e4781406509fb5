/*
 * Launches the app as a device would, prints every visible non-empty text on the launch screen and
 * renders the window to target/screen.png at 480x800. A GPS fix with a geocoded address is given
 * first so the screen has a location when it starts. NATIVE graphics mode is what lets draw
 * produce real pixels.
 */
package com.easy.cn.app.daijia.user.huiyue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动应用（README 的启动命令）：打印启动页上的文字，并把画面写成 target/screen.png。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		giveFix(31.05, 121.76, "上海市浦东新区");
		System.out.println("后台替身：" + server.getAddress());
		Activity activity = launch();
		View screen = activity.getWindow().getDecorView();
		// The decor view has no display size of its own, so it is measured and laid out by hand
		// before texts are read and before drawing; without this it stays 0x0.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		printTexts(screen);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, since FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("画面：target/screen.png");
	}

	/**
	 * Depth-first walk that skips a whole subtree as soon as a view is not VISIBLE, so text inside
	 * hidden or gone containers is never printed.
	 */
	private void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
