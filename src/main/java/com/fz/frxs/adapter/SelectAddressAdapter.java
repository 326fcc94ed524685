/*
 * Backs a pinned-section list of shipping addresses. Each SectionListItem is either a type-0
 * address row or a type-1 section title, and PinnedSectionListView keeps the titles pinned.
 * Address rows switch between two modes. Normal mode shows a default marker and an edit icon, and
 * delete mode shows a delete checkbox and a default label. Tapping the edit icon opens
 * EditAddressActivity for a result, passing the address, its section title and id, and the host's
 * TYPE extra.
 */
package com.fz.frxs.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fz.frxs.EditAddressActivity;
import com.fz.frxs.R;
import com.fz.frxs.SelectAddressActivity;
import com.fz.frxs.bean.SectionListItem;
import com.fz.frxs.bean.ShipAddress;
import com.fz.frxs.view.PinnedSectionListView;

import java.util.List;

public class SelectAddressAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private SelectAddressActivity context;
	private LayoutInflater inflater;
	private List<SectionListItem> selectAddressItems;
	private boolean isDelete = false; // 决定是否要显示删除checkbox

	public SelectAddressAdapter(SelectAddressActivity context, List<SectionListItem> selectAddressItems) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.selectAddressItems = selectAddressItems;
	}

	/**
	 * Only stores the flag. Rows show the new mode the next time getView binds them, for example
	 * after notifyDataSetChanged.
	 */
	public void setDeleteMode(boolean isDelete) {
		this.isDelete = isDelete;
	}

	@Override
	public int getItemViewType(int position) {
		// The type comes from the item itself. It must be 0 or 1 to fit the two view types
		// declared below, or ListView recycling will fail.
		return ((SectionListItem) getItem(position)).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section titles (type 1) stay pinned at the top while scrolling.
		return viewType == 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return selectAddressItems.size();
	}

	@Override
	public Object getItem(int position) {
		return selectAddressItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		int type = getItemViewType(position);
		final SectionListItem item = (SectionListItem) getItem(position);
		// convertView is recycled only within the same view type, so each case can cast the tag to
		// a ViewHolder filled for its own layout.
		switch (type) {
		case 0:
			// item
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_address_content, null);
				viewHolder = new ViewHolder();
				viewHolder.setDefult = (CheckBox) convertView.findViewById(R.id.cb_default);
				viewHolder.consigneeName = (TextView) convertView.findViewById(R.id.tv_consignee_name);
				viewHolder.consigneePhone = (TextView) convertView.findViewById(R.id.tv_consignee_phone);
				viewHolder.consigneeAdr = (TextView) convertView.findViewById(R.id.tv_consignee_address);
				viewHolder.isDelete = (CheckBox) convertView.findViewById(R.id.cb_isdelete);
				viewHolder.editAddress = (ImageView) convertView.findViewById(R.id.iv_edit_address);
				viewHolder.tvDefult = (TextView) convertView.findViewById(R.id.tv_default);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A recycled row may carry a checked or visible delete box from another address, so it
			// is reset before binding.
			viewHolder.isDelete.setVisibility(View.GONE);
			viewHolder.isDelete.setChecked(false);
			viewHolder.isDelete.setClickable(false);
			// Type-0 items are expected to wrap a ShipAddress, otherwise this cast fails.
			ShipAddress adr = (ShipAddress) item.getItem();
			viewHolder.consigneeName.setText(adr.getShipTo());

			// The checkbox is only a read-only marker, so it is never clickable.
			if (adr.isIsDefault()) {
				viewHolder.setDefult.setVisibility(View.VISIBLE);
				viewHolder.setDefult.setChecked(true);
				viewHolder.setDefult.setClickable(false);
			} else {
				viewHolder.setDefult.setChecked(false);
				viewHolder.setDefult.setVisibility(View.GONE);
				viewHolder.setDefult.setClickable(false);
			}

			viewHolder.consigneePhone.setText(adr.getCellPhone());

			// Line breaks are stripped so the full address renders as one continuous line.
			String address = adr.getFullAddress().replace("\n", "");
			viewHolder.consigneeAdr.setText(address);

			// 获取是否需要显示deletecheckBox
			if (isDelete) {
				viewHolder.isDelete.setVisibility(View.VISIBLE);
				viewHolder.setDefult.setVisibility(View.GONE);
				viewHolder.editAddress.setVisibility(View.GONE);
				// The default checkbox is hidden in delete mode, so this text label marks the
				// default address instead.
				if (adr.isIsDefault()) {
					viewHolder.tvDefult.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tvDefult.setVisibility(View.GONE);
				}
				// The checked state comes from the item's needDelete flag, not from the view, so a
				// recycled row shows the right selection.
				if (item.isNeedDelete()) {
					viewHolder.isDelete.setChecked(true);
				} else {
					viewHolder.isDelete.setChecked(false);
				}

			} else {
				if (adr.isIsDefault()) {
					viewHolder.setDefult.setVisibility(View.VISIBLE);
					viewHolder.setDefult.setClickable(false);
				} else {
					viewHolder.setDefult.setVisibility(View.GONE);
					viewHolder.setDefult.setClickable(false);
				}
				viewHolder.editAddress.setVisibility(View.VISIBLE);
				viewHolder.isDelete.setVisibility(View.GONE);
				viewHolder.tvDefult.setVisibility(View.GONE);
			}
			// A new listener is bound on every call. It captures this row's final position, so a
			// click opens the address currently at that position.
			viewHolder.editAddress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SectionListItem clickedItem = (SectionListItem) getItem(position);
					ShipAddress address = (ShipAddress) clickedItem.getItem();
					String title = clickedItem.getSection();
					String titleId = clickedItem.getSectionId();
					// The host's TYPE extra is forwarded unchanged, and is -1 when the host was
					// started without one.
					int type = context.getIntent().getIntExtra("TYPE", -1);
					Intent intent = new Intent(context, EditAddressActivity.class);
					intent.putExtra("ADDRESS", address);
					intent.putExtra("CICLETITLE", title);
					intent.putExtra("CICLETITLEID", titleId);
					intent.putExtra("TYPE", type);
					// The result returns to SelectAddressActivity's onActivityResult with request
					// code 360.
					context.startActivityForResult(intent, 360);
				}
			});
			break;
		// A section row only shows its title, taken from the item's section name.
		case 1:
			// section
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_address_title, null);
				viewHolder = new ViewHolder();
				viewHolder.adrTitle = (TextView) convertView.findViewById(R.id.tv_address_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String circleTitle = item.getSection();
			viewHolder.adrTitle.setText(circleTitle);
			break;
		// Any other type returns convertView as passed, which may be null.
		default:
			break;
		}

		return convertView;
	}

	/**
	 * One holder class serves both layouts. Title rows fill only adrTitle, and address rows fill
	 * the other views.
	 */
	static class ViewHolder {
		TextView adrTitle;
		LinearLayout llGoodsBg;
		TextView consigneeName;
		TextView consigneePhone;
		ImageView editAddress; // 当不是isDelete模式下显示
		CheckBox setDefult;// 当不是isDelete模式下显示
		CheckBox isDelete; // isDelete模式下显示
		TextView consigneeAdr;
		TextView tvDefult;// isDelete模式下显示
	}

}
