/*
 * Shows city names in a selection list, one text row per city, inflated with the activity's own
 * layout inflater.
 */
package com.easy.cn.app.daijia.user.huiyue.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.entity.CityEntity;

import java.util.List;

public class SelectCityAdapter extends CommonAdapter<CityEntity> {
	
	private Activity activity;
	private TextView tv_city;
	public SelectCityAdapter(Activity activity, List<CityEntity> list) {
		super(list);
		this.activity = activity;
	}
	@Override
	public View getView(int position, View convertView, List<CityEntity> list) {
		if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.select_city_item, null);
        }
		tv_city = (TextView) convertView.findViewById(R.id.tv_city);
		// Each name follows five leading spaces, which indent it within the row.
		tv_city.setText("     "+list.get(position).getAddressName());
		return convertView;
	}

}
