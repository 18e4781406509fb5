/*
 * Loading dialog with a fixed style and layout, built only through the static factories. The
 * factories set the content view at once, so setMessage works before the dialog is shown. Neither
 * showDialog overload shows anything; the caller must call show(). onStart restarts the spinning
 * animation each time the dialog appears.
 */
package com.easy.cn.app.daijia.user.huiyue.util;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;

/**
 * 加载对话框，创建后由调用者show()
 */
public class ProgressDialog extends Dialog {

	/**
	 * Private, so every instance comes from createDialog with its layout already set.
	 */
	private ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static ProgressDialog createDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context, R.style.progress_dialog);
		dialog.setContentView(R.layout.progress_dialog);
		return dialog;
	}

	public static ProgressDialog showDialog(Context context) {
		return createDialog(context);
	}

	public static ProgressDialog showDialog(Context context, String msg) {
		// Returns the same dialog, so the message is set before the caller shows it.
		return createDialog(context).setMessage(msg);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 显示时旋转加载图片
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		// Runs on every show, so a dialog shown again spins again.
		imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_anm));
	}

	/**
	 * 设置提示文字
	 */
	public ProgressDialog setMessage(String msg) {
		TextView tv_msg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tv_msg.setText(msg);
		return this;
	}
}
