/*
 * Shows a bottom popup with a circular countdown while polling an order's status, closing when a
 * reply reports method "3" or offering a phone call when time runs out. show() opens a new window
 * and resets the count and cancel flag; showProgress then starts a worker thread that ticks
 * progress from 100 down to 0, posts each value to the progress bar through MyPost, and calls
 * sendRequest every fifth tick. progress, isCancel and driverName are shared by that thread, the
 * network callbacks and the UI; close() sets isCancel, which ends the loop and blocks later
 * requests. getDriverName returns the sign from the closing reply.
 */
package com.easy.cn.app.daijia.user.huiyue.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.net.BaseEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.UpdateOrderRequest;
import com.easy.cn.app.daijia.user.huiyue.util.Constants;
import com.easy.cn.app.daijia.user.huiyue.util.MyPost;

public class WaitPopLayout extends LinearLayout {

	private View view;
	private RoundProgressBar circle_view;
	private PopupWindow popWindow;
	private Button btn_cancel;
	/**
	 * Countdown from 100 to 0; it is written by the worker thread and read by runnables posted
	 * through MyPost.
	 */
	private int progress = 100;
	private String driverName = "";
	/**
	 * Kept so that a listener set before show() is attached to each new window.
	 */
	private PopupWindow.OnDismissListener onDismissListener;
	private boolean isCancel = false;
	private SharedPreferences userInfo;

	public WaitPopLayout(Context context) {
		super(context);
		init();
	}

	public WaitPopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WaitPopLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		view = inflate(getContext(), R.layout.wait_pop, this);
		userInfo = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		circle_view = (RoundProgressBar) view.findViewById(R.id.circle_view);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	public void show() {
		// Each show restarts the countdown from 100 and clears an earlier cancel.
		progress = 100;
		isCancel = false;
		popWindow = new PopupWindow(getContext());
		popWindow.setWidth(LayoutParams.MATCH_PARENT);
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Half the screen height, so a 1920-pixel-high screen gives 960.
		popWindow.setHeight(wm.getDefaultDisplay().getHeight() / 2);
		popWindow.setContentView(view);
		popWindow.setFocusable(true);
		popWindow.setAnimationStyle(R.style.share_dialog_style);
		// Outside touches don't dismiss the window; only the Cancel button or close() does.
		popWindow.setOutsideTouchable(false);
		ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.touming));
		popWindow.setBackgroundDrawable(cd);
		popWindow.setOnDismissListener(onDismissListener);
		popWindow.update();
		popWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
	}

	public void showProgress(final String orderNumber) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (isCancel)
					removeCallbacks(this);
				// Count down once per second, polling the order status every 5 seconds, until cancelled
				while (progress >= 1 && !isCancel) {
					// Decrementing before the sleep makes the first value shown 99.
					progress--;
					MyPost.post(new Runnable() {
						@Override
						public void run() {
							circle_view.setProgress(progress);
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Requests go out at 95, 90, ... 5, one every 5 seconds, and the tick at 0 sends
					// one last SELECT below. The tick at 70 sends UPDATE and all others send SELECT.
					if (progress % 5 == 0 && progress > 0) {
						String requestType;
						if(progress==70){
							requestType=Constants.RequestType.UPDATE.getValue();
						}else{
							requestType=Constants.RequestType.SELECT.getValue();
						}
						sendRequest(orderNumber, requestType, progress);
					}
					// The final SELECT is posted through MyPost rather than sent from this thread;
					// progress is now 0, so the loop then ends.
					if (progress == 0) {
						MyPost.post(new Runnable() {
							@Override
							public void run() {
								sendRequest(orderNumber, Constants.RequestType.SELECT.getValue(), progress);
							}
						});
					}
				}
			}
		}).start();
	}

	/**
	 * The progress parameter holds the tick the request was sent on, so the reply is judged by
	 * that tick and not by the current count.
	 */
	private void sendRequest(final String orderNumber, final String requestType, final int progress) {
		// After a cancel nothing is sent, which also stops the retry loop that runs from onError.
		if (isCancel)
			return;
		UpdateOrderRequest request = new UpdateOrderRequest(orderNumber, requestType, "");
		new Sender().send(request, new ResponseListener<BaseEntity>() {

			@Override
			public void onError(Exception e, HttpBaseRequest<?> request) {
				// A failed UPDATE is dropped; a failed SELECT is resent at once with the same
				// values, repeating until it succeeds or isCancel is set.
				if(requestType==Constants.RequestType.UPDATE.getValue()){
					MyPost.post(new Runnable() {
						@Override
						public void run() {
						}
					});
				}else{
					sendRequest(orderNumber, requestType,progress);
				}
			}

			@Override
			public void onReceived(final BaseResultEntity<BaseEntity> result) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						if(requestType==Constants.RequestType.SELECT.getValue()){
							// Method "3" stores the sign as the driver name and closes the popup.
							// Method "1" or "2" matters only on the final tick, where it closes
							// the popup and offers to call the stored phone number. UPDATE replies
							// are ignored.
							if (result.getMethod().equals("3")) {
								driverName=result.getSign();
								close();
							} else if (progress == 0 && (result.getMethod().equals("1")||result.getMethod().equals("2"))) {
								close();
								showAlertDialog("当前附近司机可能正在忙碌中，是否拨打客服电话"+getPhone()+"让该公司为您指派代驾员?");
							}
						}
					}
				});
			}
		});
	}

	public void close() {

		if (popWindow != null && popWindow.isShowing()) {
			// isCancel is set only while the window is showing. Once set, it stops the countdown
			// and every later request until the next show.
			isCancel=true;
			popWindow.dismiss();
		}
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
		if (popWindow != null) {
			popWindow.setOnDismissListener(onDismissListener);
		}
	}

	public String getDriverName() {
		return driverName;
	}
	
	private void showAlertDialog(String content){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(content);
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定拨打", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL starts the call directly and needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getPhone()));
				getContext().startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	
	private String getPhone(){
		// Falls back to a built-in number when no phone is saved in the "user" preferences.
		return userInfo.getString("phone", "4001234567");
	}
}
