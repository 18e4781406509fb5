/*
 * Binds each order in a consumption-history list to a row showing its number, price, time,
 * addresses and driver. A logged-in user can open SuggestionActivity from a row to comment on that
 * row's driver. getView reads rows from the list held in this class, which setList replaces,
 * rather than from the list it is passed.
 */
package com.easy.cn.app.daijia.user.huiyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.activity.BaseActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.SuggestionActivity;
import com.easy.cn.app.daijia.user.huiyue.entity.OrderEntity;

import java.util.List;

/**
 * 消费记录页
 * 
 */
public class ConsumptionAdapter extends CommonAdapter<OrderEntity> {
	private Context context;
	private List<OrderEntity> list;
	/**
	 * Driver id of the row bound most recently; each bind overwrites it, so it does not follow any
	 * one row.
	 */
	private String driveId;
	public ConsumptionAdapter(List<OrderEntity> list, Context context) {
		super(list);
		this.list = list;
		this.context = context;
	}

	/**
	 * Only the list that getView reads from changes here; the list given to the superclass
	 * constructor is not replaced by this call.
	 */
	public void setList(List<OrderEntity> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, List<OrderEntity> list) {
        // The parameter is overwritten with the field so that a list set through setList is the
        // one shown.
        list = this.list;		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.consumption_item,
					null);
		}
		 // Views are looked up on every call, recycled rows included, and every text is set again
		 // below, so no value from an earlier row stays visible.
		 TextView order_number = (TextView) convertView.findViewById(R.id.order_number); 			//订单编号
		 TextView order_money = (TextView) convertView.findViewById(R.id.order_money); 				//订单金额
		 TextView consumption_time = (TextView) convertView.findViewById(R.id.consumption_time); 	//消费时间
		 TextView start_address = (TextView) convertView.findViewById(R.id.start_address); 			//起始地址
		 TextView end_address = (TextView) convertView.findViewById(R.id.end_address); 				//结束地址
		 TextView driver_name = (TextView) convertView.findViewById(R.id.driver_name); 				//代驾名称
		 TextView driver_phone = (TextView) convertView.findViewById(R.id.driver_phone); 			//代驾电话
		 Button btn_comment = (Button) convertView.findViewById(R.id.btn_comment);					//评价
		 
		 final OrderEntity entity = list.get(position);
		 order_number.setText(entity.getOrderNumber());
		 order_money.setText("￥" + entity.getOrderprice());
		 consumption_time.setText(entity.getStartDate());
		 start_address.setText(entity.getStartAddress());
		 end_address.setText(entity.getEndAddress());
		 driver_name.setText(entity.getName());
		 driver_phone.setText(entity.getDriverPhoneNumber());
		 this.driveId = entity.getDriverID();
		 
		 // The button is set both ways because a recycled row may still carry the other
		 // visibility.
		 if (BaseActivity.getIsLogin()) {
			 btn_comment.setVisibility(View.VISIBLE);
		}else {
			btn_comment.setVisibility(View.GONE);
		}
		 //评价按钮
		 btn_comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		 	// The listener captures this row's final entity, so the driver id sent is the tapped
		 	// row's, not the driveId field. The "comment" extra carries the string "comment" as
		 	// its value.
		 	Intent intent = new Intent(context, SuggestionActivity.class);
			intent.putExtra("comment", "comment");
			intent.putExtra("driverId", entity.getDriverID());
			context.startActivity(intent);
		 }
	  });
		return convertView;
	}

}
