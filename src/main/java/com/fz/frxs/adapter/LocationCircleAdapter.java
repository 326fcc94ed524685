/*
 * Shows the first itemNum circles of a list it holds by reference, each row with the circle's name
 * and distance.
 */
package com.fz.frxs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fz.frxs.R;
import com.fz.frxs.bean.BusinessCircle;

import java.util.List;

/**
 * 附近商圈和历史商圈列表（名称和距离），默认只显示前 3 条
 */
public class LocationCircleAdapter extends BaseAdapter {
    private static final int DEFAULT_NUM = 3;
    private LayoutInflater inflater;
    private List<BusinessCircle> circles;
    /**
     * Capped by the list size; e.g. five circles show three at first and five after
     * addItemNum(10).
     */
    private int itemNum;

    public LocationCircleAdapter(Context context, List<BusinessCircle> circles) {
        this.inflater = LayoutInflater.from(context);
        this.circles = circles;
        addItemNum(DEFAULT_NUM);
    }

    /** 设置显示的条数，不超过列表长度 */
    public void addItemNum(int num) {
        // Replaces the count rather than adding to it, and does not call notifyDataSetChanged. The
        // size is read now, so circles added to the list later stay hidden.
        itemNum = Math.min(num, circles.size());
    }

    @Override
    public int getCount() {
        return itemNum;
    }

    @Override
    public Object getItem(int position) {
        return circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_location_circle, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_circle_name);
        name.setText(circles.get(position).getCircleName());
        TextView distance = (TextView) convertView.findViewById(R.id.tv_circle_distance);
        distance.setText(circles.get(position).getDistance());
        return convertView;
    }
}
