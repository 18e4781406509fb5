/*
 * Shows a list of string choices in a bottom-anchored popup and reports the chosen string through
 * a callback. The list constructor stores the items and flag, then init inflates the layout and
 * wires a SelectAdapter with a row listener and a Cancel button. show() builds the PopupWindow
 * that close() dismisses, so close has no effect before show. Tapping a row dismisses the popup,
 * then passes the item to the CallBack set with setBack.
 */
package com.easy.cn.app.daijia.user.huiyue.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.adapter.SelectAdapter;

import java.util.List;

public class ManySelectLayout extends LinearLayout {

	private View view;
	private ListView list_view;
	private Button btn_cancel;
	private List<String> itemList;
	public PopupWindow window;
	private String flag;
	/**
	 * Receives the tapped item; it must be set with setBack before a row is tapped.
	 */
	private CallBack back;

	public interface CallBack {
		public void back(String item);
	}

	public ManySelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ManySelectLayout(Context context, List<String> list, String flag) {
		super(context);
		this.itemList = list;
		this.flag = flag;
		init();
	}

	private void init() {
		view = inflate(getContext(), R.layout.many_select, this);
		list_view = (ListView) view.findViewById(R.id.list_view);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
		SelectAdapter adapter = new SelectAdapter(itemList, getContext(), flag);
		list_view.setAdapter(adapter);
		adapter.setFlag(flag);
		adapter.notifyDataSetChanged();
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				close();
				// The popup is dismissed before the callback runs, and the item is looked up by
				// the id the adapter reports for the row.
				back.back(itemList.get((int) id));
			}
		});
	}

	public void setBack(CallBack back) {
		this.back = back;
	}

	private void close() {
		if (window != null)
			window.dismiss();
	}

	public void show() {
		window = new PopupWindow(getContext());
		window.setWidth(LayoutParams.WRAP_CONTENT);
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// The division happens before the multiplication, so a 1000-pixel-high screen gives 333 *
		// 2 = 666 pixels.
		window.setHeight(wm.getDefaultDisplay().getHeight() / 3 * 2);
		window.setContentView(view);
		window.setFocusable(true);
		window.setAnimationStyle(R.style.share_dialog_style);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.update();
		window.showAtLocation(this, Gravity.BOTTOM, 0, 0);
	}
}
