/*
 * Draws a row of count dots centered in the view, with the dot at the selected index in its own
 * color. setCount measures the view again and redraws it, while setSeletion only redraws; sizes
 * and colors come from XML, with dp-based defaults.
 */
package com.evvifen.belencre.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evvifen.belencre.R;

/**
 * 轮播图下方的圆点指示器，当前页的圆点用另一种颜色。
 */
public class FlowIndicator extends View {

	/**
	 * seleted starts at 0, so the first dot is highlighted until setSeletion is called; an index
	 * outside 0 to count-1 highlights none.
	 */
	private int count, seleted, seletedColor, normalColor;
	private float radius, space;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		count = a.getInteger(R.styleable.FlowIndicator_count, 0);
		space = a.getDimension(R.styleable.FlowIndicator_space, 6 * density);
		radius = a.getDimension(R.styleable.FlowIndicator_radius, 4 * density);
		seletedColor = a.getColor(R.styleable.FlowIndicator_point_seleted_color, 0xffffffff);
		normalColor = a.getColor(R.styleable.FlowIndicator_point_normal_color, 0xff888888);
		a.recycle();
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	public void setSeletion(int index) {
		seleted = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For 3 dots with radius 4, space 6 and no padding, the width is 3*8 + 2*6 = 36, plus 1 to
		// make up for truncating the float sum, giving 37.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * space + 1);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// x starts at the first dot's center, so the row stays centered even when the view is laid
		// out wider than it measured.
		float x = (getWidth() - count * 2 * radius - Math.max(0, count - 1) * space) / 2 + radius, y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == seleted ? seletedColor : normalColor);
			canvas.drawCircle(x, y, radius, paint);
			x += 2 * radius + space;
		}
	}
}
