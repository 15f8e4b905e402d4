/*
 * Sets up a BaseDialog through chained calls: the title, message, content view, list items,
 * buttons and key listener. Resource ids are resolved through the dialog's own context, and create
 * or show hands back that same dialog. The BaseDialog setters only store values, and BaseDialog
 * lays them out once in its onCreate, so every setter must be called before create or show.
 */
package com.huawei.dbank.mediaq.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Fluent set-up of a BaseDialog: every setter returns the builder, create() returns the dialog.
 */
public final class AlertDialogBuilder {
	private final BaseDialog dialog;

	public AlertDialogBuilder(Context context) {
		dialog = new BaseDialog(context);
	}

	public AlertDialogBuilder setTitle(int titleId) {
		dialog.setTitle(titleId);
		return this;
	}

	public AlertDialogBuilder setTitle(CharSequence title) {
		dialog.setTitle(title);
		return this;
	}

	public AlertDialogBuilder setMessage(int messageId) {
		// getText keeps any styling of the string resource, where getString would give plain text.
		dialog.setMessage(dialog.getContext().getText(messageId));
		return this;
	}

	public AlertDialogBuilder setMessage(CharSequence message) {
		dialog.setMessage(message);
		return this;
	}

	public AlertDialogBuilder setView(View view) {
		dialog.setView(view);
		return this;
	}

	// padding in px on every side of the view
	public AlertDialogBuilder setView(View view, int padding) {
		dialog.setView(view, padding);
		return this;
	}

	public AlertDialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
		// The id must name a string-array resource. The listener gets the clicked row's position.
		dialog.setItems(dialog.getContext().getResources().getTextArray(itemsId), listener);
		return this;
	}

	public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		// Resolves the id and then delegates, so both overloads store the button the same way.
		return setPositiveButton(dialog.getContext().getText(textId), listener);
	}

	public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
		return this;
	}

	public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, dialog.getContext().getText(textId), listener);
		return this;
	}

	public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
		dialog.setOnKeyListener(listener);
		return this;
	}

	// Built at once, as Activity.showDialog builds a dialog before onPrepareDialog finds its views.
	public BaseDialog create() {
		// Dialog.create runs BaseDialog.onCreate, so getButton returns the positive button after
		// this, if one was set.
		dialog.create();
		return dialog;
	}

	public BaseDialog show() {
		// show also runs onCreate first if the dialog has not been created yet.
		dialog.show();
		return dialog;
	}
}
