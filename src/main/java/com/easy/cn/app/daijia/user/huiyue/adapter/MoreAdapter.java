/*
 * Draws the rows of a menu from maps that hold an "icon" drawable resource id, a "text" label and
 * an optional "value" shown beside it.
 */
package com.easy.cn.app.daijia.user.huiyue.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.util.List;
import java.util.Map;

/**
 * 更多界面
 */
public class MoreAdapter extends CommonAdapter<Map<String, Object>> {

	private Context context;

	public MoreAdapter(List<Map<String, Object>> list,Context context) {
		super(list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView,
			List<Map<String, Object>> list) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.more_item, null);
		}
		TextView tv_data = (TextView) convertView.findViewById(R.id.tv_data);
		TextView tv_value = (TextView) convertView.findViewById(R.id.tv_value);
		// The "icon" entry must be an Integer resource id; the drawable is set as the image view's
		// background, not its source.
		Drawable img=context.getResources().getDrawable((Integer)list.get(position).get("icon"));
		ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
		icon.setBackgroundDrawable(img);
		tv_data.setText(list.get(position).get("text").toString());
		
		
			// A missing "value" key yields null and toString throws, which the catch turns into a
			// hidden value view, as it does for an empty value. For example, a map with only
			// "icon" and "text" shows no value.
			try {
				String value = list.get(position).get("value").toString();
				if (!ValidateUtil.isNull(value)) {
					tv_value.setVisibility(View.VISIBLE);
					tv_value.setText(value);
				}else {
					tv_value.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				tv_value.setVisibility(View.GONE);
			}
		return convertView;
	}

}
