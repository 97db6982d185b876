// Stand-in for the ads SDK's AdRequest: the keywords a request carries. No ad network exists here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

	final List<String> keywords;

	AdRequest(List<String> keywords) {
		this.keywords = keywords;
	}

	/** Answers a load as a network without ads would: no fill (code 3), after the call returns. */
	void answer(final String unit, final AdListener[] listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.i("Ads", unit + " " + keywords + ": no fill");
				if (listener[0] != null)
					listener[0].onAdFailedToLoad(3);
			}
		});
	}

	public static class Builder {
		private final List<String> keywords = new ArrayList<String>();

		public Builder addKeyword(String keyword) {
			keywords.add(keyword);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(keywords);
		}
	}
}
