/*
 * Runs a countdown on a TextView. While it ticks, the view is unclickable, grey, and shows the
 * seconds left. When it finishes, the view turns clickable again with green text and a green
 * background.
 */
package com.obrifen.utils;

import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.obrifen.R;

public class CountDownTimerUtils extends CountDownTimer {
	private TextView mTextView;
	public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mTextView = textView;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mTextView.setClickable(false);
		// Integer division truncates, so 59,500 ms remaining shows as 59s.
		mTextView.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
		mTextView.setBackgroundResource(R.drawable.def_home_search);
		mTextView.setTextColor(0xff999999);
		SpannableString spannableString = new SpannableString(mTextView.getText().toString() );
        ForegroundColorSpan span = new ForegroundColorSpan(0xff999999);
        // The span colours the first two characters with the same grey the view's text already
        // has.
        spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.setText(spannableString);
	}

	@Override
	public void onFinish() {
		mTextView.setText("重新获取");
		mTextView.setClickable(true);
		mTextView.setBackgroundResource(R.drawable.def_green_oval);
		mTextView.setTextColor(0xff19bf97);
	}
}
