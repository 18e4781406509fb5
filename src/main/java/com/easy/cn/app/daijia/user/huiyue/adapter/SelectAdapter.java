package com.easy.cn.app.daijia.user.huiyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.util.List;

public class SelectAdapter extends CommonAdapter<String> {
	
	private Context activity;
	private TextView tv_text;
	private String flag;
	public SelectAdapter(List<String> list, Context activity, String flag) {
		super(list);
		this.activity = activity;
		this.flag = flag;
	}
	@Override
	public View getView(int position, View convertView, List<String> list) {
		if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.many_select_item, null);
        }
		tv_text = (TextView) convertView.findViewById(R.id.text);
		
		// The flag is appended to each item, e.g. "10" with "分钟后" gives "10分钟后". An empty flag
		// is the time picker's and becomes "分钟后".
		if (ValidateUtil.isNull(flag)) {
			flag = "分钟后";
		}
		tv_text.setText(list.get(position)+flag);
		
		return convertView;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}

}
