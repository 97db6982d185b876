/*
 * Robolectric tests of the Clock screen and its DigitalClockView, each run with fresh preferences.
 * timeIs pins the clock by moving the default time zone, and drawings are checked through the text
 * the shadow bitmap keeps of each drawn drawable and its position. Other tests click buttons by
 * label, inspect the intents, services, dialogs and receivers Robolectric records, and fire the ad
 * stubs' listeners through reflection.
 */
package com.elmera.digital_clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/** Sets the default time zone so that the clock reads h:m:00 now, for a whole minute. */
	static void timeIs(int h, int m) {
		long day = 86400000L;
		// Java's % keeps the dividend's sign, so a day is added and % taken again to land in 0 to
		// one day. E.g. at 10:00:30 UTC, asking for 15:07 gives +5:06:30, so local time reads
		// 15:07:00.
		long off = ((h * 3600000L + m * 60000L - System.currentTimeMillis()) % day + day) % day;
		// Past half a day the offset wraps to a negative one, staying within 12 hours and within
		// an int: 15:07 asked at 20:00 UTC gives 19:07, used as -4:53.
		TimeZone.setDefault(new SimpleTimeZone((int) (off > day / 2 ? off - day : off), "test"));
	}

	/** The bitmaps a fresh draw of the view lists, e.g. "drawable/d7 at (90,15)". */
	static String drawn(View view) {
		// The view is drawn with no measure or layout pass; 320 by 120 is the background size the
		// measure test checks.
		Bitmap bitmap = Bitmap.createBitmap(320, 120, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return shadowOf(bitmap).getDescription();
	}

	static void assertDigits(String drawn, String set, int h, int m) {
		// E.g. 15:07 with set d expects d1, d5, d0 and d7 at x = 23, 90, 167 and 234; the
		// drawable/ prefix keeps set d from matching dd names.
		String[] digits = { set + h / 10 + " at (23,", set + h % 10 + " at (90,",
				set + m / 10 + " at (167,", set + m % 10 + " at (234," };
		for (String digit : digits)
			assertTrue(digit + " in " + drawn, drawn.contains("drawable/" + digit));
	}

	static Clock start() {
		return Robolectric.buildActivity(Clock.class).setup().get();
	}

	static boolean click(Clock clock, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches substrings regardless of case, hence the exact-text check;
		// performClick returns true only if a click listener ran.
		clock.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
			if (view instanceof Button && ((Button) view).getText().toString().equals(text))
				return view.performClick();
		return false;
	}

	@Test
	public void opensWithStoredBoxesAndItsButtons() {
		prefs().edit().putBoolean("clock", true).commit();
		Clock clock = start();
		assertSame(clock.viewClock, clock.findViewById(R.id.view_clock));
		assertTrue(((CheckBox) clock.findViewById(R.id.clock)).isChecked());
		assertFalse(((CheckBox) clock.findViewById(R.id.domino)).isChecked());
		for (String text : new String[] { "Clock", "Set alarm", "More", "About" })
			assertTrue(text, click(clock, text));
	}

	@Test
	public void clockViewDrawsTimeOverBackgroundAndOverlay() {
		timeIs(15, 7);
		String drawn = drawn(start().viewClock);
		// The background is listed without a position and the b2 drawable at a fixed spot; with
		// the 12-hour setting unset, 15 stays 15.
		assertTrue(drawn, drawn.contains("drawable/background\n"));
		assertTrue(drawn, drawn.contains("drawable/b2 at (155,30)"));
		assertDigits(drawn, "d", 15, 7);
	}

	@Test
	public void twelveHourModeShowsHoursOneToTwelve() {
		prefs().edit().putBoolean("clock", true).commit();
		DigitalClockView view = start().viewClock;
		// Pairs of a 24-hour hour and the 12-hour hour expected: 13 shows 01, noon 12 and midnight
		// 12.
		int[][] cases = { { 13, 1 }, { 12, 12 }, { 0, 12 } };
		for (int[] c : cases) {
			// No update() runs between cases, so the view must read the time when drawn, whereas a
			// style change needs update().
			timeIs(c[0], 30);
			assertDigits(drawn(view), "d", c[1], 30);
		}
	}

	@Test
	public void digitSetFollowsEachStyleChange() {
		timeIs(15, 7);
		DigitalClockView view = start().viewClock;
		boolean[] styles = { true, false, true };
		for (boolean domino : styles) {
			prefs().edit().putBoolean("domino", domino).commit();
			view.update();
			assertDigits(drawn(view), domino ? "dd" : "d", 15, 7);
		}
	}

	@Test
	public void measuredSizeIsTheBackgroundsWithinTheSpec() {
		DigitalClockView view = start().viewClock;
		// Rows are mode, spec size and expected width: an exact spec wins, at-most caps the 320
		// background width at 200, while 500 or no limit leave 320.
		int[][] cases = { { MeasureSpec.EXACTLY, 100, 100 }, { MeasureSpec.AT_MOST, 200, 200 },
				{ MeasureSpec.AT_MOST, 500, 320 }, { MeasureSpec.UNSPECIFIED, 0, 320 } };
		for (int[] c : cases) {
			view.measure(MeasureSpec.makeMeasureSpec(c[1], c[0]),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			assertEquals(c[2], view.getMeasuredWidth());
			assertEquals(120, view.getMeasuredHeight());
		}
	}

	@Test
	public void timeBroadcastsRedrawWhileTheScreenLives() {
		ActivityController<Clock> controller = Robolectric.buildActivity(Clock.class).setup();
		Clock clock = controller.get();
		String[] actions = { Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED,
				Intent.ACTION_TIMEZONE_CHANGED };
		for (String action : actions) {
			// Flipping the stored style first means domino changes only if this action made the
			// screen reload its preferences; idle() delivers the broadcast.
			boolean domino = !clock.viewClock.domino;
			prefs().edit().putBoolean("domino", domino).commit();
			app().sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(action, domino, clock.viewClock.domino);
		}
		// One tick receiver while the screen lives and none after destroy; no widget service runs
		// in this test to add one.
		assertEquals(1, shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
	}

	static void checkBoxStoresStartsWidgetsAndRedraws(int id, String key) {
		Clock clock = start();
		timeIs(15, 7);
		((CheckBox) clock.findViewById(id)).performClick();
		// Fresh preferences start unchecked, so the click must store true, start the large then
		// the small service, and redraw: 15:07 in 12-hour mode shows 03:07.
		assertTrue(prefs().getBoolean(key, false));
		assertEquals(DigitalClockWidgetLarge.UpdateService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(DigitalClockWidgetSmall.UpdateService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertDigits(drawn(clock.viewClock), key.equals("domino") ? "dd" : "d",
				key.equals("clock") ? 3 : 15, 7);
	}

	@Test
	public void twelveHourBoxStoresStartsWidgetsAndRedraws() {
		checkBoxStoresStartsWidgetsAndRedraws(R.id.clock, "clock");
	}

	@Test
	public void dominoBoxStoresStartsWidgetsAndRedraws() {
		checkBoxStoresStartsWidgetsAndRedraws(R.id.domino, "domino");
	}

	@Test
	public void setAlarmOpensTheSystemsAlarmScreenOnlyWhereOneExists() {
		Clock clock = start();
		// With activity checks on, Robolectric refuses to start intents nothing resolves, so the
		// first click must start nothing; once the alarm action resolves, the click opens it.
		shadowOf(app()).checkActivities(true);
		click(clock, "Set alarm");
		assertNull(shadowOf(clock).getNextStartedActivity());
		Intent alarm = new Intent(AlarmClock.ACTION_SET_ALARM);
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(alarm, new ResolveInfo());
		click(clock, "Set alarm");
		assertEquals(alarm.getAction(), shadowOf(clock).getNextStartedActivity().getAction());
	}

	static Intent more(boolean store, boolean web) {
		Clock clock = start();
		String[] pages = { "market://search?q=pub:\"Sample Dev\"",
				"https://play.google.com/store/apps/developer?id=Sample+Dev" };
		// Makes the store-scheme page, the https page, or both resolvable, then returns what More
		// started, or null.
		boolean[] resolves = { store, web };
		for (int i = 0; i < 2; i++)
			if (resolves[i])
				shadowOf(app().getPackageManager()).addResolveInfoForIntent(
						new Intent(Intent.ACTION_VIEW, Uri.parse(pages[i])), new ResolveInfo());
		click(clock, "More");
		return shadowOf(clock).getNextStartedActivity();
	}

	@Test
	public void moreOpensThePublishersStorePage() {
		assertEquals("market", more(true, true).getData().getScheme());
	}

	@Test
	public void moreFallsBackToTheWebPageThenToNothing() {
		assertNull(more(false, false));
		assertEquals("https", more(false, true).getData().getScheme());
	}

	@Test
	public void aboutShowsItsOwnDialog() {
		click(start(), "About");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("About", shadowOf(dialog).getTitle());
		assertNotNull(dialog.findViewById(R.id.About_Layout));
		assertEquals("Thanks", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only the object's own class, so the field must be declared in that
		// stub class itself.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static AdListener listener(Object ad) throws Exception {
		// The stubs hold their listener in a one-element array, which AdRequest's posted answer
		// also reads.
		return ((AdListener[]) field(ad, "listener"))[0];
	}

	@Test
	public void bannerShowsOnlyWhileAnAdIsLoaded() throws Exception {
		Clock clock = start();
		assertEquals(View.GONE, clock.admob.getVisibility());
		listener(clock.admob).onAdLoaded();
		assertEquals(View.VISIBLE, clock.admob.getVisibility());
		listener(clock.admob).onAdFailedToLoad(3);
		assertEquals(View.GONE, clock.admob.getVisibility());
		listener(clock.admob).onAdLoaded();
		listener(clock.admob).onAdClosed();
		assertEquals(View.GONE, clock.admob.getVisibility());
	}

	@Test
	public void interstitialLoadsItsUnitAtStartAndLoadsAgainWhenNotReady() throws Exception {
		Clock clock = start();
		Object ad = field(clock, "interstitialAd");
		assertEquals(clock.getString(R.string.admob_id_interactive), field(ad, "adUnitId"));
		listener(ad).onAdLoaded();
		// Delivers the no-fill answer to the reload Clock made on finding the interstitial not
		// ready; the expected log is the two earlier errors, Clock's onAdLoaded line, its
		// not-ready message, then the error for that answer.
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdMob"))
			logs.add(item.msg);
		assertEquals(Arrays.asList("Error", "Error", "onAdLoaded",
				"Interstitial ad was not ready to be shown.", "Error"), logs);
	}
}
