package com.huawei.dbank.mediaq.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Button of BaseDialog, and of layouts that name it, showing a text label.
 */
public final class DialogImageButton extends Button {

	public DialogImageButton(Context context) {
		super(context);
	}

	public DialogImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLabel(String label) {
		setText(label);
	}

	// Size of the label in px.
	public void setWidth(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	// A drawable resource for the background; -1 keeps the default.
	public void setStyle(int style) {
		if (style != -1) {
			setBackgroundResource(style);
		}
	}
}
