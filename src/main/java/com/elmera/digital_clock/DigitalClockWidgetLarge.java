/*
 * Keeps home-screen widgets showing the time: the provider's update only starts a service, which
 * draws a DigitalClockView into a bitmap and pushes it to all of its provider's widgets. The
 * service redraws on each start and on every time broadcast its receiver gets between onCreate and
 * onDestroy. The service() and provider() hooks pair each provider with its own service, so a
 * subclass can reuse the rest.
 */
package com.elmera.digital_clock;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.widget.RemoteViews;

/**
 * Home-screen widget showing the clock as the main screen draws it. Its update starts the
 * UpdateService, which redraws the widgets every minute. DigitalClockWidgetSmall reuses this code.
 */
public class DigitalClockWidgetLarge extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// The given ids go unused, since update() finds all of the provider's widgets itself;
		// starting a service that already runs only calls onStartCommand again, which redraws.
		context.startService(new Intent(context, service()));
	}

	Class<?> service() {
		return UpdateService.class;
	}

	public static class UpdateService extends Service {

		/** Same actions as the main screen's receiver: ACTION_TIME_TICK needs one registered in code. */
		private BroadcastReceiver b_update = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				update();
			}
		};

		@Override
		public void onCreate() {
			super.onCreate();
			// Registering once per service object here means repeated starts add no second
			// receiver.
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			registerReceiver(b_update, filter);
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			update();
			return START_STICKY;
		}

		@Override
		public void onDestroy() {
			unregisterReceiver(b_update);
			super.onDestroy();
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		Class<?> provider() {
			return DigitalClockWidgetLarge.class;
		}

		/** Draws the clock with the stored preferences and pushes it to all of this provider's widgets. */
		void update() {
			// A new view on each call picks up the stored preferences; the bitmap takes the
			// background drawable's size.
			DigitalClockView view = new DigitalClockView(this);
			Bitmap bitmap = Bitmap.createBitmap(view.background.getWidth(),
					view.background.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));

			RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget);
			views.setImageViewBitmap(R.id.widget_clock, bitmap);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this,
					provider())), views);
		}
	}
}
