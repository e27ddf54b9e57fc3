/*
 * ListView placed inside another list's rows; it measures the full height of all its rows with an
 * unbounded AT_MOST spec, so it never scrolls by itself.
 */
package com.evvifen.belencre.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在列表行中的列表，量出全部行的高度，不自己滚动。
 */
public class DG_ListView extends ListView {

	public DG_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
