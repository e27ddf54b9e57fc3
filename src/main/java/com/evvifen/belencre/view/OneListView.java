/*
 * The same pull-to-refresh list as XListView under another name, with a listener interface that
 * XListView's setXListViewListener also accepts.
 */
package com.evvifen.belencre.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 单列的下拉刷新、上拉加载列表，与 XListView 相同。
 */
public class OneListView extends XListView {

	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	public OneListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
