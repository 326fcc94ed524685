/*
 * Feeds a PinnedSectionListView with two kinds of rows from one list of SectionListItem: title
 * rows, which the list keeps pinned at the top, and circle rows. Each item's type field picks its
 * layout and its pinning, and both kinds display the item's section text.
 */
package com.fz.frxs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fz.frxs.R;
import com.fz.frxs.bean.SectionListItem;
import com.fz.frxs.view.PinnedSectionListView;

import java.util.List;

/**
 * 按首字母分组的商圈列表：type 1 为字母标题（固定在顶部），type 0 为商圈
 */
public class SimpleAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private LayoutInflater inflater;
    private List<SectionListItem> items;

    public SimpleAdapter(Context context, List<SectionListItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let ListView recycle titles and circle rows separately, so a convertView
        // passed to getView always comes from the matching layout. Every item.type must therefore
        // be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionListItem item = items.get(position);
        TextView text;
        if (item.type == 1) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_address_title, null);
            }
            text = (TextView) convertView.findViewById(R.id.tv_address_title);
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_biz_circle, null);
            }
            text = (TextView) convertView.findViewById(R.id.circle_name_tv);
        }
        // Both layouts show getSection(), so for a circle row the section string is the name that
        // is displayed.
        text.setText(item.getSection());
        return convertView;
    }
}
