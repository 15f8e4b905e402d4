/*
 * Wraps the inflated footer layout in a LinearLayout so a list can use it as a footer row.
 * setDescription changes its text.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;

public class PullRefreshListViewFooter extends LinearLayout {
	private LinearLayout contentLayout;
	private TextView descText;

	public PullRefreshListViewFooter(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				-1, -2);
		contentLayout = ((LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.pull_refresh_listview_footer, null));
		addView(contentLayout, layoutParams);
		setGravity(80);

		// The lookup runs after addView, since findViewById searches only this view's attached
		// children.
		descText = ((TextView) findViewById(R.id.listview_footer_desc));
	}

	public final void setDescription(String desc) {
		descText.setText(desc);
	}
}
