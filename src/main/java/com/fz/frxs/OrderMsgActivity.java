/*
 * Edits an order remark: the text passed in as "REMARK" is shown with the cursor at its end, and
 * the commit button returns the trimmed text under the same key with RESULT_OK, then closes.
 */
package com.fz.frxs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;

public class OrderMsgActivity extends FrxsActivity {

	@ViewInject(id = R.id.order_commit)
	private Button mButton;

	@ViewInject(id = R.id.order_msg)
	private EditText mOrderMsg;

	@ViewInject(id = R.id.title_title)
	private TextView mTitle;

	private String remark = "";

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ordermsg);
		// May be null when the extra is absent; TextUtils.isEmpty in initView handles that.
		remark = getIntent().getStringExtra("REMARK");
	}

	@Override
	protected void initView() {
		super.initView();
		mTitle.setText(getTitle());
		if (!TextUtils.isEmpty(remark)) {
			mOrderMsg.setText(remark);
			mOrderMsg.setSelection(remark.length());
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// An empty field still returns RESULT_OK with an empty string, so the caller can
				// clear the remark.
				intent.putExtra("REMARK", mOrderMsg.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
