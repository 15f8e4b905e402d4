/*
 * Shows the registration terms from the bundled asset term.htm in a WebView. Key handling lets
 * D-pad up scroll the page and then, once at the top, hand focus to the back button. Back finishes
 * the screen.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.DBankActivity;

public class AgreementActivity extends DBankActivity {
	WebView webView;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			// After finish the break falls through to super.dispatchKeyEvent, so Back is still
			// passed on.
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (webView != null) {
					int scrollY = webView.getScrollY();
					// At scroll position 0 the up key moves focus out of the page to the back
					// button; otherwise the web view scrolls.
					if (scrollY == 0) {
						((ImageView) this.findViewById(R.id.back_btn))
								.requestFocus();
					} else {
						webView.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, event);
					}
				}
				// Up is always consumed here, even when webView is null.
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.registeragreement);
		webView = (WebView) findViewById(R.id.termWebView);
		webView.loadUrl("file:///android_asset/term.htm");

		((ImageView) this.findViewById(R.id.back_btn))
				.setOnClickListener(new AgreementBackListener(this));
	}
}
