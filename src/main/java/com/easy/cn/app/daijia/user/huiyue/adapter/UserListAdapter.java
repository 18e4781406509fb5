/*
 * Shows nearby drivers with a photo, work status, star rating, distance and a summary of trips,
 * years of driving and home town. Tapping a row opens DriverPointDetailActivity with that driver.
 * Photos are loaded through one NetworkImage held in a static field and shared by all instances of
 * this adapter.
 */
package com.easy.cn.app.daijia.user.huiyue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.activity.DriverPointDetailActivity;
import com.easy.cn.app.daijia.user.huiyue.entity.DriverPointEntity;
import com.easy.cn.app.daijia.user.huiyue.image.NetworkImage;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 代驾员列表
 * 
 */
public class UserListAdapter extends CommonAdapter<DriverPointEntity> {
	/**
	 * Overwritten on each bind; it only refers to the holder of the row being bound.
	 */
	private ViewHolder holder;
	private Activity context;
	private static NetworkImage image;
	public UserListAdapter(List<DriverPointEntity> list,Activity context) {
		super(list);
		this.context = context;
		// The loader and its thread are built once and shared by every adapter and row.
		if (image == null) {
			image = new NetworkImage(context, "imgCache");
		}
 	}
	@Override
	public View getView(int position, View convertView, List<DriverPointEntity> list) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_userlist, null);
			holder.iv_userphoto  = (ImageView)convertView.findViewById(R.id.iv_userphoto);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_state = (TextView)convertView.findViewById(R.id.tv_state);
			holder.rb_star = (RatingBar)convertView.findViewById(R.id.rb_star);
			holder.tv_distance = (TextView)convertView.findViewById(R.id.tv_diatance);
			holder.driver_info = (TextView)convertView.findViewById(R.id.driver_info);
			convertView.setTag(holder);//绑定ViewHolder对象
		}
		else{
		   holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
		}
		
		final DriverPointEntity driverEntity = list.get(position);
		// The loader is given this row's photo value and image view on every bind, recycled rows
		// included.
		image.loadImage(driverEntity.getPhotos(), holder.iv_userphoto);
		holder.tv_name.setText(driverEntity.getName());
		// Status "1" and "2" pick their string resources, in green and red respectively; any other
		// value shows 未知 in the main colour. The colour is set in every branch because a recycled
		// row keeps its last one.
		if (driverEntity.getStatus().equals("1")) {
			holder.tv_state.setText(context.getResources().getString(R.string.driver_status_1));
			holder.tv_state.setTextColor(context.getResources().getColor(R.color.green));
		}else if (driverEntity.getStatus().equals("2")) {
			holder.tv_state.setText(context.getResources().getString(R.string.driver_status_2));
			holder.tv_state.setTextColor(context.getResources().getColor(R.color.red));
		}else {
			holder.tv_state.setText("未知");
			holder.tv_state.setTextColor(context.getResources().getColor(R.color.main_color));
		}
		// No star value shows an empty rating, so a reused row does not keep an earlier one.
		if (!ValidateUtil.isNull(driverEntity.getStar())) {
			holder.rb_star.setRating(driverEntity.getStar());
		} else {
			holder.rb_star.setRating(0);
		}
		// Positive distances are formatted to one decimal place, so 1.26 shows as "距离：1.3公里"; zero
		// or a negative distance shows 0.
		if(driverEntity.getDistance() > 0){
		DecimalFormat df = new DecimalFormat("0.0");
		holder.tv_distance.setText("距离："+df.format(driverEntity.getDistance())+"公里");
		}else {
			holder.tv_distance.setText("距离：0公里");
		}
		
		// When present, the trip count and driving years must be integer strings, because they are
		// parsed. For example, count "12", years "3" and no home town build "代驾：12次 驾龄：3年 ".
		String info;
		if(!ValidateUtil.isNull(driverEntity.getDriverCount()) && Integer.parseInt(driverEntity.getDriverCount()) > 0){
			info = "代驾："+driverEntity.getDriverCount()+"次 ";
		}else {
			info = "代驾：0次 ";
		}
		
		if(!ValidateUtil.isNull(driverEntity.getDriving()) && Integer.parseInt(driverEntity.getDriving()) > 0){
			info += "驾龄："+driverEntity.getDriving()+"年"+" ";
		}else {
			info += "驾龄：不满1年"+" ";
		}
		
		if(!ValidateUtil.isNull(driverEntity.getNativePlace())){
			info += "籍贯："+driverEntity.getNativePlace();
		}
		holder.driver_info.setText(info);
		
		
		// The listener is replaced on each bind and captures this row's driver. Passing the driver
		// as an extra requires the entity to be Serializable or Parcelable.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,DriverPointDetailActivity.class);
				intent.putExtra("driverpoint", driverEntity);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Holds a row's views so that a recycled row skips the findViewById lookups.
	 */
	static  class ViewHolder {
		ImageView iv_userphoto;
 	    TextView tv_name, tv_state, tv_distance,driver_info;
		RatingBar rb_star;
    	}

}
