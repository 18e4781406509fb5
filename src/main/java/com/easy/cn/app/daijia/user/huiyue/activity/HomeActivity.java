/*
 * Hosts the tab screens as embedded activities. The bottom RadioGroup picks a class and a page
 * key, LocalActivityManager starts that activity under the key, and its decor view replaces
 * whatever is in container. On create, a non-empty "FlagActivity" extra opens the PAGE_4 tab and
 * checks its button, instead of showing MainActivity under PAGE_0. The back key needs two presses
 * to finish, and index tracks them.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

public class HomeActivity extends ActivityGroup {

	private RadioGroup group;

	private LinearLayout container;

	private LocalActivityManager manager;

	/**
	 * Key passed to the LocalActivityManager for the selected tab, one key per tab.
	 */
	private String page = "";
	
	/**
	 * 1 means the next back press only shows the exit toast; 2 means the next back press finishes.
	 */
	private int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		container = (LinearLayout) findViewById(R.id.container);
		group = (RadioGroup) findViewById(R.id.group);

		String flag = getIntent().getStringExtra("FlagActivity");

		if (ValidateUtil.isNull(flag)) {
			container.removeAllViews();
			manager = getLocalActivityManager();
			container.addView(manager.startActivity("PAGE_0",
					new Intent(HomeActivity.this, MainActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		} else {
			// Checked before the listener below is attached, so it does not trigger a second tab
			// switch.
			group.check(R.id.home_online_seletor);
			container.removeAllViews();
			manager = getLocalActivityManager();
			container.addView(manager.startActivity("PAGE_4",
					new Intent(HomeActivity.this, ManyPeopleActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		}

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						
						Class<?> clazz = null;

						switch (checkedId) {
						case R.id.main_tab_qchauffeur:
							clazz = MainActivity.class;
							page = "PAGE_0";
							break;
						case R.id.home_online_seletor:

							// PAGE_4 shows LoginActivity when not logged in and ManyPeopleActivity
							// when logged in, both under the same key.
							if (BaseActivity.getIsLogin()) {
								clazz = ManyPeopleActivity.class;
							} else {
								clazz = LoginActivity.class;
							}
							page = "PAGE_4";
							break;
						case R.id.main_tab_mchauffeur:
							clazz = PriceActivity.class;
							page = "PAGE_1";
							break;
						case R.id.main_tab_recommend:
							clazz = ShareActivity.class;
							page = "PAGE_2";
							break;
						case R.id.main_tab_price:
							clazz = MoreActivity.class;
							page = "PAGE_3";
							break;
						}
						// Any tab change resets the two-press exit.
						index = 1;
						container.removeAllViews();
						container.addView(manager.startActivity(page,
								new Intent(HomeActivity.this, clazz)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView());
					}
				});

	}

	/**
	 * 
	 * 退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always reported as handled; other keys return ActivityGroup's own result.
		boolean returnValue = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Example: the first back press shows the toast and sets index to 2, and the next one
			// finishes, unless a tab change reset index in between. There is no timeout.
			if (index == 1) {
				Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

				index = 2;
			} else {
				finish();
			}

		} else {

			returnValue = super.onKeyDown(keyCode, event);

		}

		return returnValue;
	}
}
