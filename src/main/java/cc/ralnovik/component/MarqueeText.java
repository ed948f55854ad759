/*
 * Shows one line of bold sans-serif text in a horizontal LinearLayout and keeps it no wider than
 * the screen. setText creates the single TextView on first use and cuts the text to MAX_LENGTH
 * characters plus "...". It then measures the text with mPaint; while the width exceeds
 * LayoutData.mScreenWidth, it lowers MAX_LENGTH by one and retries. setTextSize and getShowWitdh
 * measure again with the same Paint, so mTextWidth follows the current text, size and typeface.
 */
package cc.ralnovik.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnovik.RalnovikUtils;
import cc.ralnovik.R;
import cc.ralnovik.data.LayoutData;

public class MarqueeText extends LinearLayout {
	private TextView mTextView;
	private int mTextColor = Color.WHITE;
	/**
	 * Character limit before "..." is appended; setText lowers it for good, so later calls start
	 * from the reduced limit.
	 */
	private int MAX_LENGTH = 100;
	private float mTextWidth = 0;
	private String mContent;
	private Context mContext;
	private Paint mPaint;
	private float mTextSize;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(getWidth(), heightMeasureSpec);
	}

	@SuppressLint("NewApi")
	public MarqueeText(Context ctx, int textSize) {
		super(ctx);
		mContext = ctx;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setTransitionGroup(true);
		}
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.HORIZONTAL);
		// A non-positive size falls back to the marquee_text_size dimension; either way the value
		// is treated as pixels and applied with COMPLEX_UNIT_PX.
		if (textSize > 0) {
			mTextSize = textSize;
		} else {
			mTextSize = mContext.getResources().getDimension(R.dimen.marquee_text_size);
		}
		// Used only to measure text width; its size and typeface are copied from the TextView
		// before each measurement.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(1);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public String getContent() {
		return mContent;
	}

	/**
	 * Before the first setText the size is only stored, and it is applied when the TextView is
	 * created.
	 */
	public void setTextSize(int size) {
		if (size > 0) {
			mTextSize = size;
			if (null != mTextView) {
				mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				mPaint.setTextSize(mTextView.getTextSize());
				mPaint.setTypeface(mTextView.getTypeface());
				mTextWidth = mPaint.measureText(mTextView.getText().toString());
			}
		}
	}

	public void setText(String text) {
		mContent = "";
		mContent = text;
		if (mTextView == null) {
			mTextView = new TextView(mContext);
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			mTextView.setMaxWidth(Integer.MAX_VALUE);
			mTextView.setSingleLine(true);
			mTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			mTextView.requestLayout();
			mTextView.invalidate();
			removeAllViews();
			addView(mTextView);
		}
		mTextView.setTextColor(mTextColor);
		// Example: with MAX_LENGTH 100, a 120-character string becomes its first 100 characters
		// plus "...", 103 characters in all.
		if (mContent.length() > MAX_LENGTH) {
			mContent = mContent.substring(0, MAX_LENGTH) + "...";
		}
		mTextView.setText(mContent);
		mPaint.setTextSize(mTextView.getTextSize());
		mPaint.setTypeface(mTextView.getTypeface());
		mTextWidth = mPaint.measureText(mTextView.getText().toString());
		// 文字宽度超出屏幕时缩短最大长度后重新设置原文本
		if (mTextWidth > (LayoutData.mScreenWidth)) {
			MAX_LENGTH--;
			setText(text);
		}

	}

	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}

	public int getTextLength() {
		// Counts the possibly truncated content with spaces removed, e.g. "a b..." gives 5.
		return mContent.replace(" ", "").length();
	}

	public float getShowWitdh() {
		mTextWidth = mPaint.measureText(mTextView.getText().toString());
		return mTextWidth;
	}

	public void setMarqueeTextColor(String color) {
		// The parsed color is kept for later setText calls; it reaches an existing TextView now
		// only when it is not -1.
		mTextColor = RalnovikUtils.parseColorString2Int(color);
		if (mTextView != null && mTextColor != -1) {
			mTextView.setTextColor(mTextColor);
		}
	}
}
