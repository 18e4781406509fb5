/*
 * Shows recharge records as rows of number, amount and date. Each row is inflated once, and its
 * three text views are kept in a tag so that recycled rows skip the lookups.
 */
package com.easy.cn.app.daijia.user.huiyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.entity.RechargeEntity;

import java.util.List;

/**
 * 充值记录页
 * 
 */
public class RechargeHistoryAdapter extends CommonAdapter<RechargeEntity> {
    private LayoutInflater layoutInflater;
    /**
     * Rewritten on each getView call; it only points at the holder of the row being bound.
     */
    ViewHolder holder;

	public RechargeHistoryAdapter(List<RechargeEntity> list, Context context) {
		super(list);
        layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View view, List<RechargeEntity> list) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.recharge_history_item, null);
            holder = new ViewHolder(); 

            holder.recharge_number = (TextView) view.findViewById(R.id.recharge_number);
            holder.recharge_money = (TextView) view.findViewById(R.id.recharge_money);
            holder.recharge_date = (TextView) view.findViewById(R.id.recharge_date);
            // The tag is what the else branch reads back when the row is recycled.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        
        holder.recharge_number.setText(list.get(position).getRechargeNumber());
        // The amount is prefixed with "￥", so 50 shows as "￥50".
        holder.recharge_money.setText("￥" + list.get(position).getRechargeMoney());
        holder.recharge_date.setText(list.get(position).getRechargeDate());
        return view;
	}
	
	static class ViewHolder {
        TextView recharge_date;
        TextView recharge_number;
        TextView recharge_money;
    }
}
