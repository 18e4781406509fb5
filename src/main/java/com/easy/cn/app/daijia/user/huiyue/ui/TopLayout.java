/*
 * Title bar with a back button that finishes the hosting Activity, a title text, and an extra
 * button that stays hidden until setOtherListener gives it a listener and label. When the bar is
 * inflated from XML, the title comes from the first attribute of the top_title styleable.
 */
package com.easy.cn.app.daijia.user.huiyue.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

public class TopLayout extends LinearLayout {

	private View view;
	private Button btn_back;
	private Button btn_other;
	private Activity activity;
	private TextView top_title;

	public TopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TopLayout(Context context) {
		super(context);
		init(null);
	}

	private void init(AttributeSet attributeSet) {
		// The context must be an Activity, or this cast throws.
		activity = (Activity) getContext();
		view = inflate(getContext(), R.layout.top_layout, this);
		btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_other = (Button) view.findViewById(R.id.btn_other);
		top_title = (TextView) view.findViewById(R.id.top_title);
		if(attributeSet!=null){
			TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.top_title);
			String title = ta.getString(0);
			// The title is applied only when ValidateUtil.isNull rejects it and it is not the
			// literal "nulls"; otherwise the layout's own text stays.
			if (!ValidateUtil.isNull(title) && !title.equals("nulls")) {
				top_title.setText(title);
			}
			ta.recycle();
		}
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		btn_other.setVisibility(View.GONE);
	}

	public void setOtherListener(OnClickListener listener,String text) {
		btn_other.setOnClickListener(listener);
		btn_other.setVisibility(View.VISIBLE);
		btn_other.setText(text);
	}
	public void setTitle(String title){
		top_title.setText(title);
	}
	/**
	 * 设置左边图片按钮，是否可见
	 * @param gone
	 */
	public void setLeftButtonGone(int gone){
		// Takes a View visibility constant such as View.GONE or View.VISIBLE.
		btn_back.setVisibility(gone);
	}
	
	public Button getOtherButton(){
		return btn_other;
	}
}
