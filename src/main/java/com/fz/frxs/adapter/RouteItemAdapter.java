/*
 * Renders an order's tracking history as a vertical timeline, one row per OrderTrack entry, with
 * its finish time and remark. A row's position picks its icon, its text colours and which
 * connector lines around the icon are shown, so adjacent rows join into one continuous line.
 * ViewHolder caches the row's child views so recycled rows skip the lookups.
 */
package com.fz.frxs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fz.frxs.R;
import com.fz.frxs.bean.OrderDetail;
import com.fz.frxs.bean.OrderTrack;
import com.fz.frxs.utils.OrderUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * ====================================================================  
 *   
 * @description 显示路由信息的item    
 *   
 * ====================================================================  
 */
public class RouteItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This default list is always replaced in the constructor.
	 */
	private List<OrderTrack> info = new ArrayList<OrderTrack>();
	private OrderDetail orderDetail;
	private OrderUtils.OrderOptionListener listener;

	
	public RouteItemAdapter(Context context, OrderDetail orderDetail, OrderUtils.OrderOptionListener listener) {
		this.context = context;
		// getCount and getView read this list directly, so it must be non-null.
		this.info = orderDetail.getOrderTrack();
		this.orderDetail = orderDetail;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return info.size();
	}

	@Override
	public Object getItem(int position) {
		return info.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The row is inflated without a parent, so layout params come only from the ListView
			// when it is attached.
			convertView = View.inflate(context, R.layout.view_route_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_route_icon);
			viewHolder.icon_top_line = convertView.findViewById(R.id.icon_top_line);
			viewHolder.icon_bottom_line = convertView.findViewById(R.id.icon_bottom_line);
			viewHolder.ll_bottom_line = (LinearLayout) convertView.findViewById(R.id.ll_bottom_line);
			viewHolder.tvStatusTime = (TextView) convertView.findViewById(R.id.tv_status_time);
			viewHolder.tvStatusInfo = (TextView) convertView.findViewById(R.id.tv_status_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvStatusTime.setText(info.get(position).getFinshTime());
		viewHolder.tvStatusInfo.setText(info.get(position).getRemark());
		// Set on every bind, so recycled rows never keep another background.
		convertView.setBackgroundColor(Color.parseColor("#F4F5F5"));
		// A reused row gets back the layout's text colours; row 0 gets the arrive icon and red
		// text, with its top line hidden so the timeline starts at the icon.
		viewHolder.tvStatusTime.setTextColor(Color.parseColor("#999999"));
		viewHolder.tvStatusInfo.setTextColor(Color.parseColor("#333333"));
		if (position == 0) {
			viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.logistics_track_arrive));
			viewHolder.tvStatusTime.setTextColor(Color.parseColor("#e60012"));
			viewHolder.tvStatusInfo.setTextColor(Color.parseColor("#e60012"));
			viewHolder.icon_top_line.setVisibility(View.INVISIBLE);
			viewHolder.icon_bottom_line.setVisibility(View.VISIBLE);
			viewHolder.ll_bottom_line.setVisibility(View.VISIBLE);

		} else if (position == info.size() - 1) {

			// The last row hides both bottom connectors, so the line ends at its icon.
			viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.logistics_track_point));
			viewHolder.icon_bottom_line.setVisibility(View.INVISIBLE);
			viewHolder.ll_bottom_line.setVisibility(View.INVISIBLE);
			viewHolder.icon_top_line.setVisibility(View.VISIBLE);
		} else {
			// Middle rows show every connector, undoing whatever a recycled first or last row had
			// hidden.
			viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.logistics_track_point));
			viewHolder.icon_top_line.setVisibility(View.VISIBLE);
			viewHolder.icon_bottom_line.setVisibility(View.VISIBLE);
			viewHolder.ll_bottom_line.setVisibility(View.VISIBLE);

		}
		return convertView;
	}

	/**
	 * Holds the row's child views, stored in the row's tag when the row is inflated.
	 */
	static class ViewHolder {
		private TextView tvStatusTime;
		private TextView tvStatusInfo;
		private ImageView icon;
		private View icon_top_line;
		private View icon_bottom_line;
		private LinearLayout ll_bottom_line;
	}
}
