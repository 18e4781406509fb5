/*
 * Shows a price table for one city, then lets the user switch cities and reload it. onCreate reads
 * the stored address id and name, sets the title and calls loadDatas. loadDatas fills the shared
 * data list and the remark text from the response. The top bar's extra button opens
 * SelectCityActivity, and onActivityResult reloads with the id that comes back. Network callbacks
 * hand their UI work to MyPost.post, and the progress dialog shown in onCreate is dismissed by
 * whichever callback runs.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.entity.GetPriceByAddress;
import com.easy.cn.app.daijia.user.huiyue.entity.NoteEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.GetPriceByAddressIDRequest;
import com.easy.cn.app.daijia.user.huiyue.ui.TopLayout;
import com.easy.cn.app.daijia.user.huiyue.util.MyPost;
import com.easy.cn.app.daijia.user.huiyue.util.ProgressDialog;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceActivity extends BaseActivity {

	private ListView price_list;
	private TopLayout top_layout;
	/**
	 * These starting values are replaced in onCreate by the stored address id and name before any
	 * request is sent.
	 */
	private String cityId = "0000004";
	private ProgressDialog dialog;
	/**
	 * Row maps backing the SimpleAdapter; each response clears and refills the list, so switching
	 * cities replaces rows rather than appending to them.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private TextView remark;
	private String cityName = "上海市";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price);

		// Shown before the first request; loadDatas dismisses it in both its success and error
		// callbacks.
		dialog = showDialog();
		dialog.show();
		price_list = (ListView) findViewById(R.id.price_list);
		top_layout = (TopLayout) findViewById(R.id.top_layout);
		top_layout.setLeftButtonGone(View.GONE);
		remark = (TextView) findViewById(R.id.remark);
		// The stored id drives the first load and the stored name drives the title; after a city
		// switch, onActivityResult updates only cityName.
		cityId = getAddressId();
		cityName = getAddressName();
		loadDatas(cityId);
		top_layout.setTitle(cityName + "价格表");
		top_layout.setOtherListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PriceActivity.this, SelectCityActivity.class);
				// Passes the current name so the selector can show it as the current city.
				intent.putExtra("AddressName", cityName);
				// Request code 2 is sent, but onActivityResult switches only on resultCode and
				// never reads requestCode.
				startActivityForResult(intent, 2);
			}
		}, "切换城市");
		top_layout.getOtherButton().setBackgroundResource(R.drawable.btn_back_selector);
	}

	/**
	 * RESULT_OK is the code SelectCityActivity sets in back(). The title and price list change
	 * only when both the id and name extras are non-empty.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (resultCode) {
			case RESULT_OK:
				String id = data.getStringExtra("AddressID");
				String name = data.getStringExtra("AddressName");

				if (!ValidateUtil.isNull(id) && !ValidateUtil.isNull(name)) {
					cityName = name;
					top_layout.setTitle(cityName + "价格表");
					loadDatas(id);
				}

				break;
			}
		}
	}

	/**
	 * Sends a GetPriceByAddressIDRequest for the given id, and the listener rebuilds the list and
	 * remark when the response arrives.
	 */
	private void loadDatas(String addressId) {
		GetPriceByAddressIDRequest request = new GetPriceByAddressIDRequest(addressId, "");

		new Sender().send(request, new ResponseListener<GetPriceByAddress>() {
			public void onReceived(final BaseResultEntity<GetPriceByAddress> result) {
				MyPost.post(new Runnable() {
					public void run() {
						data.clear();

						String content = "";

						// Each price entry becomes one row whose keys match the from array; the
						// price gets a "元" suffix, so a price of 80 shows as "80元".
						for (int i = 0; i < result.getRespResult().size(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("PriceName", result.getRespResult().get(i).getPriceName());
							map.put("Price", result.getRespResult().get(i).getPrice() + "元");
							data.add(map);
						}

						// Notes are read only when both the other-result object and its note list
						// pass ValidateUtil.isNull.
						if (!ValidateUtil.isNull(result.getRespOtherResult())
								&& !ValidateUtil.isNull(result.getRespOtherResult().getNote())) {
							for (int i = 0; i < result.getRespOtherResult().getNote().size(); i++) {
								NoteEntity entity = result.getRespOtherResult().getNote().get(i);

								// Notes are numbered from 1, each on its own line, so notes "a"
								// and "b" give "1、a\n2、b\n".
								if (i == 0) {
									content = "1、" + entity.getCommPageContent() + "\n";
								} else {
									content = content + (i + 1) + "、" + entity.getCommPageContent() + "\n";
								}
							}

							remark.setText(content);
						}

						// With no notes, content stays empty, which clears any remark left over
						// from the previous city.
						remark.setText(content);

						// Maps PriceName to R.id.date_part and Price to R.id.price_list_item, by
						// position in the two arrays.
						String[] from = { "PriceName", "Price" };
						SimpleAdapter adapter = new SimpleAdapter(PriceActivity.this, data,
								R.layout.price_list_item, from,
								new int[] { R.id.date_part, R.id.price_list_item });
						price_list.setAdapter(adapter);

						dialog.dismiss();
					}
				});
			}

			public void onError(final Exception e, HttpBaseRequest<?> request) {
				MyPost.post(new Runnable() {
					public void run() {
						dialog.dismiss();
						// The exception's own message is shown to the user as-is.
						showToast(e.getMessage());
					}
				});
			}
		});
	}
}
