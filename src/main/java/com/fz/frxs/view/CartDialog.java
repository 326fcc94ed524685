/*
 * A dialog for setting a cart item's quantity: three preset buttons pass 1, 2 and 3, a delete
 * button passes 0, and a confirm button checks a typed count before passing it on. Every accepted
 * choice goes through toListener, which turns 0 into onDelete and any other count into
 * onCountChange, then dismisses the dialog. setLimit stores an upper bound for typed counts and
 * shows it in the input hint. It uses the edit view that init creates in the constructor.
 */
package com.fz.frxs.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.frxs.R;
import com.fz.utils.ToastUtils;

public class CartDialog extends Dialog {
	private TextView mDelete;
	private TextView mCount1;
	private TextView mCount2;
	private TextView mCount3;
	private TextView mVerify;
	private EditText mCountEdit;
	/**
	 * May be null; then a tap only dismisses the dialog and no callback runs.
	 */
	private CartDialog.onCountSelectorListener OnCountSelectorListener;

	// -1 means no upper limit
	private int limit = -1;

	public CartDialog(Context context) {
		// The constructor runs init, so the views exist before any setter is called.
		super(context, R.style.CustomDialog);
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_cart);
		mDelete = (TextView) findViewById(R.id.dialog_delete);
		mCount1 = (TextView) findViewById(R.id.dialog_count1);
		mCount2 = (TextView) findViewById(R.id.dialog_count2);
		mCount3 = (TextView) findViewById(R.id.dialog_count3);
		mVerify = (TextView) findViewById(R.id.dialog_verify);
		mCountEdit = (EditText) findViewById(R.id.dialog_edit);
		mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 0 is the value toListener treats as a delete request.
				toListener(0);
			}
		});
		mCount1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toListener(1);
			}
		});
		mCount2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toListener(2);
			}
		});
		mCount3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toListener(3);
			}
		});
		mVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A typed count must be positive and, when a limit is set, no greater than it.
				// Otherwise a toast shows and the dialog stays open; for example, with limit 5,
				// typing 6 is refused. A count past the int range is taken as Integer.MAX_VALUE.
				String count = mCountEdit.getText().toString().trim();
				if (TextUtils.isEmpty(count)) {
					ToastUtils.showLongToast("请选择至少购买一件");
				} else {
					// Parsing as a double accepts decimals, which the cast truncates: "2.7"
					// becomes 2, and "0.5" becomes 0 and is refused below. Text that is not a
					// number makes parseDouble throw NumberFormatException.
					int inputCount = (int) Math.min(Double.parseDouble(count), Integer.MAX_VALUE);
					if (inputCount <= 0) {
						ToastUtils.showLongToast("请选择至少购买一件");
					} else {
						if (limit != -1) {
							if (inputCount > limit) {
								ToastUtils.showLongToast("该商品的最大库存为" + limit + "件");
							} else {
								toListener(inputCount);
							}
						} else {
							toListener(inputCount);
						}
					}
				}
			}

		});
	}

	// A count of 0 means delete; any other value is the new count
	private void toListener(int count) {
		// The dialog is dismissed after the callback returns, whether or not a listener is set.
		if (OnCountSelectorListener != null) {
			if (count != 0) {
				OnCountSelectorListener.onCountChange(count);
			} else {
				OnCountSelectorListener.onDelete();
			}

		}
		this.dismiss();
	}

	public CartDialog.onCountSelectorListener getOnCountSelectorListener() {
		return OnCountSelectorListener;
	}

	public void setOnCountSelectorListener(
			CartDialog.onCountSelectorListener onCountSelectorListener) {
		OnCountSelectorListener = onCountSelectorListener;
	}

	public int getLimit() {
		return limit;
	}

	/**
	 * Any value other than -1 is a cap, including 0, with which every typed count is refused.
	 * Setting -1 again removes the cap but keeps the hint from an earlier call.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
		if (limit != -1) {
			mCountEdit.setHint(getContext().getResources().getString(
					R.string.hint_input_count) + "(最大" + limit + "件)");
		}
	}

	/**
	 * onCountChange always receives at least 1, since presets are 1 to 3 and typed counts must be
	 * positive.
	 */
	public interface onCountSelectorListener {
		public void onCountChange(int count);

		public void onDelete();
	}
}
