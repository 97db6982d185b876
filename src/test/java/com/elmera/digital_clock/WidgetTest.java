/*
 * Robolectric tests of the home-screen widgets, with Robolectric's AppWidgetManager shadow acting
 * as the home screen that places widgets and keeps the views their providers push. Placing starts
 * the widget services, which runStartedServices then runs by hand, and assertWidgets reads the
 * clock bitmap set on each widget's image.
 */
package com.elmera.digital_clock;

import static com.elmera.digital_clock.ClockTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	static ShadowAppWidgetManager host() {
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	/** Places a large and a small widget; their updates start the services. */
	static int[] place() {
		// createWidget runs the provider's onUpdate, so each call queues that provider's service
		// start; ids come back large first, small second.
		return new int[] { host().createWidget(DigitalClockWidgetLarge.class, R.layout.widget),
				host().createWidget(DigitalClockWidgetSmall.class, R.layout.widget) };
	}

	/** Runs each service started so far, as Android would. */
	@SuppressWarnings("unchecked")
	static void runStartedServices() throws Exception {
		// Drains the queue of started services, building each from the class named in its intent;
		// create() registers the receiver and startCommand draws. Every call builds new service
		// objects.
		for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null;)
			Robolectric.buildService((Class<Service>) Class.forName(intent.getComponent()
					.getClassName()), intent).create().startCommand(0, 1);
	}

	static void assertWidgets(int[] ids, String set) {
		for (int id : ids) {
			ImageView view = (ImageView) host().getViewFor(id);
			// The widget's view is the image itself, holding the bitmap update() set with
			// setImageViewBitmap.
			String drawn = shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
			assertDigits(drawn, set, 15, 7);
		}
	}

	@Test
	public void placedWidgetsShowTheClockInTheStoredStyle() throws Exception {
		prefs().edit().putBoolean("domino", true).commit();
		timeIs(15, 7);
		int[] ids = place();
		runStartedServices();
		assertWidgets(ids, "dd");
	}

	@Test
	public void boxChangeOnTheMainScreenRedrawsTheWidgets() throws Exception {
		timeIs(15, 7);
		int[] ids = place();
		runStartedServices();
		assertWidgets(ids, "d");
		start().findViewById(R.id.domino).performClick();
		runStartedServices();
		assertWidgets(ids, "dd");
	}

	@Test
	public void minuteTickRedrawsTheWidgets() throws Exception {
		timeIs(15, 7);
		int[] ids = place();
		runStartedServices();
		// The style changes without any service start, so only the receiver registered in the
		// services' onCreate can redraw.
		prefs().edit().putBoolean("domino", true).commit();
		app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertWidgets(ids, "dd");
	}
}
