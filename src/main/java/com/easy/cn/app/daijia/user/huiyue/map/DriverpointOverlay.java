/*
 * A Baidu map overlay with one item per driver point, taken from the caller's list. populate
 * builds the items through size and createItem. A tap on an item opens the detail screen with that
 * item's entity. draw ignores the default marker look. For each item it inflates a layout, fills
 * in the name, rating and a background chosen by status, and measures it to fixed dimension sizes.
 * It then snapshots the view's drawing cache and draws that bitmap centred on the item's projected
 * pixel.
 */
package com.easy.cn.app.daijia.user.huiyue.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.activity.DriverPointDetailActivity;
import com.easy.cn.app.daijia.user.huiyue.entity.DriverPointEntity;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机网订单点
 * 
 */

public class DriverpointOverlay extends ItemizedOverlay<OverlayItem>
{
	private Context context;
	/**
	 * The constructor replaces this list with the caller's own list, not a copy. clear therefore
	 * also empties the caller's list.
	 */
	private List<GenericOverlayItem<DriverPointEntity>> geoList = new ArrayList<GenericOverlayItem<DriverPointEntity>>();
	
	// Constructor
	public DriverpointOverlay(Drawable defaultMarker, Context context,
		List<GenericOverlayItem<DriverPointEntity>> list)
	{
		// boundCenterBottom sets the marker's bounds so its bottom centre sits on the geo point.
		super(boundCenterBottom(defaultMarker));
		this.geoList = list;// 覆盖物信息集合
		this.context = context;// 上下文
		// Must run after geoList is set, because populate calls size and createItem.
		populate();// 调用ItemizedOverlay实现类中的方法
	}

	@Override
	protected OverlayItem createItem(int i)
	{
		// 获得item
		return geoList.get(i);
	}

	@Override
	public int size()
	{
		// 获得item数目
		return geoList.size();
	}

	/**
	 * 当点击某个覆盖物里面的某个图标时产生事件进入详细页
	 */
	@Override
	protected boolean onTap(int i)
	{
		DriverPointEntity data = geoList.get(i).getData();// 获取覆盖物自定义类中的实例对象
		// 加入判断，如果data中没有数据，则不启动Activity
		if (ValidateUtil.isNull(geoList.get(i)) || ValidateUtil.isNull(data))
		{
			// With no data, the tap falls back to the default handling and its result.
			return super.onTap(i);
		}

		Intent intent = new Intent(context, DriverPointDetailActivity.class);
		// putExtra needs DriverPointEntity to be Serializable or Parcelable.
		intent.putExtra("driverpoint", data);

		context.startActivity(intent);
		return true;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		Projection projection = mapView.getProjection();// 投影
		// Goes from the last item to the first, so earlier items are painted over later ones.
		for (int idx = size() - 1; idx >= 0; idx--)
		{
			OverlayItem overLayItem = getItem(idx);// 取得覆盖物
			DriverPointEntity driver = geoList.get(idx).getData();// 获取实体对象

			// Passing null makes toPixels return a new Point.
			Point point = projection.toPixels(overLayItem.getPoint(), null);// 转换成像素点
			// 画笔
			Paint paintText = new Paint();
			/* 获取View */
			View view = LayoutInflater.from(context.getApplicationContext()).inflate(
					R.layout.itemized_overlay, null);
			TextView nameAndCount = (TextView) view.findViewById(R.id.tv_name);// 获取TextView控件
			nameAndCount.setText(driver.getName());// 设置覆盖物内容
			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
			ratingBar.setRating(driver.getStar());

			// A status of "2" selects the busy background; any other status gets the normal one.
			if (driver.getStatus().equals("2"))
			{
				view.setBackgroundResource(R.drawable.sit_busy);
			}
			else
			{
				view.setBackgroundResource(R.drawable.sit);
			}
			
			// The cache must be enabled before getDrawingCache, or no bitmap is built.
			view.setDrawingCacheEnabled(true);
			// 以固定尺寸测量View，否则获取的大小为0
			view.measure(
					View.MeasureSpec.makeMeasureSpec(
						(int) context.getResources().getDimension(R.dimen.itemized_overlay_width),
						View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(
						(int) context.getResources().getDimension(R.dimen.itemized_overlay_heght),
						View.MeasureSpec.EXACTLY));
			// 按测量的宽高布局View
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

			Bitmap bitmap = view.getDrawingCache();// 这时get到的bitmap就是新的bitmap
			// The bitmap is centred on the point. For example, a point at (300,400) and a 120x60
			// bitmap give x=300-60=240 and y=400-30=370. The halves use integer division.
			float shadowPoint_x = point.x - bitmap.getWidth() / 2;  // 覆盖物x坐标
			float shadowPoint_y = point.y - bitmap.getHeight() / 2; // 覆盖物y坐标
			canvas.drawBitmap(bitmap, shadowPoint_x, shadowPoint_y, paintText);// 绘制出覆盖物
			// The view is inflated fresh for each item on every draw, so its cached bitmap is
			// released once drawn.
			bitmap.recycle();// 释放位图
		}
	}

	public void clear()
	{
		geoList.clear();
		// Rebuilds the items so size becomes 0 and nothing more is drawn.
		populate();
	}
}
