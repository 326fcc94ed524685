/*
 * Lets the user pick a delivery day from six consecutive days starting today and a 24-hour time,
 * then opens the order submission screen with the result. fzOnCreate binds the views and seeds
 * mTime from the picker. initView writes a "MM月dd日\n星期X" label on each radio button. initEvent
 * keeps mDate and mTime in step with the group and the picker. The confirm handler turns the
 * stored label back into "MM-dd", puts the current year in front, passes the combined value on in
 * three extras and finishes this activity.
 */
package com.fz.frxs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fz.frxs.utils.DateUtil;
import com.fz.frxs.view.MyRadioGroup;
import com.fz.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;

public class OrderTimeActivity extends FrxsActivity{
	
	/**
	 * Shared by every caller of the static getWeek, which overwrites it on each call and returns
	 * it.
	 */
	private static String   mWeek; 
	private String 			mYear;
	private String 			mDate;
	private MyRadioGroup    mGroumTime;
	private RadioButton     mRadioBtn1;
	private RadioButton     mRadioBtn2;
	private RadioButton     mRadioBtn3;
	private RadioButton     mRadioBtn4;
	private RadioButton     mRadioBtn5;
	private RadioButton     mRadioBtn6;
	private TimePicker      mTimePicker;
	private String 			mTime;
	private TextView        mConfirm;
	private TextView        mTitle;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ordertime);
		mTitle=(TextView) findViewById(R.id.title_title);
		mGroumTime=(MyRadioGroup) findViewById(R.id.group_time);
		mRadioBtn1=(RadioButton) findViewById(R.id.order_time_1);
		mRadioBtn2=(RadioButton) findViewById(R.id.order_time_2);
		mRadioBtn3=(RadioButton) findViewById(R.id.order_time_3);
		mRadioBtn4=(RadioButton) findViewById(R.id.order_time_4);
		mRadioBtn5=(RadioButton) findViewById(R.id.order_time_5);
		mRadioBtn6=(RadioButton) findViewById(R.id.order_time_6);
		mTimePicker=(TimePicker) findViewById(R.id.tp_time_picker);
		mConfirm=(TextView) findViewById(R.id.tv_confirmt);
		mTimePicker.setIs24HourView(true);//设置24时
		// Seeds mTime so that confirming without touching the picker still sends a time; the
		// time-change listener replaces it later.
		mTime=String.format("%02d:%02d",mTimePicker.getCurrentHour(),mTimePicker.getCurrentMinute());
		
	}

	@Override
	protected void initView() {
		mTitle.setText(getTitle());
		Date date=new Date();
		mYear = DateUtil.format(date, "yyyy");
		// Each pass labels one button with the day held in date, then moves date on by one day, so
		// button n shows today plus n-1 days.
		for(int i=0;i<6;i++){
			Calendar cal = DateUtil.Date2Calendar(date);
			switch (i) {
			case 0:
				mRadioBtn1.setText(DateUtil.format(date, "MM月dd日\n")+"星期"+getWeek(cal));
				break;
			case 1:
				mRadioBtn2.setText(DateUtil.format(date, "MM月dd日\n")+"星期"+getWeek(cal));
				break;
			case 2:
				mRadioBtn3.setText(DateUtil.format(date, "MM月dd日\n")+"星期"+getWeek(cal));
				break;
			case 3:
				mRadioBtn4.setText(DateUtil.format(date, "MM月dd日\n")+"星期"+getWeek(cal));
				break;
			case 4:
				mRadioBtn5.setText(DateUtil.format(date, "MM月dd日\n")+"星期"+getWeek(cal));
				break;
			case 5:
				mRadioBtn6.setText(DateUtil.format(date, "MM月dd日\n")+"星期"+getWeek(cal));
				break;
			default:
				break;
			}
			date=DateUtil.addDateDays(date, 1);
		}
	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, to the Chinese
	 * weekday character that follows "星期" in each label.
	 */
	public static String getWeek(Calendar cal){     
		switch (cal.get(Calendar.DAY_OF_WEEK)) {
		   	case 1:                   
		    	mWeek ="日";
		    	break;
		   case 2:
			   mWeek ="一";
		    break;
		   case 3:
			   mWeek ="二";
		    break;
		   case 4:
			   mWeek ="三";
		    break;
		   case 5:
			   mWeek ="四";
		    break;
		   case 6:
			   mWeek ="五";
		    break;
		   case 7:
			   mWeek ="六";
		    break;      
		   }
     return mWeek;     
	}  
	
	@Override
	protected void initEvent() {
		mGroumTime.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.order_time_1:
					mDate=mRadioBtn1.getText().toString();
					break;
				case R.id.order_time_2:
					mDate=mRadioBtn2.getText().toString();
					break;
				case R.id.order_time_3:
					mDate=mRadioBtn3.getText().toString();
					break;
				case R.id.order_time_4:
					mDate=mRadioBtn4.getText().toString();
					break;
				case R.id.order_time_5:
					mDate=mRadioBtn5.getText().toString();
					break;
				case R.id.order_time_6:
					mDate=mRadioBtn6.getText().toString();
					break;
				default:
					break;
				}
			}
		});
		mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				StringBuffer sb=new StringBuffer();
				sb.append(String.format("%02d:%02d",hourOfDay, minute));
				mTime=sb.toString();
			}
		});
		// This is checked only after the group listener is attached, so the listener fires and
		// fills mDate with the first button's label; the confirm handler calls substring on mDate
		// and needs it set.
		mRadioBtn1.setChecked(true);
		mConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Cuts the label at "星", which drops the weekday line, and turns "MM月dd日\n" into
				// "MM-dd\n". The trim below removes the newline, so DELIVERYTIME comes out as
				// "yyyy-MM-dd HH:mm".
				mDate=mDate.substring(0, mDate.indexOf("星"));
				mDate=mDate.replace("月", "-").replace("日", "");
				ToastUtils.showShortToast("送达时间:"+mYear+"-"+mDate.trim()+" "+mTime);
				Intent intent=new Intent(OrderTimeActivity.this,OrderSubmitActivity.class);
				intent.putExtra("DELIVERYTIME",mYear+"-"+mDate.trim()+" "+mTime);
				intent.putExtra("CURRENTDATE",mYear+"-"+mDate.trim());
				intent.putExtra("CURRENTTIME",mTime);
				startActivity(intent);
				finish();
			}
		});
	}
	
}
