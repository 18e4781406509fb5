/*
 * Paged list of consumption records. A logged-in user gets orders fetched by phone through
 * loadDatas; anyone else gets call records fetched by IMEI through loadDriver. Both loaders share
 * pageIndex, the progress dialog and the list view, and follow the same pattern. A first load
 * (isShowMore false) resets to page 0 and builds a new adapter; each click on the show-more footer
 * requests the next page and appends it to the existing list. Results are applied inside
 * MyPost.post runnables, and the footer is added or removed depending on whether more rows remain.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.adapter.ConsumptionAdapter;
import com.easy.cn.app.daijia.user.huiyue.adapter.UserListAdapter;
import com.easy.cn.app.daijia.user.huiyue.entity.DriverPointEntity;
import com.easy.cn.app.daijia.user.huiyue.entity.OrderEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.GetMyOrderRequest;
import com.easy.cn.app.daijia.user.huiyue.request.GetUserCallsRequest;
import com.easy.cn.app.daijia.user.huiyue.util.MyPost;
import com.easy.cn.app.daijia.user.huiyue.util.ProgressDialog;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.util.List;

/**
 * @ClassName: ConsumptionActivity
 * @Inferface: 消费明细
 * 
 */
public class ConsumptionActivity extends BaseActivity {
	private Button btn_back;
	private ListView order_list;
	private LinearLayout no_datas_layout;
	private List<OrderEntity> list;
	private List<DriverPointEntity> driverList;
	private ConsumptionAdapter adapter;
	private UserListAdapter listAdapter;
	private ProgressDialog dialog;

	/**
	 * Sent with each request, and compared with sumCount and with the size of each returned page.
	 */
	private int pageSize = 10;// 每页显示多少条
	/**
	 * Zero-based page number: the first load uses 0, and later show-more clicks use 1, 2, 3 and so
	 * on.
	 */
	private int pageIndex = 0;// 当前页码

