/*
 * Runs the clock screen. It reads two boolean preferences and shows them in two checkboxes. On
 * each toggle it writes the preference, restarts the update services of both widget sizes and asks
 * the DigitalClockView to reread and redraw. A receiver registered in onCreate and removed in
 * onDestroy refreshes the view on minute ticks, clock changes and time zone changes. A banner ad
 * stays hidden until it loads, and an interstitial is shown as soon as one loads.
 */
package com.elmera.digital_clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class Clock extends Activity {

	DigitalClockView viewClock;
	String typ = "";
	AdView admob;
	private InterstitialAd interstitialAd;

	/**
	 * Any of the three registered actions triggers update(), which rereads the preferences and
	 * invalidates the view.
	 */
	private BroadcastReceiver b_update = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)
					|| intent.getAction().equals(Intent.ACTION_TIME_TICK)
					|| intent.getAction().equals(Intent.ACTION_TIME_CHANGED))
				viewClock.update();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Both preferences default to false when absent, so the view starts with plain digits and
		// unconverted 24-hour display.
		boolean c = settings.getBoolean("clock", false);
		boolean d = settings.getBoolean("domino", false);

		viewClock = (DigitalClockView) findViewById(R.id.view_clock);

		CheckBox clock = (CheckBox) findViewById(R.id.clock);
		// The stored state is applied before the listener is attached, so this initial setChecked
		// neither writes the preference back nor restarts the services.
		clock.setChecked(c);
		clock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(Clock.this);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("clock", isChecked);
				// commit() writes synchronously, so viewClock.update() below already reads the new
				// value.
				editor.commit();

				startService(new Intent(Clock.this,
						com.elmera.digital_clock.DigitalClockWidgetLarge.UpdateService.class));
				startService(new Intent(Clock.this,
						com.elmera.digital_clock.DigitalClockWidgetSmall.UpdateService.class));

				viewClock.update();
			}

		});

		CheckBox domino = (CheckBox) findViewById(R.id.domino);
		domino.setChecked(d);
		domino.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(Clock.this);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("domino", isChecked);
				editor.commit();

				startService(new Intent(Clock.this,
						com.elmera.digital_clock.DigitalClockWidgetLarge.UpdateService.class));
				startService(new Intent(Clock.this,
						com.elmera.digital_clock.DigitalClockWidgetSmall.UpdateService.class));

				viewClock.update();
			}

		});
		
		admob = (com.google.android.gms.ads.AdView) findViewById(R.id._adView);
		// The banner takes no layout space until onAdLoaded shows it; a failed load or a closed ad
		// hides it again.
		admob.setVisibility(View.GONE);
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		admob.loadAd(adRequest);    
		admob.setAdListener(new AdListener() {    
			@Override
			public void onAdLoaded() {
				admob.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				admob.setVisibility(View.GONE);
			}    

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClosed() {
				admob.setVisibility(View.GONE);
			}

			@Override
			public void onAdLeftApplication() {
			}
		}); 
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(b_update, filter);

		// A plain request goes out through loadInterstitial() before the listener is set, and a
		// keyword request follows it. When a load completes, onAdLoaded shows the ad at once, or
		// requests another plain load if it is not ready.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_id_interactive));
		loadInterstitial();
		
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.d("AdMob", "onAdLoaded");
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					Log.d("AdMob", "Interstitial ad was not ready to be shown.");
					loadInterstitial();
				}
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d("AdMob","Error");
			}
		});
		
		AdRequest keywordRequest = new AdRequest.Builder()
				.addKeyword("game, free, race, car")
				.build();
	    interstitialAd.loadAd(keywordRequest);

	}

	void loadInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		interstitialAd.loadAd(adRequest);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (admob != null)
			admob.resume();
	}

	@Override
	public void onPause() {
		if (admob != null)
			admob.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (admob != null)
			admob.destroy();
		// Pairs with registerReceiver in onCreate; a receiver left registered after destruction
		// leaks the activity.
		unregisterReceiver(b_update);
		super.onDestroy();
	}

	/**
	 * Queries activities with MATCH_DEFAULT_ONLY, the same resolution startActivity uses for
	 * implicit intents. A true result lets callers start the intent without
	 * ActivityNotFoundException.
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public void OnClock(View v) {
	}

	/**
	 * When no app handles ACTION_SET_ALARM, the tap does nothing.
	 */
	public void OnSetAlarm(View v) {
		Intent openClockIntent = new Intent(
				android.provider.AlarmClock.ACTION_SET_ALARM);
		openClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (isIntentAvailable(this, openClockIntent)) {
			startActivity(openClockIntent);
		}
	}

	/**
	 * Tries the store app's market: scheme first and falls back to the web listing; if neither
	 * resolves, nothing opens.
	 */
	public void OnMore(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://search?q=pub:\"Sample Dev\""));
		if (isIntentAvailable(this, intent)) {
			startActivity(intent);
		} else {
			intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Dev"));
			if (isIntentAvailable(this, intent)) {
				startActivity(intent);
			}
		}

	}

	public void OnAbout(View v) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup aboutLayout = (ViewGroup) findViewById(R.id.About_Layout);
		View aboutView = inflater.inflate(R.layout.about,
				aboutLayout);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.about);
		builder.setView(aboutView);
		// A null listener still dismisses the dialog, since AlertDialog buttons close it by
		// default.
		builder.setNeutralButton(R.string.thank, null);
		builder.show();

	}

}
