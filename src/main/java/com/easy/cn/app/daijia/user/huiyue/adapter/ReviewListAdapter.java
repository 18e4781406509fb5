/*
 * Lists driver reviews, each row showing a masked phone number, a rating word derived from the
 * numeric level, the date and the text. It extends BaseAdapter directly and keeps each row's views
 * in a holder stored on the inflated view.
 */
package com.easy.cn.app.daijia.user.huiyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.entity.DriverpointCommentEntity;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.util.ArrayList;

/**
 * 评价列表的adapter
 */
public class ReviewListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DriverpointCommentEntity> driverpointCommentEntities = new ArrayList<DriverpointCommentEntity>();

	public ReviewListAdapter(Context context,ArrayList<DriverpointCommentEntity> driverpointCommentEntities) {
		this.context = context;
		this.driverpointCommentEntities = driverpointCommentEntities;
	}
	
	public int getCount() {
		// An empty or null list has no rows.
		return driverpointCommentEntities != null&&driverpointCommentEntities.size() != 0 ? driverpointCommentEntities.size() : 0;
	}

	/**
	 * Expects a position below getCount; the list throws for any other index.
	 */
	public Object getItem(int position) {
		return driverpointCommentEntities.get(position);
	}

	/**
	 * The position serves as the id, so an item's id changes when items before it are added or
	 * removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final DriverpointCommentEntity dcEntity = driverpointCommentEntities.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_review, null);
			holder = new ViewHolder();
			holder.tv_phonenumber = (TextView) convertView.findViewById(R.id.tv_phonenumber);
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			holder.tv_commentdate = (TextView) convertView.findViewById(R.id.tv_commentdate);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		 	convertView .setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		String phone = "";
		// An empty phone shows as empty, so a reused row does not keep its previous number.
		if (!ValidateUtil.isNull(dcEntity.getPhoneNumber())) {
			// Numbers of 11 or more characters keep the first three characters and everything from
			// index 9 on. For example, "13812345678" becomes "138******78"; shorter numbers show
			// as empty.
			if (dcEntity.getPhoneNumber().length() >= 11) {
				phone = dcEntity.getPhoneNumber().substring(0,3);
				phone += "******";
				phone += dcEntity.getPhoneNumber().substring(9,dcEntity.getPhoneNumber().length());
			}
		}
		holder.tv_phonenumber.setText(phone);
		
		// The level string is parsed as a double, so it must be numeric. Levels above 3 up to 5
		// give 好评; any other level above 1, including one above 5, gives 一般; 0 to 1 gives 差评;
		// negative values give 暂无. For example, "4" gives 好评, "2.5" gives 一般 and "1" gives 差评.
		if (Double.parseDouble(dcEntity.getLevel()) <= 5.0 &&
				Double.parseDouble(dcEntity.getLevel()) > 3.0) {
			holder.tv_level.setText("好评");
		}else if(Double.parseDouble(dcEntity.getLevel()) > 1.0){
			holder.tv_level.setText("一般");
		}else if (Double.parseDouble(dcEntity.getLevel()) >= 0.0) {
			holder.tv_level.setText("差评");
		}else {
			holder.tv_level.setText("暂无");
		}
		holder.tv_commentdate.setText(dcEntity.getCommentDate());
		holder.tv_content.setText(dcEntity.getContent());
		return convertView;
	}
	/**
	 * Inner class holding the four text views, looked up once per inflated row.
	 */
	class ViewHolder {
		TextView tv_phonenumber,tv_level,tv_commentdate,tv_content;
	}
}
