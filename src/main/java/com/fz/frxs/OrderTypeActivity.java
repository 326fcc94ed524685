/*
 * Lets the user choose order type 1 or order type 2 and returns the choice to the caller through
 * setResult; type 2 also carries a delivery date and time. fzOnCreate reads the incoming state,
 * date, time and TIME flag from the intent. initView fills in a default date and time when none
 * arrived. initEvent wires the radio group, the two picker dialogs and the finish button. All of
 * these handlers share mCurrentDate and mCurrentTime. The time dialog and the finish button each
 * reject a date and time that is less than one hour after now.
 */
package com.fz.frxs;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.utils.DateTimeUtils;
import com.fz.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OrderTypeActivity extends FrxsActivity {
	@ViewInject(id = R.id.title_title)
	private TextView mTitle;
	@ViewInject(id = R.id.title_right_button)
	private TextView  mCommit;
	@ViewInject(id=R.id.order_date)
	private TextView mDate;
	@ViewInject(id=R.id.order_time)
	private TextView mTime;
	@ViewInject(id=R.id.order_type)
	private RadioGroup mOrderType;
	@ViewInject(id = R.id.order_type1)
	private RadioButton mOrderType1;
	@ViewInject(id = R.id.order_type2)
	private RadioButton mOrderType2;
	@ViewInject(id = R.id.order_typell)
	private LinearLayout mOrderTypell;

	private String mCurrentDate;
	private String mCurrentTime;
	private String orderstate;
	/**
	 * When this is false, which includes the case where no extras arrived, type 1 is made
	 * unclickable and type 2 is forced with its date/time row shown.
	 */
	private boolean timeLimit=false;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_ordertype);
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			orderstate = getIntent().getStringExtra("ORDERSTATE");
			mCurrentDate=getIntent().getStringExtra("CURRENTDATE");
			mCurrentTime=getIntent().getStringExtra("CURRENTTIME");
			timeLimit=getIntent().getBooleanExtra("TIME", false);
		}
		if(!timeLimit){
			mOrderType1.setClickable(false);
			mOrderType2.setChecked(true);
			mOrderTypell.setVisibility(View.VISIBLE);
		}else{
		// An ORDERSTATE of "1" preselects type 1; any other value preselects type 2 and shows the
		// date/time row.
		if (orderstate.equals("1")) {
			mOrderType1.setChecked(true);
		} else {
			mOrderType2.setChecked(true);
			mOrderTypell.setVisibility(View.VISIBLE);
		}
		}

	}

	@Override
	protected void initView() {
		mTitle.setText(getTitle());
		mCommit.setText("完成");
		if (TextUtils.isEmpty(mCurrentDate)
				|| TextUtils.isEmpty(mCurrentTime)) {
			// With no date or time passed in, the default is now plus 1h10m, e.g. 14:55 becomes
			// 16:05, and 23:00 the next day's 00:10. That leaves a margin above the one-hour rule.
			Calendar cal=Calendar.getInstance();
			cal.add(Calendar.HOUR_OF_DAY,1);
			cal.add(Calendar.MINUTE,10);
			mCurrentDate = DateTimeUtils.getFormatDateStr(cal.getTime());
			mCurrentTime = String.format("%02d:%02d",cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
		}
		
		date2View();
	}
	/**
	 * 日期显示
	 */
	private void date2View() {
		mDate.setText(mCurrentDate);
		mTime.setText(mCurrentTime);
	}

	@Override
	protected void initEvent() {
		mOrderType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only type 2 shows the date and time row; type 1 hides it.
				switch (checkedId) {
				case R.id.order_type1:
					mOrderTypell.setVisibility(View.GONE);
					break;
				case R.id.order_type2:
					mOrderTypell.setVisibility(View.VISIBLE);

					break;
				default:
					break;
				}
			}
		});
		mDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Calendar cal=Calendar.getInstance();
				 // Kept in the dateDialog field so the listener below can show the same dialog
				 // again after it rejects a date.
				 dateDialog=new DatePickerDialog(OrderTypeActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						StringBuffer sb=new StringBuffer();
						sb.append(String.format("%d-%02d-%02d",year, monthOfYear + 1, dayOfMonth));
						Date date=DateTimeUtils.string2Date(sb.toString());
						// setHours(24) rolls the lenient Date over to the next day, so the picked
						// day counts as past only once 00:59 of the following day has gone by. A
						// pick of today is therefore always accepted.
						date.setHours(24);
						date.setMinutes(59);
						if(date.before(new Date())){
							ToastUtils.showLongToast("送达日期有误,请重新选择");
							dateDialog.show();
						}else{
							mCurrentDate = sb.toString();
							mDate.setText(mCurrentDate);
							mTime.setText(mCurrentTime);
						}
					}
				}, cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
                 dateDialog.show();
			}
		});

		mTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 final Calendar currentcal=Calendar.getInstance();
				 // The dialog opens at now plus 1h10m, matching the default in initView, rather
				 // than at the time already shown.
				 currentcal.add(Calendar.HOUR_OF_DAY,1);
				 currentcal.add(Calendar.MINUTE,10);
				TimePickerDialog picker=new TimePickerDialog(OrderTypeActivity.this, new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						StringBuffer sb=new StringBuffer();
						sb.append(String.format("%02d:%02d",hourOfDay, minute));
						Calendar cal1=Calendar.getInstance();
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						try {
							// If parsing fails, cal1 stays at the current time, so the check below
							// then rejects the choice.
							cal1.setTime(formatter.parse(mCurrentDate+" "+sb.toString()));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Rejects any choice less than 3,600,000 ms ahead. For example, at 14:45 a
						// choice of 15:30 on today's date is 45 minutes away and is refused, and
						// mCurrentTime keeps its old value.
						if (cal1.getTimeInMillis()-Calendar.getInstance().getTimeInMillis()<(60*60*1000)) {
							ToastUtils.showLongToast(R.string.toast_timeerror);	
						}else{
							mCurrentTime = sb.toString();
							mDate.setText(mCurrentDate);
							mTime.setText(mCurrentTime);
						}
					}
				}, currentcal.get(Calendar.HOUR_OF_DAY), currentcal.get(Calendar.MINUTE), true);
				picker.show();
			}
		});
		mCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The group's first child stands for type 1, which is returned without any date or
				// time check.
				if (((RadioButton) mOrderType.getChildAt(0)).isChecked()) {
					intent.putExtra("ORDERTYPE",
							String.valueOf(1));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Calendar cal1=Calendar.getInstance();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					try {
						cal1.setTime(formatter.parse(mCurrentDate+" "+mCurrentTime));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The one-hour rule is checked again because the stored time may have aged
					// since it was picked. It may also have arrived unchecked, either through the
					// intent or alongside a new date from the date dialog.
					if (cal1.getTimeInMillis()-Calendar.getInstance().getTimeInMillis()<(60*60*1000)) {
						ToastUtils.showLongToast(R.string.toast_timeerror);	
					}else{
						intent.putExtra("ORDERTYPE",
								String.valueOf(2));
						intent.putExtra("DELIVERYTIME",mCurrentDate+" "+mCurrentTime);
						intent.putExtra("CURRENTDATE",mCurrentDate);
						intent.putExtra("CURRENTTIME",mCurrentTime);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}
	DatePickerDialog  dateDialog;
	TimePickerDialog timedialog;
}
