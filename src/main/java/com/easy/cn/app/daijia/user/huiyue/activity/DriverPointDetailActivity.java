/*
 * Shows one driver passed in the "driverpoint" intent extra, pages through that driver's reviews,
 * and lets the user place an order for that driver. onCreate reads the entity and, only when it is
 * present, starts the location client, binds views, loads the first review page and wires the
 * buttons. The location listener fills startAddress, latitude and longitude, which createOrder
 * sends. A click made before any address is known sets isGetLocation, and the listener then places
 * the order. A click made before login opens LoginActivity, and a successful return replays the
 * click.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.adapter.ReviewListAdapter;
import com.easy.cn.app.daijia.user.huiyue.entity.DriverPointEntity;
import com.easy.cn.app.daijia.user.huiyue.entity.DriverpointCommentEntity;
import com.easy.cn.app.daijia.user.huiyue.image.NetworkImage;
import com.easy.cn.app.daijia.user.huiyue.net.BaseEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.CreateUserOrderRequest;
import com.easy.cn.app.daijia.user.huiyue.request.GetCommentRequest;
import com.easy.cn.app.daijia.user.huiyue.ui.WaitPopLayout;
import com.easy.cn.app.daijia.user.huiyue.util.MyPost;
import com.easy.cn.app.daijia.user.huiyue.util.ProgressDialog;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;
import com.easy.cn.app.daijia.user.huiyue.widget.PullToRefreshListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 驾点详情
 */
public class DriverPointDetailActivity extends BaseActivity implements PopupWindow.OnDismissListener{
	private PullToRefreshListView reviewlist;
	private ReviewListAdapter adapter;
	private Button btn_back;
	private Button btn_call;
	
	private ImageView driver_pic;
	private TextView driver_name;
	private TextView driver_status;
	private RatingBar driver_ratingBar;
	private TextView driver_distance;
	private TextView driver_info;
	
	
	private LinearLayout no_datas_layout;
	private TextView comment_counts;
	
	//加载动画
	private ProgressDialog dialog;

	private DriverPointEntity entity;
	
	private ArrayList<DriverpointCommentEntity> dcEntities =  new ArrayList<DriverpointCommentEntity>();
	/**
	 * Page sent with the next review request; loadDatas() resets it to 0, and each pull-to-refresh
	 * raises it, so the sequence goes 0, 1, 2, 3 and so on.
	 */
	private int pageIndex = 0;
    private int pageSize = 10; //页大小
  /**
    * 定位SDK的核心类
    */
   public LocationClient mLocationClient = null;
   private MyLocationListenner listener = new MyLocationListenner();
   
