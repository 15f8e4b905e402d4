/*
 * A Dialog that keeps each part given to its setters in a field and builds its whole layout in
 * code, once, in onCreate. The layout is a vertical panel holding the title, message, item list,
 * padded content view and a row of buttons, and each part is added only when it was set. Item rows
 * and buttons both call their listener with this dialog and then dismiss it, so a listener need
 * not dismiss. Because onCreate reads the fields, anything set after onCreate has run does not
 * appear.
 */
package com.huawei.dbank.mediaq.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Alert-style dialog: title, message, an optional content view and up to two DialogImageButtons,
 * built in onCreate from what was set before. A button click calls its listener and then
 * dismisses the dialog.
 */
public class BaseDialog extends Dialog {
	private CharSequence title;
	private CharSequence message;
	private View view;
	private int viewPadding;
	private CharSequence[] items;
	private DialogInterface.OnClickListener itemsListener;
	private CharSequence positiveText;
	private CharSequence negativeText;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	private DialogImageButton positiveButton;

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/**
	 * Stores the title for a TextView in the panel instead of passing it to the window, whose
	 * title bar onCreate removes.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public void setMessage(CharSequence message) {
		this.message = message;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Package-private and final, so only callers in this package such as AlertDialogBuilder set
	 * padding, items and buttons.
	 */
	final void setView(View view, int padding) {
		this.view = view;
		this.viewPadding = padding;
	}

	final void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
		this.items = items;
		this.itemsListener = listener;
	}

	final void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
		// Any which other than BUTTON_POSITIVE, BUTTON_NEUTRAL included, is stored as the negative
		// button.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			positiveText = text;
			positiveListener = listener;
		} else {
			negativeText = text;
			negativeListener = listener;
		}
	}

	/**
	 * The positive button, or null before onCreate or when none was set.
	 */
	public DialogImageButton getButton() {
		return positiveButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView. The panel's own title view takes the place of the
		// window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		if (title != null) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(20);
			titleView.setPadding(24, 16, 24, 16);
			panel.addView(titleView);
		}
		if (message != null) {
			TextView messageView = new TextView(context);
			// The id android.R.id.message lets other code find this view with findViewById once
			// the dialog is created.
			messageView.setId(android.R.id.message);
			messageView.setText(message);
			messageView.setPadding(24, 16, 24, 16);
			panel.addView(messageView);
		}
		if (items != null) {
			ListView listView = new ListView(context);
			listView.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, items));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					if (itemsListener != null) {
						// position is the row index: a click on the second item passes 1.
						itemsListener.onClick(BaseDialog.this, position);
					}
					dismiss();
				}
			});
			panel.addView(listView);
		}
		if (view != null) {
			FrameLayout frame = new FrameLayout(context);
			// Pads all four sides equally. viewPadding is 0 unless setView(view, padding) was
			// used.
			frame.setPadding(viewPadding, viewPadding, viewPadding, viewPadding);
			frame.addView(view);
			panel.addView(frame);
		}
		// The button row is added to the panel even when neither button was set.
		LinearLayout buttons = new LinearLayout(context);
		if (positiveText != null) {
			// Added first, so the positive button sits to the left of the negative one.
			positiveButton = addButton(buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
		}
		if (negativeText != null) {
			addButton(buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
		}
		panel.addView(buttons);
		setContentView(panel);
	}

	private DialogImageButton addButton(LinearLayout buttons, CharSequence text,
			final DialogInterface.OnClickListener listener, final int which) {
		DialogImageButton button = new DialogImageButton(getContext());
		button.setLabel(text.toString());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(BaseDialog.this, which);
				}
				dismiss();
			}
		});
		// A width of 0 with weight 1 splits the row evenly, so two buttons each take half of it.
		buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}
}
