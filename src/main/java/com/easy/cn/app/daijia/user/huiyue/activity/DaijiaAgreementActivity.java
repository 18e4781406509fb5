/*
 * Shows the driving-service agreement in a WebView with JavaScript enabled, and hides the progress
 * bar once loading completes. If an "activity" extra is present, the screen is view-only; without
 * it, agreeing opens HomeActivity.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

/**
 * @ClassName: DaijiaAgreementActivity
 * @Inferface: 代驾服务协议
 * 
 */
public class DaijiaAgreementActivity extends BaseActivity {

	private WebView webview;
	private ProgressBar progress;
	private Button btn_agree;
	private Button btn_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daijia_agreement);
		progress = (ProgressBar) findViewById(R.id.progress);
		webview = (WebView) findViewById(R.id.webview);

		btn_agree = (Button) findViewById(R.id.btn_agree);
		btn_exit = (Button) findViewById(R.id.btn_exit);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new MyWebChromeClient());
		webview.loadUrl("http://www.daijia.example:9999/daijia.html");

		String flag = this.getIntent().getStringExtra("activity");
		// Any non-empty "activity" extra hides the agree button and relabels exit as a back
		// button, so the screen only displays the text.
		if (!ValidateUtil.isNull(flag)) {
			btn_agree.setVisibility(View.GONE);
			btn_exit.setText("返回");
		}

		btn_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the extra again instead of using flag. HomeActivity starts only when the
				// extra is absent, and the screen closes either way.
				if (ValidateUtil.isNull(DaijiaAgreementActivity.this.getIntent().getStringExtra("activity"))) {
					startActivity(new Intent(getApplication(), HomeActivity.class));
				}
				finish();
			}
		});
	}

	class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The WebView reports progress from 0 to 100. Nothing in this class makes the bar
			// visible again, so later page loads show no progress.
			if (newProgress == 100) {
				progress.setVisibility(View.GONE);// 加载完网页进度条消失
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
}
