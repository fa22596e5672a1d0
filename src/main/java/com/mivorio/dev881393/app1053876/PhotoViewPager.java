/*
 * A ViewPager that adds no behaviour of its own; the AttributeSet constructor lets layout XML
 * inflate it.
 */
package com.mivorio.dev881393.app1053876;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager
		extends ViewPager
{
	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
