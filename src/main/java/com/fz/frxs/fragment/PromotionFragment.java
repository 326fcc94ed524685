/*
 * Shows up to four promoted products, passed in the fragment arguments, in four fixed tile
 * layouts. initView must run before initData, because initData fills the tiles that initView looks
 * up. Each tile is filled by initProductContent, which sets the tile's image, name, price and
 * promotion badge from a Product and attaches its click handlers. Tapping a tile opens the detail
 * screen. Tapping its buy button adds one unit to the cart database, or opens the SKU screen for
 * products with SKUs.
 */
package com.fz.frxs.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.base.BaseFragment;
import com.fz.frxs.GoodDetailActivity;
import com.fz.frxs.R;
import com.fz.frxs.SkuActivity;
import com.fz.frxs.bean.Product;
import com.fz.frxs.db.CartDbManager;
import com.fz.utils.MathUtils;
import com.fz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PromotionFragment extends BaseFragment {

	/**
	 * Tile containers looked up in initView; list index 0 to 3 fills hotProduct1 to hotProduct4 in
	 * that order.
	 */
	private View hotProduct1;
	private View hotProduct2;
	private View hotProduct3;
	private View hotProduct4;
	
	
	/**
	 * Keeps every product from the arguments, including any past the fourth that get no tile.
	 */
	private List<Product> productList=new ArrayList();

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_promotion, null);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		hotProduct1=view.findViewById(R.id.hot_goods_topl_layout);
		hotProduct2=view.findViewById(R.id.hot_goods_topr_layout);
		hotProduct3=view.findViewById(R.id.hot_goods_botl_layout);
		hotProduct4=view.findViewById(R.id.hot_goods_botr_layout);
	}

	@Override
	protected void initData() {
		super.initData();

		Bundle bundle=this.getArguments();
		if(bundle!=null){
			// Reads the list stored under the "product_list" key of the arguments bundle.
			List<Product> products=(List<Product>)bundle.getSerializable("product_list");
			productList.addAll(products);
			
			// Stops at the smaller of the list size and four. A list of six fills all four tiles;
			// a list of two leaves tiles three and four as the layout defines them.
			for(int i=0;i<products.size() && i<4;i++){
				Product product=products.get(i);
				switch (i) {
					case 0:
						initProductContent(hotProduct1, product);
						break;
					case 1:
						initProductContent(hotProduct2, product);
						break;
					case 2:
						initProductContent(hotProduct3, product);
						break;
					case 3:
						initProductContent(hotProduct4, product);
						break;
					default:
						break;
				}
			}
		}
		
	}
	
	private void initProductContent(View groupView,final Product product){
		ImageView goodsPicIv=(ImageView)groupView.findViewById(R.id.goods_pics_iv);

		TextView goodsDiscount=(TextView)groupView.findViewById(R.id.good_discount);
		TextView goodsDescTv=(TextView)groupView.findViewById(R.id.goods_desc_tv);
		TextView goodsPriceTv=(TextView)groupView.findViewById(R.id.good_price_tv);
		TextView goodsOldPriceTv=(TextView)groupView.findViewById(R.id.good_oldprice_tv);
		TextView goodsBuyBtn=(TextView)groupView.findViewById(R.id.good_buy_btn);
		ImageView soldOutImg=(ImageView) groupView.findViewById(R.id.sold_out_img);
		

		// Any upselling value other than 1 gives the off-shelf state: the price text becomes a
		// label, and both the buy button and the whole tile are disabled. The sold-out image is
		// not changed here.
		if(product.getUpselling()!=1){
			goodsOldPriceTv.setVisibility(View.INVISIBLE);
			goodsDiscount.setVisibility(View.INVISIBLE);
			goodsPriceTv.setText("已下架");
			goodsPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			goodsBuyBtn.setEnabled(false);
			goodsBuyBtn.setBackgroundResource(
					R.drawable.add_disable_btn);
			groupView.setEnabled(false);
			goodsPriceTv.setTextColor(getResources().getColor(R.color.tab_uncheck));
		}else{
			// Zero or negative stock disables the buy button and shows the sold-out image, but the
			// tile stays enabled for opening details.
			if(product.getStock()<=0){
				goodsBuyBtn.setEnabled(false);
				goodsBuyBtn.setBackgroundResource(R.drawable.add_disable_btn);
				soldOutImg.setVisibility(View.VISIBLE);
			}else{
				goodsBuyBtn.setEnabled(true);
				goodsBuyBtn.setBackgroundResource(R.drawable.add_cart_circle_btn);
				soldOutImg.setVisibility(View.INVISIBLE);
			}
			
			// The old price is shown struck through before the switch, which may hide it again.
			// Modes 2 and 3 keep it visible with the sale price; 0, 1 and unknown modes hide it.
			goodsOldPriceTv.setVisibility(View.VISIBLE);
			goodsOldPriceTv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);			
			goodsPriceTv.setText("¥ "+ MathUtils.twolittercountString(product.getRealPrice()));
			switch (product.getPromotionMode()) {
				case 0:
					goodsDiscount.setVisibility(View.INVISIBLE);
					goodsOldPriceTv.setVisibility(View.INVISIBLE);
					break;
				case 1:
					goodsDiscount.setVisibility(View.VISIBLE);
					goodsDiscount.setText("买赠");
					goodsOldPriceTv.setVisibility(View.INVISIBLE);
					break;
				case 2:
					goodsDiscount.setVisibility(View.VISIBLE);
					goodsDiscount.setText("直降");
					goodsOldPriceTv.setText("¥ "+MathUtils.twolittercountString(product.getSalePrice()));
					break;
				case 3:
					goodsDiscount.setVisibility(View.VISIBLE);
					// The badge text is the result of MathUtils.div on the discount and 1.0,
					// followed by the discount suffix.
					goodsDiscount.setText(MathUtils.div(product.getDiscount(),1.0 )+"折");
					goodsOldPriceTv.setText("¥ "+MathUtils.twolittercountString(product.getSalePrice()));					
					break;
				default:
					goodsOldPriceTv.setVisibility(View.INVISIBLE);
					goodsDiscount.setVisibility(View.INVISIBLE);					
					break;
			}
			
		}
		
		// On an off-shelf tile both the button and the tile are disabled, so these listeners get
		// no taps there.
		goodsBuyBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进行购物车操作
				if (!product.isIsSkus()) {
					// Adds one to the cart count and checks it against stock first. With stock 3
					// and 3 already in the cart, 4 > 3 shows the no-stock toast; with 2 in the
					// cart, one unit is added.
					int count = CartDbManager.getInstance().getShopCount(
							product.getProductId());
					count++;
					if (count > product.getStock()) {

						ToastUtils.showLongToast(R.string.tips_nostock);
					} else {
						CartDbManager.getInstance().add2Cart(
								product.getProductId(), 1);
					}
				}else{
					Intent intent = new Intent(getActivity(),
							SkuActivity.class);
					// The SKU screen gets the ID as a string under "ID", while the detail screen
					// below gets the raw value under "DATA".
					intent.putExtra("ID", String.valueOf(product.getID()));
					getActivity().startActivity(intent);
				}
				
			}
		});
		
		groupView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						getActivity(),
						GoodDetailActivity.class);
				intent.putExtra("DATA",product.getID());
				getActivity().startActivity(intent);
			}
		});
		

		// A null or empty image URL uses the default drawable as the background; otherwise the
		// base class's bitmap loader displays the URL.
		if (TextUtils.isEmpty(product.getImageUrlOrg())) {
			goodsPicIv.setBackgroundResource(R.drawable.showcase_product_default);
		} else {
			getBitmapLoader().display(goodsPicIv,
					product.getImageUrlOrg());
		}
		
		goodsDescTv.setText(product.getProductName());
	}
}
