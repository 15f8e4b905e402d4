/*
 * An ImageView that carries a public string tag, empty by default, with three constructors that
 * pass their arguments straight to ImageView.
 */
package com.huawei.dbank.mediaq.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
	public String tag = "";

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