	private RelativeLayout show_more_layout;
	private View shouMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consumption);
		btn_back = (Button) findViewById(R.id.btn_back);
		order_list = (ListView) findViewById(R.id.order_list);
		no_datas_layout = (LinearLayout) findViewById(R.id.no_datas_layout);

		// The footer row is inflated once and reused. It is attached to the list only after a
		// first load reports more than pageSize rows.
		shouMore = getLayoutInflater().inflate(R.layout.list_view_foot, null);
		show_more_layout = (RelativeLayout) shouMore.findViewById(R.id.show_more_layout);
		// The loader is chosen here once. The footer click below checks login again, so it calls
		// whichever loader matches the current state.
		if (getIsLogin()) {
			loadDatas(false);
		} else {
			loadDriver(false);
		}

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		show_more_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getIsLogin()) {
					loadDatas(true);
				} else {
					loadDriver(true);
				}
			}
		});
	}

	private void loadDriver(final boolean isShowMore) {
		if (isShowMore) {
			// Both branches yield pageIndex + 1, so the first show-more after page 0 asks for page
			// 1.
			if (pageIndex == 0) {
				pageIndex = 1;
			} else {
				pageIndex++;
			}
		} else {
			pageIndex = 0;
		}
		// A new dialog is created for each request and kept in the field, so the callbacks dismiss
		// that same one.
		dialog = showDialog();
		dialog.show();
		GetUserCallsRequest request = new GetUserCallsRequest("", getPhoneImei(), "", pageIndex, pageSize);
		Sender sender = new Sender();
		sender.send(request, new ResponseListener<DriverPointEntity>() {

			@Override
			public void onReceived(final BaseResultEntity<DriverPointEntity> result) {
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						if (!isShowMore) {
							driverList = result.getRespResult();
							if (!ValidateUtil.isNull(driverList) && driverList.size() > 0) {
								// The footer appears only when the total exceeds one page. For
								// example, sumCount "23" with pageSize 10 adds it, while "8" does
								// not.
								if (!ValidateUtil.isNull(result.getSumCount()) && Integer.parseInt(result.getSumCount()) > pageSize) {
									order_list.addFooterView(shouMore);
								}
								no_datas_layout.setVisibility(View.GONE);
								order_list.setVisibility(View.VISIBLE);
								listAdapter = new UserListAdapter(driverList, ConsumptionActivity.this);
								order_list.setAdapter(listAdapter);
							} else {
								no_datas_layout.setVisibility(View.VISIBLE);
								order_list.setVisibility(View.GONE);
							}
						} else {
							if (!ValidateUtil.isNull(result.getRespResult()) && result.getRespResult().size() > 0) {
								// A short page means the end was reached. With 23 rows, page 2
								// returns 3 rows, fewer than 10, so the footer is removed after
								// appending.
								if (result.getRespResult().size() < pageSize) {
									order_list.removeFooterView(shouMore);
								}
								// Rows are appended to driverList, the list given to listAdapter
								// on the first load, and then the adapter is notified. The footer
								// can be clicked only after that load, so both are already set
								// here.
								for (DriverPointEntity entity : result.getRespResult()) {
									driverList.add(entity);
								}
								listAdapter.notifyDataSetChanged();
							} else {
								// An empty extra page also ends paging by removing the footer.
								order_list.removeFooterView(shouMore);
							}
						}
						dialog.dismiss();
					}
				});
			}

			@Override
			public void onError(final Exception e, HttpBaseRequest<?> request) {
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						if (!isShowMore) {
							showToast(e.getMessage());
							no_datas_layout.setVisibility(View.VISIBLE);
							order_list.setVisibility(View.GONE);
						} else {
							showToast(R.string.no_more_datass);
							// Undoes the increment so the next click requests the same page again.
							pageIndex--;
						}
						dialog.dismiss();
					}
				});
			}
		});
	}

	private void loadDatas(final boolean isShowMore) {
		if (isShowMore) {
			if (pageIndex == 0) {
				pageIndex = 1;
			} else {
				pageIndex++;
			}
		} else {
			pageIndex = 0;
		}
		dialog = showDialog();
		dialog.show();
		String userPhone = "";
		String userImei = "";
		// Sends the phone when logged in, otherwise the IMEI; the other field stays "".
		if (!getIsLogin()) {
			userImei = getPhoneImei();
		} else {
			userPhone = getUserPhone();
		}
		GetMyOrderRequest request = new GetMyOrderRequest(userPhone, userImei, "", pageIndex, pageSize);
		Sender sender = new Sender();
		sender.send(request, new ResponseListener<OrderEntity>() {

			@Override
			public void onReceived(final BaseResultEntity<OrderEntity> result) {
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						if (!isShowMore) {
							list = result.getRespResult();
							if (!ValidateUtil.isNull(list) && list.size() > 0) {
								if (!ValidateUtil.isNull(result.getSumCount()) && Integer.parseInt(result.getSumCount()) > pageSize) {
									order_list.addFooterView(shouMore);
								}
								no_datas_layout.setVisibility(View.GONE);
								order_list.setVisibility(View.VISIBLE);
								adapter = new ConsumptionAdapter(list, ConsumptionActivity.this);
								order_list.setAdapter(adapter);
							} else {
								no_datas_layout.setVisibility(View.VISIBLE);
								order_list.setVisibility(View.GONE);
							}
						} else {
							if (!ValidateUtil.isNull(result.getRespResult()) && result.getRespResult().size() > 0) {
								if (result.getRespResult().size() < pageSize) {
									order_list.removeFooterView(shouMore);
								}
								for (OrderEntity entity : result.getRespResult()) {
									list.add(entity);
								}
								adapter.notifyDataSetChanged();
							} else {
								order_list.removeFooterView(shouMore);
							}
						}
						dialog.dismiss();
					}
				});
			}

			@Override
			public void onError(final Exception e, HttpBaseRequest<?> request) {
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						if (!isShowMore) {
							showToast(e.getMessage());
							no_datas_layout.setVisibility(View.VISIBLE);
							order_list.setVisibility(View.GONE);
						} else {
							showToast(R.string.no_more_datass);
							pageIndex--;
						}
						dialog.dismiss();
					}
				});
			}
		});
	}
}
