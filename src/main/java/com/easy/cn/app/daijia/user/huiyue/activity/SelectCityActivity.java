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
	private List<CityEntity> list;
	private String cityId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);

		this.current_city = ((TextView) findViewById(R.id.current_city));
		this.service_city = ((ListView) findViewById(R.id.service_city));
		this.dialog = showDialog();
		String cityName = getIntent().getStringExtra("AddressName");
		// The five leading spaces are display padding only; back() trims them off before it
		// returns the name.
		if (!ValidateUtil.isNull(cityName))
			this.current_city.setText("     " + cityName);
		else {
			this.current_city.setText("");
		}
		this.dialog.show();
		loadDatas();

		this.service_city
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// list is the same result list the adapter was built from, so the clicked
						// position arg2 indexes the tapped city directly.
						if (SelectCityActivity.this.list.size() > 0) {
							SelectCityActivity.this.current_city.setText("     "
									+ ((CityEntity) SelectCityActivity.this.list
											.get(arg2)).getAddressName());
							SelectCityActivity.this.cityId = ((CityEntity) SelectCityActivity.this.list
									.get(arg2)).getAddressID();
							// The choice is stored through saveAddressIdAndName and is also sent
							// back as extras by back().
							SelectCityActivity.this
									.saveAddressIdAndName(
											SelectCityActivity.this.cityId,
											((CityEntity) SelectCityActivity.this.list
													.get(arg2))
													.getAddressName());

							SelectCityActivity.this.back();
						}
					}
				});
	}

	private void loadDatas() {
		GetCityRequest request = new GetCityRequest("");
		new Sender().send(request,
				new ResponseListener<CityEntity>() {
					public void onReceived(BaseResultEntity<CityEntity> result) {
						MyPost.post(new Runnable() {
							public void run() {
								// Only response code "000" counts as success; a missing or
								// different code shows the no-other-cities toast. A successful but
								// empty result leaves both list and the adapter unchanged.
								if ((ValidateUtil.isNull(((BaseResultEntity) result)
										.getRespCode()))
										|| (!((BaseResultEntity) result)
												.getRespCode().equals("000"))) {
									SelectCityActivity.this
											.showToast("目前暂无其他服务城市");
								} else if (((BaseResultEntity) result)
										.getRespResult().size() > 0) {
									SelectCityActivity.this.list = ((BaseResultEntity) result)
											.getRespResult();
									SelectCityActivity.this.service_city
											.setAdapter(new SelectCityAdapter(
													SelectCityActivity.this,
													((BaseResultEntity) result)
															.getRespResult()));
								}

								SelectCityActivity.this.dialog.dismiss();
							}
						});
					}

					public void onError(final Exception e,
							HttpBaseRequest<?> request) {
						MyPost.post(new Runnable() {
							public void run() {
								SelectCityActivity.this.showToast(e.getMessage());
								SelectCityActivity.this.dialog.dismiss();
							}
						});
					}
				});
	}

	/**
	 * Returns RESULT_OK (-1), the code PriceActivity's onActivityResult checks for. The name is
	 * read back from the label, so it is whichever city was last shown there.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("AddressName", this.current_city.getText().toString()
				.trim());
		intent.putExtra("AddressID", this.cityId);
		setResult(-1, intent);
		finish();
	}
}
