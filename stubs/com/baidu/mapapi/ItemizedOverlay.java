/* 替身：百度地图 SDK 的 ItemizedOverlay，在各项位置画标记并响应点击。 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private Drawable marker;
	private List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	// 设置边界，使标记底边中点落在(0,0)
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
		drawable.setBounds(-w / 2, -h, w - w / 2, 0);
		return drawable;
	}

	// 重新取得所有项
	protected final void populate() {
		List<Item> list = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			list.add(createItem(i));
		}
		items = list;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	public Item getItem(int i) {
		return items.get(i);
	}

	// 点击某项，默认不处理
	protected boolean onTap(int i) {
		return false;
	}

	// 由后往前画，序号小的在上层
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		// Every item is drawn with the default marker, whereas the SDK uses a marker set on the
		// item itself, which this stub's OverlayItem cannot hold.
		for (int i = items.size() - 1; i >= 0; i--) {
			Point p = projection.toPixels(items.get(i).getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	// 按标记范围找出被点中的项，上层优先
	@Override
	boolean onTap(int x, int y, MapView mapView) {
		Projection projection = mapView.getProjection();
		Rect bounds = marker.getBounds();
		for (int i = 0; i < items.size(); i++) {
			Point p = projection.toPixels(items.get(i).getPoint(), null);
			if (bounds.contains(x - p.x, y - p.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
