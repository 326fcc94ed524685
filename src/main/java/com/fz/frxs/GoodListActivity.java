/*
 * Shows the products of the order held by OrderSubmitActivity.instance as a read-only list. The
 * screen title is set, and the title's right button shows the total item count. fzOnCreate sets
 * the layout and header texts, and initEvent binds the order's product list to a QuickAdapter
 * whose convert fills each row. Each row is laid out by the product's promotion mode, switching
 * between the normal product block and the gift block. Both methods reach the order through the
 * static OrderSubmitActivity.instance, so that activity must exist and hold an order when this
 * screen opens.
 */
package com.fz.frxs;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.frxs.bean.Product;
import com.fz.utils.MathUtils;

/**
 * description: 商品清单界面
 */
public class GoodListActivity extends FrxsActivity {
	private QuickAdapter<Product> mAdapter;
	@ViewInject(id = R.id.listview)
	private ListView mDisplay;
	@ViewInject(id = R.id.title_title)
	private TextView mTitle;
	@ViewInject(id = R.id.title_right_button)
	private Button mTotal;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_goodlist);
		
		mTitle.setText("商品清单");
		
		// The right title button only carries text here, e.g. a total quantity of 5 reads 共5件商品;
		// no click handling is set on it.
		mTotal.setText("共"+OrderSubmitActivity.instance.getOrder().getTotalQty()+"件商品");
	}

	@Override
	protected void initEvent() {
		
		mAdapter=new QuickAdapter<Product>(GoodListActivity.this, R.layout.item_good_list, OrderSubmitActivity.instance.getOrder().getProductList()) {
			@Override
			protected void convert(BaseAdapterHelper helper, Product item) {
				helper.setImageUrl(R.id.good_img, item.getImageUrl120x120());
				helper.setText(R.id.good_titlecart, item.getProductName());
				helper.setText(R.id.good_price, "¥ "+MathUtils.twolittercountString(item.getRealPrice()));
				helper.setText(R.id.good_count, "x"+String.valueOf(item.getProductQuantity()));
				
				
                  // Rows are recycled, so each mode sets the visibility of the blocks it uses
                  // instead of trusting the row's previous state; mode 0 shows only the plain
                  // product block.
                  switch (item.getPromotionMode()) {
					case 0:
						helper.setVisible(R.id.good_ll, true);
						helper.setVisible(R.id.gift_ll, false);
						helper.setVisible(R.id.good_promotetype, false);
						helper.setVisible(R.id.good_promotedetail, false);
						helper.setVisible(R.id.good_oldprice, false);
						break;
					// Buy-with-gift gets a 买赠 tag and no struck price. The detail text appears
					// only when non-empty, and the gift block only when a gift product is
					// attached.
					case 1://买赠
						helper.setVisible(R.id.good_ll, true);
						
						helper.setVisible(R.id.good_promotetype, true);
						helper.setText(R.id.good_promotetype, "买赠");
						helper.setVisible(R.id.good_oldprice, false);
						
						helper.setVisible(R.id.gift_line, true);
						
						
						if (TextUtils.isEmpty(item.getPromotionDetail())) {
							helper.setVisible(R.id.good_promotedetail, false);
						}
						else {
						helper.setVisible(R.id.good_promotedetail, true);
						helper.setText(R.id.good_promotedetail, item.getPromotionDetail());
						}
						
						if (item.getGiftProduct()!=null) {
							helper.setVisible(R.id.gift_ll, true);
							helper.setText(R.id.gift_update, "赠品");
							helper.setImageUrl(R.id.good_gift, item.getGiftProduct().getImageUrl120x120());
							helper.setText(R.id.gift_title, item.getGiftProduct().getProductName());
							TextView giftPrice=helper.getView(R.id.gift_price);
							// setPaintFlags replaces all existing flags, so anti-aliasing is set
							// again alongside the strike-through.
							giftPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							helper.setText(R.id.gift_price, "¥ "+MathUtils.twolittercountString(item.getGiftProduct().getSalePrice()));
							helper.setText(R.id.gift_count, "x"+String.valueOf(item.getGiftProduct().getProductQuantity()));
						}
						else {
							helper.setVisible(R.id.gift_ll, false);
						}
						break;
					// Price-cut and discount rows both show the real price with the sale price
					// struck through as the old price; only the tag text (直降 or 打折) differs.
					case 2://直降
						helper.setVisible(R.id.good_ll, true);
						helper.setVisible(R.id.gift_ll, false);
						helper.setVisible(R.id.good_promotetype, true);
						helper.setText(R.id.good_promotetype, "直降");
						helper.setVisible(R.id.good_oldprice, true);
						TextView mMarketPrice=helper.getView(R.id.good_oldprice);
						mMarketPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						helper.setText(R.id.good_oldprice, "¥ "+MathUtils.twolittercountString(item.getSalePrice()));
						if (TextUtils.isEmpty(item.getPromotionDetail())) {
							helper.setVisible(R.id.good_promotedetail, false);
						}
						else {
						helper.setVisible(R.id.good_promotedetail, true);
						helper.setText(R.id.good_promotedetail, item.getPromotionDetail());
						}
						break;
					case 3://打折
						helper.setVisible(R.id.good_ll, true);
						helper.setVisible(R.id.gift_ll, false);
						helper.setVisible(R.id.good_promotetype, true);
						helper.setText(R.id.good_promotetype, "打折");
						helper.setVisible(R.id.good_oldprice, true);
						TextView mMarketPrice2=helper.getView(R.id.good_oldprice);
						mMarketPrice2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						helper.setText(R.id.good_oldprice, "¥ "+MathUtils.twolittercountString(item.getSalePrice()));
						if (TextUtils.isEmpty(item.getPromotionDetail())) {
							helper.setVisible(R.id.good_promotedetail, false);
						}
						else {
							helper.setVisible(R.id.good_promotedetail, true);
							helper.setText(R.id.good_promotedetail, item.getPromotionDetail());
						}
						break;
					// Here the item itself fills the gift block under a 满赠 label, with its own
					// image, name, struck sale price and quantity, while the normal product block
					// is hidden.
					case 4://满赠
						helper.setVisible(R.id.good_ll, false);
						helper.setVisible(R.id.gift_ll, true);
						helper.setVisible(R.id.gift_line, false);
						helper.setVisible(R.id.good_promotetype, false);
						helper.setVisible(R.id.good_promotedetail, false);
						helper.setText(R.id.gift_update, "满赠");
						
						helper.setImageUrl(R.id.good_gift, item.getImageUrl120x120());
						helper.setText(R.id.gift_title, item.getProductName());
						TextView oldprice=helper.getView(R.id.gift_price);
						oldprice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						helper.setText(R.id.gift_price, "¥ "+MathUtils.twolittercountString(item.getSalePrice()));
						helper.setText(R.id.gift_count, "x"+String.valueOf(item.getProductQuantity()));
						break;
					default:
						break;
				}
			}

		};
		mDisplay.setAdapter(mAdapter);
	}

}
