// Stand-in for the CircleProgress library's DonutProgress (com.github.lzyzsd.circleprogress):
// a small View that draws a ring filled for a progress of 0-100 and a text in its middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * XML attributes such as donut_progress are ignored here, unlike the library's view, which reads
 * them.
 */
public class DonutProgress extends View {
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	private int mProgress = 0;
	private String mText = "";

	public DonutProgress(Context context) {
		this(context, null);
	}

	public DonutProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10;
		float left = (getWidth() - size) / 2 + stroke / 2;
		float top = (getHeight() - size) / 2 + stroke / 2;
		mRect.set(left, top, left + size - stroke, top + size - stroke);
		mRingPaint.setStrokeWidth(stroke);

		mRingPaint.setColor(Color.rgb(204, 204, 204));
		canvas.drawArc(mRect, 0, 360, false, mRingPaint);
		mRingPaint.setColor(Color.rgb(66, 165, 245));
		canvas.drawArc(mRect, -90, mProgress * 360f / 100, false, mRingPaint);

		if (mText != null) {
			mTextPaint.setTextSize(size / 5);
			float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
			canvas.drawText(mText, getWidth() / 2f, baseline, mTextPaint);
		}
	}
}
