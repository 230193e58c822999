/*
 * Draws one grey dot per page and a highlight dot on top that tracks the pager. Each dot's radius
 * is half the view's height, and the dots sit 6r apart, centre to centre. move() stores the page
 * count and the fractional position, then redraws.
 */
package com.example.kuaxiao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a pager; the bright dot follows the page as it scrolls.
 */
public class ViewpageIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count = 4;
	private float position;

	public ViewpageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adding the offset to the index lets the highlight slide between dots mid-scroll; 1 plus 0.5
	 * draws it halfway between the second and third dots.
	 */
	public void move(int index, float offset, int count) {
		this.count = count;
		this.position = index + offset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		// With count 4 and a height of 20, r is 10 and the dot centres are 60 px apart.
		float start = (getWidth() - (count * 3 - 1) * r * 2) / 2 + r;
		paint.setColor(0xFFCCCCCC);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(start + i * 6 * r, r, r, paint);
		}
		paint.setColor(0xFFE8503A);
		// The modulo wraps the position, so 4.5 with 4 pages draws halfway between the first and
		// second dots.
		canvas.drawCircle(start + (position % count) * 6 * r, r, r, paint);
	}
}