	private String startAddress = "";
	private String latitude;
	private String longitude;
	/**
	 * Set when the call button needs a location first; the location listener clears it and places
	 * the order, so one click yields at most one order from a later fix.
	 */
	private boolean isGetLocation = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_point_detail);
		
		
		entity =
		(DriverPointEntity) getIntent()
				.getSerializableExtra("driverpoint");
		
		// Everything below needs the driver entity, so with no extra the screen stays unbound and
		// mLocationClient stays null.
		if(!ValidateUtil.isNull(entity)){
			 // 声明LocationClient类，初始化定位SDK
	        mLocationClient = new LocationClient(this);
	        // 注册定位监听器
	        mLocationClient.registerLocationListener(listener);
	        // 设置定位参数
	        mLocationClient.setLocOption(setLocationOption());
		    //发送定位请求  
	        mLocationClient.requestLocation();
		    // 启动定位服务 
	        mLocationClient.start();
	        
	        // initReviews must run before loadDatas and before the listeners are attached. It
	        // creates the dialog that loadDatas shows and assigns reviewlist, btn_back and
	        // btn_call.
	        initReviews();
	        //加载数据
	        loadDatas();
	        
	        // 上拉、下拉刷新处理监听器
	     	reviewlist.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

	     					public void onRefresh() {
	     						// The first load used page 0, so the first refresh jumps to 1 and
	     						// later refreshes step by one.
	     						if (pageIndex == 0) {
	     							pageIndex = 1;
	     						} else {
	     							pageIndex++;
	     						}
	     						//下拉刷新
	     						loadDatas(pageIndex, pageSize);
	     					}
	     				});
	     	
	     	btn_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//返回
					finish();
				}
			});
	     	btn_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A driver with status "2" cannot be ordered, so the phone dialog is offered
					// instead.
					if(entity.getStatus().equals("2")){
						showDialogMsg(false);
					}else if(getIsLogin()){
						//创建订单
						if(!ValidateUtil.isNull(startAddress)){
							createOrder();							
						}else{
							isGetLocation = true;
							mLocationClient.requestLocation();
						}
					}else{
						Intent intent = new Intent(DriverPointDetailActivity.this, LoginActivity.class);
		                intent.putExtra("more","driver");
		                intent.putExtra("driverId", entity.getDriverID().toString());
						// Request code 2 is matched in onActivityResult to resume the order after
						// login.
						startActivityForResult(intent, 2);
					}
				}
			});
		}
	}
	@Override
	protected void onDestroy() {
		// 离开页面时停止定位
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK && requestCode == 2){
			// A successful login replays the call-button click, so the status, login and location
			// checks run again with the user now signed in.
			btn_call.performClick();
		}else{
			super.onActivityResult(requestCode, resultCode, data);			
		}
	}
	
	private void initReviews(){
		dialog = ProgressDialog.createDialog(this).setMessage(
				this.getResources().getString(R.string.loading));
		reviewlist = (PullToRefreshListView) findViewById(R.id.lv_reviews);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_call = (Button) findViewById(R.id.btn_call);
		
		
		driver_pic = (ImageView)findViewById(R.id.driver_pic);
		driver_name = (TextView)findViewById(R.id.driver_name);
		driver_status = (TextView)findViewById(R.id.driver_status);
		driver_ratingBar = (RatingBar)findViewById(R.id.driver_ratingBar);
		driver_distance = (TextView)findViewById(R.id.driver_distance);
		driver_info = (TextView)findViewById(R.id.driver_info);
		
		comment_counts = (TextView)findViewById(R.id.comment_counts);
		no_datas_layout = (LinearLayout)findViewById(R.id.no_datas_layout);
		
		
		driver_name.setText(entity.getName());
		// Status "1" enables ordering, status "2" disables the button with a different background,
		// and any other value leaves the button as laid out with a blank status.
		if(entity.getStatus().equals("1")){
			driver_status.setText(this.getResources().getString(R.string.driver_status_1));
			driver_status.setTextColor(this.getResources().getColor(R.color.green));
			btn_call.setBackgroundResource(R.drawable.top_bg);
			btn_call.setText(R.string.select_driver);
			btn_call.setEnabled(true);
		}else if(entity.getStatus().equals("2")){
			driver_status.setText(this.getResources().getString(R.string.driver_status_2));
			driver_status.setTextColor(this.getResources().getColor(R.color.red));
			btn_call.setBackgroundResource(R.drawable.mang_selecter);
			btn_call.setText("");
			btn_call.setEnabled(false);
		}else{
			driver_status.setText("");
			driver_status.setTextColor(this.getResources().getColor(R.color.main_color));
		}
		
		// Star values above 5 are capped to fit the rating bar.
		if(entity.getStar()>5){
			driver_ratingBar.setRating(5);
		}else{
			driver_ratingBar.setRating(entity.getStar());
		}
		
		
		// A missing or non-positive distance shows as 0; otherwise one decimal is kept, so 3.456
		// displays as 3.5.
		if(ValidateUtil.isNull(entity.getDistance()) || !(entity.getDistance()>0)){
			driver_distance.setText("距离：0公里");
	   	}else{
	   		DecimalFormat df = new DecimalFormat("0.0");
	   		driver_distance.setText("距离："+df.format(entity.getDistance())+"公里");
	   	}
		//代驾：8次 驾龄：14年+ 籍贯：石家庄
		String info = "";
		// Counts are parsed as integers, and zero or missing values get fixed wording. For
		// example, driverCount "8", driving "0" and a native place give 代驾：8次 驾龄：不满1年 籍贯：… in that
		// order.
		if(ValidateUtil.isNull(entity.getDriverCount())||0>=Integer.parseInt(entity.getDriverCount())){
			info = "代驾：0次 ";
		}else{
			info = "代驾："+entity.getDriverCount()+"次 ";
		}
		
		if(ValidateUtil.isNull(entity.getDriving())||0>=Integer.parseInt(entity.getDriving())){
			info += "驾龄：不满1年"+" ";
		}else{
			info += "驾龄："+entity.getDriving()+"年"+" ";
		}
		
		if(!ValidateUtil.isNull(entity.getNativePlace())){
			info += "籍贯："+entity.getNativePlace();
		}
		
		driver_info.setText(info);
		NetworkImage mImageLoader = new NetworkImage(DriverPointDetailActivity.this,"imgCache");
		mImageLoader.loadImage(entity.getPhotos(), driver_pic);
	}
	
	private void createOrder() {
		dialog = this.showDialog();
		dialog.show();
		// The order time is now plus 20 minutes. setMinutes rolls the overflow into the hour and
		// day, so 23:50 becomes 00:10 of the next day, formatted like yyyy-MM-dd_HH:mm.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm");
		Date d1 = new Date();
		int min = d1.getMinutes();
		min += 20;
		d1.setMinutes(min);
		String order_time = sdf.format(d1);
		
		// The driver id is sent as text, written as "0" when it equals 0, along with the address
		// and coordinates last stored by the location listener.
		CreateUserOrderRequest request = new CreateUserOrderRequest(getUserPhone(),
				order_time, "1", startAddress, latitude, longitude,
				getAddressId(), getPhoneImei(),
				"" + (entity.getDriverID() == 0 ? "0" : entity.getDriverID()),"");
		new Sender().send(request, new ResponseListener<BaseEntity>() {

			@Override
			public void onReceived(final BaseResultEntity<BaseEntity> result) {
				// Network callbacks are posted back through MyPost before touching views.
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						// Any received response opens the waiting popup, which shows progress from
						// result.getMethod(). Its dismissal calls onDismiss on this activity.
						waitPopLayout = new WaitPopLayout(
								DriverPointDetailActivity.this);
						waitPopLayout.setOnDismissListener(DriverPointDetailActivity.this);
						waitPopLayout.show();
						waitPopLayout.showProgress(result.getMethod());
						dialog.dismiss();
					}
				});
			}

			public void onError(final Exception e,
					HttpBaseRequest<?> request) {
				MyPost.post(new Runnable() {
					public void run() {
						// Errors whose message contains any of these three markers are reported as
						// a location problem asking for a correct start address. Other errors show
						// their own message, and both paths then offer the phone dialog.
						if (e.getMessage().contains("数据错误")||e.getMessage().contains("format")||e.getMessage().contains("将截取")) {
							showToast("未能正确定位您当前位置，请输入正确的出发地址");
						} else {
							showToast(e.getMessage());
						}
						dialog.dismiss();
						showDialogMsg(true);
					}
					
				});
			}
		});
	}

	private WaitPopLayout waitPopLayout;
	@Override
	public void onDismiss() {
		// After the waiting popup closes, a notice appears only if it recorded the name of a
		// driver who accepted.
		if (waitPopLayout != null&&!ValidateUtil.isNull(waitPopLayout.getDriverName())) {
			showAlertDialog("代驾员"+waitPopLayout.getDriverName()+"已经接单!", "");
		}
	}
	
	
	  /**
	   * Loads a later review page and prepends its items. add(i, …) inserts each item at index i,
	   * so a page [c, d] over a list [a, b] gives [c, d, a, b].
	   */
	  private void loadDatas(final int pageIndex,final int pageSize) {
		    GetCommentRequest request = new GetCommentRequest(entity.getDriverID().toString(),"",pageIndex,pageSize);
			new Sender().send(request, new ResponseListener<DriverpointCommentEntity>() {
				@Override
				public void onReceived(final BaseResultEntity<DriverpointCommentEntity> result) {
					MyPost.post(new Runnable() {
						public void run() {
							if(!ValidateUtil.isNull(result.getCurCount())&&Integer.parseInt(result.getCurCount())>0){
								for(int i=0;i<result.getRespResult().size();i++){
									dcEntities.add(i,result.getRespResult().get(i));
								}
								// The adapter is created only by the first load's success path,
								// and this refreshes it after the shared list has grown.
								adapter.notifyDataSetChanged();
							}
							//通知结束刷新,将上拉或下拉结果隐藏
							reviewlist.onRefreshComplete();
						}
					});
				}
				@Override
				public void onError(Exception e, HttpBaseRequest<?> request) {
					MyPost.post(new Runnable() {
						public void run() {
							//通知结束刷新,将上拉或下拉结果隐藏
							reviewlist.onRefreshComplete();
						}
					});
				}
			});  
	  }
	  
	  private void loadDatas() {
		  dialog.show();
		  // A full reload starts again from page 0, which also resets the refresh sequence.
		  pageIndex = 0;
		    GetCommentRequest request = new GetCommentRequest(entity.getDriverID().toString(),"",pageIndex,pageSize);
			new Sender().send(request, new ResponseListener<DriverpointCommentEntity>() {
				@Override
				public void onReceived(final BaseResultEntity<DriverpointCommentEntity> result) {
					MyPost.post(new Runnable() {
						public void run() {
							// Visibility is driven by the total count (getSumCount), not by the
							// size of this page.
							if(!ValidateUtil.isNull(result.getSumCount())&&Integer.parseInt(result.getSumCount())>0){
								reviewlist.setVisibility(View.VISIBLE);
								no_datas_layout.setVisibility(View.GONE);
								dcEntities.clear();
								// The old list is emptied and then replaced by the response list,
								// and a new adapter is built on it. Later page loads therefore add
								// to this response list.
								dcEntities = (ArrayList<DriverpointCommentEntity>)result.getRespResult();
								adapter = new ReviewListAdapter(
										DriverPointDetailActivity.this, dcEntities);
								reviewlist.setAdapter(adapter);
								comment_counts.setText("评论(共"+result.getSumCount()+"条)");
								dialog.dismiss();
							}else{
								reviewlist.setVisibility(View.GONE);
								comment_counts.setText("评论");
								no_datas_layout.setVisibility(View.VISIBLE);
								dialog.dismiss();
							}
						}
					});
				}
				@Override
				public void onError(final Exception e, HttpBaseRequest<?> request) {
					// A failure shows the error text and falls back to the same empty state as a
					// zero count.
					MyPost.post(new Runnable() {
						public void run() {
							showToast(e.getMessage());
							reviewlist.setVisibility(View.GONE);
							no_datas_layout.setVisibility(View.VISIBLE);
							comment_counts.setText("评论");
							dialog.dismiss();
						}
					});
				}
			});  
	  }
	/**
	 * Chooses between two messages: false is used for a driver with status "2", and true after a
	 * failed order. Confirming either one dials the driver's phone number with ACTION_CALL.
	 */
	public void showDialogMsg(Boolean isLogin){
		AlertDialog.Builder dBuilder = new AlertDialog.Builder(this);
		if(!isLogin){
			dBuilder.setMessage(R.string.call_400);
		}else{
			dBuilder.setMessage(R.string.call_4001);
		}
		dBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+entity.getPhoneNumber()));
				startActivity(intent);
			}
		} );
		dBuilder.setNegativeButton(R.string.cancel, null);
		
		AlertDialog alertDialog = dBuilder.create();
		alertDialog.show();
		
		
	}
	/**
	 * 设置定位参数
	 */
	public LocationClientOption setLocationOption(){
		 LocationClientOption option = new LocationClientOption();
		 option.setServiceName("com.baidu.location.service_v2.9");
		 
		 option.setPoiExtraInfo(true);//设置是否需要POI结果，可以在BDLocation
		//中获取POI结果 
		 
		 option.setOpenGps(true);//打开gps
		 
		 option.setAddrType("all");//设置定位结果包含地址信息
		 
		 option.setPriority(2);
		 option.setPoiNumber(10);  //设置POI查询条数  
		 option.disableCache(true);//禁止使用缓存定位
		 return option;
	}
	
	/**
	 * Both buttons only close the dialog, and callPhone is not read.
	 */
	private void showAlertDialog(String content,final String callPhone){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
	
	/**
     * 实现定位回调监听
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
           if (location == null)
                return;
           
                Double d = location.getLatitude();
                // A latitude whose text is empty or equals that exact string is treated as no fix,
                // and another request is made. The listener keeps asking until a usable fix
                // arrives.
                if(ValidateUtil.isNull(d.toString())||d.toString().equals("4.9E-324")){
                	mLocationClient.requestLocation();
                }else{
	                startAddress =  location.getAddrStr();
	                latitude = d+"";
	                longitude = location.getLongitude()+"";
	                
	                // The flag is cleared before createOrder so that later fixes from the running
	                // client do not create more orders.
	                if(isGetLocation){
	                	isGetLocation = false;
	                	createOrder();
	                }
                }
        }
          
        public void onReceivePoi(BDLocation poiLocation) {
        	
        }
    }
}
