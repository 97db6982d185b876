// Stand-in for the ads SDK's banner view: it can be placed in a layout and never gets an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private final AdListener[] listener = new AdListener[1];

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		listener[0] = adListener;
	}

	/**
	 * Always fails with code 3 here; the SDK's banner requests an ad.
	 */
	public void loadAd(AdRequest request) {
		request.answer(listener);
	}

	public void pause() {
	}

	public void resume() {
	}

	/** A destroyed banner tells no listener of a pending answer. */
	public void destroy() {
		listener[0] = null;
	}
}
