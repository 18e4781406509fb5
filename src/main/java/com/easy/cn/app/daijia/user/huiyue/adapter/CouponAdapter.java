/*
 * Fills coupon rows with number, source and deadline, and uses a string flag to choose how each
 * row's deadline caption and apply button look. The flag is set at construction and can be changed
 * by setFlag before the list redraws.
 */
package com.easy.cn.app.daijia.user.huiyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.entity.CouponEntity;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.util.List;

/**
 * 优惠劵
 *
 */
public class CouponAdapter extends CommonAdapter<CouponEntity>{
	private Context context;
	/**
	 * Read by getView as "true", "false" or anything else, null included.
	 */
	private String flag;
	public CouponAdapter(List<CouponEntity> list, Context context,String flag) {
		super(list);
		this.flag = flag;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, List<CouponEntity> list) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.my_coupon_item, null);
		}
		TextView coupon_number = (TextView) convertView.findViewById(R.id.coupon_number); 			//优惠券号码
		TextView coupon_source = (TextView) convertView.findViewById(R.id.coupon_source); 			//优惠券来源
		TextView coupon_deadline = (TextView) convertView.findViewById(R.id.coupon_deadline);		//优惠券期限
		TextView tv_coupon_deadline = (TextView) convertView.findViewById(R.id.tv_coupon_deadline);	//期限
		Button btn_apply = (Button) convertView.findViewById(R.id.btn_apply);  						//申请
		
		final CouponEntity entity = list.get(position);
		coupon_number.setText(entity.getCouponNumber());
		coupon_source.setText(entity.getCouponSource());
		coupon_deadline.setText(entity.getDeadline());
		
		//判断是否是选中界面
		if (!ValidateUtil.isNull(flag) && flag.equals("true")) {
			btn_apply.setVisibility(View.GONE);
		}else if ("false".equals(flag)) {
			tv_coupon_deadline.setText("使用时间：");
			btn_apply.setVisibility(View.GONE);
 		}else {
 		    btn_apply.setVisibility(View.GONE);
 		}
		btn_apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
		}
	/**
	 * Takes effect for rows bound after this call; rows already on screen keep their look until
	 * they are redrawn.
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}
}
