/*
 * Lets the user pick a service city and returns the choice to the activity that started it.
 * onCreate shows the caller's "AddressName" as the current city and loads the city list with
 * GetCityRequest. Tapping a row saves that city's id and name through saveAddressIdAndName, then
 * back() returns them as extras. The list field links the network response to the click handler.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.adapter.SelectCityAdapter;
import com.easy.cn.app.daijia.user.huiyue.entity.CityEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.GetCityRequest;
import com.easy.cn.app.daijia.user.huiyue.util.MyPost;
import com.easy.cn.app.daijia.user.huiyue.util.ProgressDialog;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.util.List;

public class SelectCityActivity extends BaseActivity {

	private TextView current_city;
	private ListView service_city;
	private ProgressDialog dialog;
	/**
	 * Stays null until a response with code "000" and at least one city arrives; the click handler
	 * indexes into it.
	 */
	private List<CityEntity> list;
	/**
	 * Set by the click handler just before back() sends it as the "AddressID" extra.
	 */
	private String cityId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);

		current_city = (TextView) findViewById(R.id.current_city);
		service_city = (ListView) findViewById(R.id.service_city);
		dialog = showDialog();
		String cityName = getIntent().getStringExtra("AddressName");
		if (!ValidateUtil.isNull(cityName))
			current_city.setText("     " + cityName);
		else {
			current_city.setText("");
		}
		dialog.show();
		loadDatas();

		service_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// list is the same result list the adapter was built from, so the clicked
				// position indexes the tapped city directly.
				if (list.size() > 0) {
					current_city.setText("     " + list.get(position).getAddressName());
					cityId = list.get(position).getAddressID();
					// Persisting the choice means later calls to getAddressId and getAddressName
					// return this city, as PriceActivity's onCreate does.
					saveAddressIdAndName(cityId, list.get(position).getAddressName());

					back();
				}
			}
		});
	}

	private void loadDatas() {
		GetCityRequest request = new GetCityRequest("");
		new Sender().send(request, new ResponseListener<CityEntity>() {
			public void onReceived(final BaseResultEntity<CityEntity> result) {
				MyPost.post(new Runnable() {
					public void run() {
						// A missing code or any code other than "000" shows a toast. A "000"
						// response with an empty list changes nothing.
						if (ValidateUtil.isNull(result.getRespCode())
								|| !result.getRespCode().equals("000")) {
							showToast("目前暂无其他服务城市");
						} else if (result.getRespResult().size() > 0) {
							list = result.getRespResult();
							service_city.setAdapter(new SelectCityAdapter(
									SelectCityActivity.this, result.getRespResult()));
						}

						// Reached in every branch, so the dialog shown in onCreate always closes
						// after a response.
						dialog.dismiss();
					}
				});
			}

			public void onError(final Exception e, HttpBaseRequest<?> request) {
				MyPost.post(new Runnable() {
					public void run() {
						showToast(e.getMessage());
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Returns RESULT_OK, the code PriceActivity's onActivityResult checks for. The name is
	 * read back from the label, so it is whichever city was last shown there.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("AddressName", current_city.getText().toString().trim());
		intent.putExtra("AddressID", cityId);
		setResult(RESULT_OK, intent);
		finish();
	}
}
