/*
 * One screen serves two modes: plain feedback, or rating a driver when the intent carries a
 * non-blank "comment" extra. In rating mode the title changes and the rating bar is shown. The
 * title bar's send button calls send. send checks the text, builds the request for the current
 * mode, shows a dialog and sends it. On success the screen closes. On error it stays open with the
 * text kept, so the user can retry.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.net.BaseEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.AddOpinionRequest;
import com.easy.cn.app.daijia.user.huiyue.request.CommentRequest;
import com.easy.cn.app.daijia.user.huiyue.ui.TopLayout;
import com.easy.cn.app.daijia.user.huiyue.util.MyPost;
import com.easy.cn.app.daijia.user.huiyue.util.ProgressDialog;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

/**
 * 意见反馈、评价司机
 */
public class SuggestionActivity extends BaseActivity {

	private TopLayout top_layout;
	private EditText et_suggestion;
	private RelativeLayout rl_level;
	private RatingBar level;
	private ProgressDialog dialog;
	private String comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion);

		top_layout = (TopLayout) findViewById(R.id.top_layout);
		et_suggestion = (EditText) findViewById(R.id.et_suggestion);
		rl_level = (RelativeLayout) findViewById(R.id.rl_level);
		level = (RatingBar) findViewById(R.id.level);

		// The extra only picks the mode; its value is never sent.
		comment = getIntent().getStringExtra("comment");
		// 评价司机时显示评分
		if (!ValidateUtil.isNull(comment)) {
			top_layout.setTitle(getString(R.string.btn_comment));
			rl_level.setVisibility(View.VISIBLE);
		}
		top_layout.setOtherListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		}, getString(R.string.send));
	}

	/**
	 * 提交意见或评价
	 */
	private void send() {
		String content = et_suggestion.getText().toString();
		// isNull trims first, so input made only of spaces is rejected as well.
		if (ValidateUtil.isNull(content)) {
			showToast(R.string.suggestion_hint);
			return;
		}
		HttpBaseRequest<BaseEntity> request;
		if (ValidateUtil.isNull(comment)) {
			request = new AddOpinionRequest(content, "");
		} else {
			// driverId is read from the intent at send time, and a rating of 3.5 stars is
			// truncated by the int cast to the string "3".
			request = new CommentRequest(getIntent().getStringExtra("driverId"), getUserPhone(), content,
					(int) level.getRating() + "", "");
		}
		// The dialog is created only after validation, so a rejected input never shows it.
		dialog = showDialog();
		dialog.show();
		new Sender().send(request, new ResponseListener<BaseEntity>() {

			@Override
			public void onReceived(BaseResultEntity<BaseEntity> result) {
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
						showToast(R.string.send_sucess);
						// finish() runs only on success; on error the activity and its typed text
						// stay.
						finish();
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
