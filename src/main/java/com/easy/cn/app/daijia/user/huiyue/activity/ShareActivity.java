/*
 * Shows the user's invitation code and share text, and lets the user send that text by SMS.
 * onCreate binds the views, opens the preferences and puts the current share text on screen, then
 * calls loadDatas. loadDatas shows a progress dialog and sends GetShareRequest keyed by the device
 * IMEI. Both callbacks move to the main thread through MyPost, close the dialog, and either fill
 * the code and text (also saving the text under SHARECONTENT) or toast the error message.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.entity.ShareEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.GetShareRequest;
import com.easy.cn.app.daijia.user.huiyue.ui.TopLayout;
import com.easy.cn.app.daijia.user.huiyue.util.MyPost;
import com.easy.cn.app.daijia.user.huiyue.util.ProgressDialog;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity {

	private TopLayout top_layout;
	private TextView yaoqingma;
	private TextView company_info1;
	private LinearLayout sms_layout;
	private ProgressDialog dialog;
	private SharedPreferences userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);

		top_layout = (TopLayout) findViewById(R.id.top_layout);
		top_layout.setLeftButtonGone(View.GONE);
		yaoqingma = (TextView) findViewById(R.id.yaoqingma);
		company_info1 = (TextView) findViewById(R.id.company_info1);
		sms_layout = (LinearLayout) findViewById(R.id.sms_layout);
		// userInfo must be set before loadDatas runs, because the success callback writes to it.
		userInfo = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// Fills the text at once so the screen is not empty while the request is in flight.
		company_info1.setText(getShareContent());

		// 短信分享
		sms_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "smsto:" URI has no number, so the messaging app opens with the recipient
				// left blank for the user to choose.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				// The text is fetched again when the user taps, rather than read back from
				// company_info1.
				intent.putExtra("sms_body", getShareContent());
				startActivity(intent);
			}
		});
		// Called last, after every view and userInfo are assigned, since the callbacks use them.
		loadDatas();
	}

	/**
	 * 获取邀请码和分享内容
	 */
	private void loadDatas() {
		// The dialog field is shared with both callbacks, and each call replaces it.
		dialog = showDialog();
		dialog.show();
		GetShareRequest request = new GetShareRequest(getPhoneImei(), "");
		new Sender().send(request, new ResponseListener<ShareEntity>() {

			@Override
			public void onReceived(final BaseResultEntity<ShareEntity> result) {
				// Views may only be touched on the main thread, so the update is posted there.
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
						// 邀请码存于version，分享内容存于curCount
						yaoqingma.setText(result.getVersion());
						company_info1.setText(result.getCurCount());
						// commit() writes to disk synchronously, on the main thread here.
						userInfo.edit().putString(SHARECONTENT, result.getCurCount()).commit();
					}
				});
			}

			@Override
			public void onError(final Exception e, HttpBaseRequest<?> request) {
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
						showToast(e.getMessage());
					}
				});
			}
		});
	}
}
