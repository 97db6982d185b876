/*
 * Renders the running app to PNG files: it opens the main screen, places one widget of each size
 * through WidgetTest's helpers, runs the services they start, then draws each view into a bitmap
 * and saves it. Native graphics mode makes these draws produce real pixels.
 */
package com.elmera.digital_clock;

import static com.elmera.digital_clock.WidgetTest.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would (mvn test -Dtest=Start): the main screen, resumed, and one large
 * and one small widget with their services run. Writes a PNG of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Clock clock = ClockTest.start();
		int[] ids = place();
		runStartedServices();
		save("main", clock.getWindow().getDecorView(), 0, 0);
		// The home screen lays each widget out at its provider's minimum size (res/xml).
		save("widget_large", host().getViewFor(ids[0]), 250, 110);
		save("widget_small", host().getViewFor(ids[1]), 110, 40);
	}

	static void save(String name, View view, int width, int height) throws Exception {
		// A zero width keeps the size from the window's own layout in setup(); widget views get an
		// exact measure and layout here, and createBitmap rejects a zero width or height, so every
		// view saved must have a size.
		if (width > 0) {
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// FileOutputStream fails if target/ does not exist; the path is relative to the working
		// directory.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file.getAbsolutePath());
	}
}
