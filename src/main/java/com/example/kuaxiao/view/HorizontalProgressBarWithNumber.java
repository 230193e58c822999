/*
 * Draws the bar normally, then paints the percentage in a 10sp accent-coloured label that trails
 * the filled part of the bar.
 */
package com.example.kuaxiao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that writes its progress as a number ("45%") at the end of the bar.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint.setColor(0xFFE8503A);
		paint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Uses integer arithmetic, so progress 45 of max 100 gives "45%" and 1 of 3 gives "33%".
		// Math.max keeps a max of 0 from dividing by zero.
		String text = getProgress() * 100 / Math.max(getMax(), 1) + "%";
		float width = paint.measureText(text);
		// x is the end of the filled part, capped at the width minus the text width. Because the
		// text is drawn ending at x, it stays inside the bar and is clamped to 0 on the left.
		float x = Math.min(getWidth() * getProgress() / (float) Math.max(getMax(), 1), getWidth() - width);
		// The ascent is negative, so subtracting ascent and descent centres the glyphs vertically
		// around half the height.
		canvas.drawText(text, Math.max(x - width, 0), (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
	}
}
