/*
 * A grid that measures itself tall enough for all its items rather than a scrolling window. It
 * also writes that height into its own layout params.
 */
package com.britedex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrapContentGridView extends GridView {

	public WrapContentGridView(Context context) {
		super(context);
	}

	public WrapContentGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapContentGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with the largest possible height so that every item is laid out
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is Integer.MAX_VALUE shifted right by two, because a MeasureSpec holds its mode
		// in the top two bits and the size must fit in the rest.
		super.onMeasure(widthMeasureSpec, expandSpec);
		android.view.ViewGroup.LayoutParams params = getLayoutParams();
		// Storing the measured height makes later layout passes use this exact height.
		params.height = getMeasuredHeight();
	}


}
