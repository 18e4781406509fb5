/*
 * Robolectric tests of the start flow. On first launch the guide pager leads to HomeActivity and a
 * fix marks the map, while a later launch skips straight to HomeActivity. A recreated guide still
 * pages. The home tabs place their child activities in the LocalActivityManager under PAGE_n ids,
 * and the online tab depends on the saved login flag. Back must be pressed twice to leave. The
 * agreement screen either goes home or only returns. launch, giveFix, waitFor and app are
 * inherited from AppTestCase.
 */
package com.easy.cn.app.daijia.user.huiyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.easy.cn.app.daijia.user.huiyue.activity.DaijiaAgreementActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.HelpActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.HomeActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.LoginActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.MainActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.ManyPeopleActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.MoreActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.PriceActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.ShareActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动、引导页、首页标签与代驾协议
 */
public class StartTest extends AppTestCase {

	@Test
	public void firstLaunchShowsGuideAndLaterLaunchGoesHome() {
		// Only what happens between the two launch calls (paging through and pressing OK)
		// separates this launch from the second one below, which must finish at once.
		HelpActivity help = launch();
		ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		// This turns to indexes 1 through 4, so the last of the five pages (index 4) is showing
		// when OK is pressed.
		for (int i = 1; i < 5; i++) {
			pager.setCurrentItem(i);
		}
		help.findViewById(R.id.btn_ok).performClick();
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(help.isFinishing());
		// HomeActivity is built from the exact intent the guide started, so whatever that intent
		// carries reaches the home screen; PAGE_0 is the first tab's child, a MainActivity.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		MainActivity main = (MainActivity) home.getLocalActivityManager().getActivity("PAGE_0");

		// 定位到达后，地图在“您在这里”处画出定位点
		MapView map = (MapView) main.findViewById(R.id.map_View);
		giveFix(31.05, 121.76, "上海市浦东新区");
		// The wait ends once the map holds a fourth child (index 3), whose layout point is then
		// taken as the fix's position.
		waitFor(() -> map.getChildCount() > 3);
		// This converts that child's geographic anchor into screen pixels, the spot where the
		// location dot must be drawn.
		Point here = map.getProjection().toPixels(((MapView.LayoutParams) map.getChildAt(3).getLayoutParams()).point, null);
		List<Point> dots = new ArrayList<>();
		// This canvas records only circle centres, truncated to ints, so drawing MyLocationOverlay
		// shows where its dot lands; other drawing calls are not recorded.
		Canvas canvas = new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				dots.add(new Point((int) cx, (int) cy));
			}
		};
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof MyLocationOverlay) {
				overlay.draw(canvas, map, false);
			}
		}
		// Exactly one circle must be drawn, at the same pixel as the fix's view; a second circle,
		// or a dot off by one pixel, fails the test.
		assertEquals(List.of(here), dots);

		// The second launch must close the guide at once and go straight to HomeActivity.
		HelpActivity again = launch();
		assertTrue(again.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guideRecreatedOnLaterPageTurnsOn() {
		ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
		for (int i = 1; i < 4; i++) {
			((ViewPager) help.get().findViewById(R.id.viewpager)).setCurrentItem(i);
		}
		// 转屏重建后仍在第 4 页，再翻到第 3 页
		help.recreate();
		// The pager is looked up again because recreate replaces the activity and its views; the
		// earlier reference belongs to the destroyed instance.
		ViewPager pager = (ViewPager) help.get().findViewById(R.id.viewpager);
		pager.setCurrentItem(2);
		// This fails if the rebuilt pager does not accept the move back to index 2 after
		// recreation.
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void tabsSwitchScreensAndBackTwiceLeaves() {
		launch();
		// HomeActivity is built here without any intent from the guide, after a launch whose
		// result is unused.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Before login, the online tab puts LoginActivity in PAGE_4; once isLogin is committed
		// below, the same click must give ManyPeopleActivity, so the flag is expected to be read
		// again on each click.
		home.findViewById(R.id.home_online_seletor).performClick();
		assertTrue(home.getLocalActivityManager().getActivity("PAGE_4") instanceof LoginActivity);
		// Tab ids don't match their pages by name: main_tab_mchauffeur opens PriceActivity in
		// PAGE_1, main_tab_recommend opens ShareActivity in PAGE_2, and main_tab_price opens
		// MoreActivity in PAGE_3.
		home.findViewById(R.id.main_tab_mchauffeur).performClick();
		assertTrue(home.getLocalActivityManager().getActivity("PAGE_1") instanceof PriceActivity);
		home.findViewById(R.id.main_tab_recommend).performClick();
		assertTrue(home.getLocalActivityManager().getActivity("PAGE_2") instanceof ShareActivity);
		home.findViewById(R.id.main_tab_price).performClick();
		assertTrue(home.getLocalActivityManager().getActivity("PAGE_3") instanceof MoreActivity);
		// commit writes synchronously, so the flag is stored before the next click reads it.
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).commit();
		home.findViewById(R.id.home_online_seletor).performClick();
		assertTrue(home.getLocalActivityManager().getActivity("PAGE_4") instanceof ManyPeopleActivity);
		home.findViewById(R.id.main_tab_qchauffeur).performClick();
		assertTrue(home.getLocalActivityManager().getActivity("PAGE_0") instanceof MainActivity);

		// onKeyDown is called directly. The first back press only shows the exit toast and keeps
		// the activity alive; the second finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void agreementAgreeLeadsHomeAndFromMoreOnlyReturns() {
		// Without the activity extra, agreeing starts HomeActivity and finishes the agreement
		// screen.
		DaijiaAgreementActivity agreement = Robolectric.buildActivity(DaijiaAgreementActivity.class).setup().get();
		agreement.findViewById(R.id.btn_agree).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
		assertTrue(agreement.isFinishing());

		// An intent carrying the activity extra is treated as coming from More: the agree button
		// is gone, and the exit button, relabelled, is expected only to finish this screen.
		Intent intent = new Intent(app, DaijiaAgreementActivity.class).putExtra("activity", "true");
		DaijiaAgreementActivity fromMore = Robolectric.buildActivity(DaijiaAgreementActivity.class, intent).setup().get();
		assertEquals(View.GONE, fromMore.findViewById(R.id.btn_agree).getVisibility());
		Button exit = (Button) fromMore.findViewById(R.id.btn_exit);
		assertEquals("返回", exit.getText().toString());
		exit.performClick();
		assertTrue(fromMore.isFinishing());
	}
}
