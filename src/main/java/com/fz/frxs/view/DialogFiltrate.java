/*
 * Shows a filter panel that slides in from the right edge, with one wheel picker for brand and one
 * for price range. On Commit, it writes the chosen brand id and price bounds into fields of the
 * owning CategoryGoodsActivity, calls that activity's doSearch(), and then closes. The
 * one-argument constructor builds the panel through init(), which calls initView() and then
 * initEvent(). setBrands() can later replace the brand list, and that rebuilds the brand wheel's
 * adapter. Index 0 of both wheels always means "all", which is the position that Reset returns to.
 */
package com.fz.frxs.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.fz.adapter.QuickAdapter;
import com.fz.frxs.CategoryGoodsActivity;
import com.fz.frxs.R;
import com.fz.frxs.bean.Brand;
import com.fz.frxs.bean.Product;
import com.fz.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 筛选弹框
 */
public class DialogFiltrate extends Dialog implements View.OnClickListener{
	private TextView mCancle;
	private TextView mReset;
	private TextView mCommit;
	private AbstractWheel mBrandWW;
	private AbstractWheel mPriceWW;
	private LinearLayout mBrandll;
	private LinearLayout mPricell;
	private ImageView mBrandImg;
	private ImageView mPriceImg;
	private TextView filter_paicetype;
    private TextView filter_brandtxt;
	/**
	 * Owning activity; Commit writes brandid, beginprice and endprice directly into its fields
	 * before calling its doSearch().
	 */
	private CategoryGoodsActivity mContext;
	private QuickAdapter<Product> mAdapter;
	private BrandAdapter mBrandAdapter;
	private PriceAdapter mPriceAdapter;
	/**
	 * Backing list for the brand wheel; setBrandAdapter() inserts a "全部" entry with id 0 at index
	 * 0, so a real brand is never at index 0.
	 */
	private List<Brand> mBrands= new ArrayList<Brand>();
	public DialogFiltrate(CategoryGoodsActivity context){
		super(context,R.style.default_dialog);
		this.mContext = context;
		init();
	}
	/**
	 * Uses the caller's view as content and sets only the window's height, gravity and animation,
	 * without calling init(). The wheels, adapters and click listeners are therefore never set up
	 * on this path.
	 */
	public DialogFiltrate(CategoryGoodsActivity context,View mView){
		super(context,R.style.default_dialog);
		this.mContext=context;
		setContentView(mView);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenH=DensityUtils.getScreenH(mContext);
        lp.height = screenH;
        window.setGravity(Gravity.RIGHT);
        window.setWindowAnimations(R.style.FiltrateAnimation);
	}
	private void init(){
		//隐藏键盘
		InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
		// Hides the soft keyboard only when an input method is active and some view currently
		// holds focus.
		if(inputMethodManager.isActive() ){
			View mView=getCurrentFocus();
			if(mView!=null)
			  inputMethodManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
		}
		View mView=LayoutInflater.from(mContext).inflate(R.layout.dialog_filter, null);
		setContentView(mView);
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenH=DensityUtils.getScreenH(mContext);
        int ScreenW=DensityUtils.getScreenW(mContext);
        lp.height = screenH;
        // The panel spans the full screen height and leaves 100dp uncovered on the left. For
        // example, if dip2px turns 100dp into 300px on a 1080px-wide screen, the panel is 780px
        // wide.
        lp.width = ScreenW-DensityUtils.dip2px(mContext, 100);
        window.setGravity(Gravity.RIGHT);
        window.setWindowAnimations(R.style.FiltrateAnimation);
        // Views must be bound before initEvent(), because initEvent() attaches listeners to the
        // fields that initView() fills.
        initView(mView);
        initEvent();
	}
	private void initView(View mView){
		mCancle=(TextView)mView.findViewById(R.id.filter_cancle);
		mReset=(TextView)mView.findViewById(R.id.filter_reset);
		mCommit=(TextView)mView.findViewById(R.id.filter_commit);
		filter_paicetype=(TextView)mView.findViewById(R.id.filter_paicetype);
		filter_brandtxt=(TextView)mView.findViewById(R.id.filter_brandtxt);
		mBrandImg=(ImageView)mView.findViewById(R.id.brand_img);
		mPriceImg=(ImageView)mView.findViewById(R.id.price_img);
		mPricell=(LinearLayout)mView.findViewById(R.id.filter_pricell);
		mBrandll=(LinearLayout)mView.findViewById(R.id.filter_brand);
		mBrandWW=(AbstractWheel)mView.findViewById(R.id.filter_brandww);
		mPriceWW=(AbstractWheel)mView.findViewById(R.id.filter_price);
		
		//设置价格adapter
		mPriceAdapter=new PriceAdapter(mContext);
		// The price wheel gets its fixed adapter here, while the brand wheel's adapter is created
		// by setBrandAdapter() and can be replaced later by setBrands().
		mPriceWW.setViewAdapter(mPriceAdapter);
		
		//设置品牌adapter
		setBrandAdapter();
		
		//设置监听事件
		mPriceWW.addChangingListener(new OnWheelChangedListener(){
            @SuppressWarnings("unchecked")
			@Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) { 
            	// Keeps the price summary label in step with the wheel while it scrolls, so the
            	// label shows the text of the item now under the selection.
            	filter_paicetype.setText(mPriceAdapter.getItemText(newValue));
            }
        });
		mBrandWW.addChangingListener(new OnWheelChangedListener(){
            @SuppressWarnings("unchecked")
			@Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) { 
            	// Same as above for the brand summary label; it reads from mBrandAdapter, which
            	// always refers to the most recently built brand adapter.
            	filter_brandtxt.setText(mBrandAdapter.getItemText(newValue));
            }
        });
	}
	private void initEvent(){
		mCancle.setOnClickListener(this);
		mReset.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		mBrandll.setOnClickListener(this);
		mPricell.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_cancle:
			this.dismiss();
			break;
		case R.id.filter_reset:
			// Position 0 is "全部" in both wheels, so Reset clears both filters without closing the
			// panel.
			mBrandWW.setCurrentItem(0);
			mPriceWW.setCurrentItem(0);
			break;
		case R.id.filter_commit:
			//品牌id
			mContext.brandid=String.valueOf(mBrandAdapter.getBrandId());
			//价格
			mContext.beginprice=mPriceAdapter.getStartPrice();
			// Both bounds are strings. Picking "50-150" (index 2) sends "50" and "150". "全部" sends
			// two empty strings, and "500+" sends "500" with an empty end price.
			mContext.endprice=mPriceAdapter.getEndPrice();
			//查询商品
			mContext.doSearch();
			this.dismiss();
			break;
		case R.id.filter_brand:
			// Tapping a section header shows or hides its wheel.
			mBrandWW.setVisibility(mBrandWW.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			// The arrow is chosen after the visibility has changed, so a down arrow means the
			// wheel is now open and a right arrow means it is closed.
			mBrandImg.setImageResource(mBrandWW.getVisibility()==View.VISIBLE?R.drawable.icon_down2:R.drawable.icon_right);
			break;
		case R.id.filter_pricell:
			mPriceWW.setVisibility(mPriceWW.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			mPriceImg.setImageResource(mPriceWW.getVisibility()==View.VISIBLE?R.drawable.icon_down2:R.drawable.icon_right);
			break;
		}
	}
	
	/**
	 * @desc 品牌Adapter
	 */
	private 	class BrandAdapter extends AbstractWheelTextAdapter{
		protected BrandAdapter(Context context) {
			// Rows are inflated from dialog_filter_item, and the library is told which TextView
			// holds the item text.
			super(context, R.layout.dialog_filter_item, NO_RESOURCE);
            setItemTextResource(R.id.filter_item_text);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView filter=(TextView)view.findViewById(R.id.filter_item_text);
			// Sets the row text from mBrands by index, so the number of rows follows the current
			// size of mBrands.
			filter.setText(mBrands.get(index).getBrandName());
			return view;
		}
		@Override
		public int getItemsCount() {
			return mBrands.size();
		}
		
		public int getBrandId(){
			// Looks up the brand id at the wheel's current position, using the list as it is at
			// the moment of the call.
			return mBrands.get(mBrandWW.getCurrentItem()).getBrandId();
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return mBrands.get(index).getBrandName();
		}
	}
	/**
	 * @desc 价格Adapter
	 */
	private 	class PriceAdapter extends AbstractWheelTextAdapter{
		  /**
		   * Fixed price buckets in wheel order. Each map holds a start price, an end price and the
		   * label shown; an empty string marks a missing bound.
		   */
		  List<HashMap<String,String>> priceslist = new ArrayList<HashMap<String,String>>();
		  protected PriceAdapter(Context context) {
			super(context, R.layout.dialog_filter_item, NO_RESOURCE);
            setItemTextResource(R.id.filter_item_text);
            HashMap<String,String> item1=new HashMap<String,String>();
            item1.put("startprice", "");
            item1.put("endprice", "");
            item1.put("text", "全部");
            priceslist.add(0,item1);
            
            HashMap<String,String> item2=new HashMap<String,String>();
            item2.put("startprice", "0");
            item2.put("endprice", "50");
            item2.put("text", "0-50");
            priceslist.add(1,item2);
            
            HashMap<String,String> item3=new HashMap<String,String>();
            item3.put("startprice", "50");
            item3.put("endprice", "150");
            item3.put("text", "50-150");
            priceslist.add(2,item3);
            
            HashMap<String,String> item4=new HashMap<String,String>();
            item4.put("startprice", "150");
            item4.put("endprice", "300");
            item4.put("text", "150-300");
            priceslist.add(3,item4);
            
            HashMap<String,String> item5=new HashMap<String,String>();
            item5.put("startprice", "300");
            item5.put("endprice", "500");
            item5.put("text", "300-500");
            priceslist.add(4,item5);
            
            HashMap<String,String> item6=new HashMap<String,String>();
            item6.put("startprice", "500");
            item6.put("endprice", "");
            item6.put("text", "500+");
            priceslist.add(5,item6);
		}
		
		public String getStartPrice(){
			// Reads the start bound of whichever bucket the price wheel currently shows.
			return priceslist.get(mPriceWW.getCurrentItem()).get("startprice");
		}
		public String getEndPrice(){
			return priceslist.get(mPriceWW.getCurrentItem()).get("endprice");
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView filter=(TextView)view.findViewById(R.id.filter_item_text);
			filter.setText(priceslist.get(index).get("text"));
			return view;
		}
		@Override
		public int getItemsCount() {
			return priceslist.size();
		}
		
		@Override
		public CharSequence getItemText(int index) {
			return priceslist.get(index).get("text");
		}
	}
	
	public List<Brand> getBrands(){
		return mBrands;
	}
	public void setBrands(List<Brand> mBrands){
		// Replaces the list reference itself, so the adapter afterwards reads the caller's list.
		this.mBrands=mBrands;
		// When the list is null, the brand adapter is not rebuilt.
		if(mBrands!=null)
		setBrandAdapter();
	}
	private void setBrandAdapter(){
		 // Inserts "全部" into whatever list mBrands now refers to, which after setBrands() is the
		 // caller's list. Calling this twice on the same list therefore leaves two "全部" entries.
		 mBrands.add(0,new Brand(0,"全部"));
		 mBrandAdapter=new BrandAdapter(mContext);
		 // Setting a new adapter makes the wheel redraw its rows from the updated mBrands.
		 mBrandWW.setViewAdapter(mBrandAdapter);
	}
}
