// Stand-in for the ads SDK's AdRequest. No ad network exists here, so every load gets no fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

	/** Answers a load as a network without ads would: no fill (code 3), after the call returns. */
	void answer(final AdListener[] listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener[0] != null)
					listener[0].onAdFailedToLoad(3);
			}
		});
	}

	public static class Builder {

		/**
		 * Ignores the keyword; the SDK's builder adds it to the request.
		 */
		public Builder addKeyword(String keyword) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
