/*
 * Draws an HH MM clock face into an offscreen bitmap the size of a background image, then copies
 * it to the screen. update() reads the "domino" and "clock" preferences and invalidates. onDraw
 * then reads the time, converts it to 12-hour form when "clock" is set, loads digit images for the
 * chosen style, and places both digit pairs with drawDigits. Horizontal positions are scaled from
 * a 320-pixel layout to the background's width, so the background must be decoded before measuring
 * or drawing.
 */
package com.elmera.digital_clock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import java.util.Date;

@SuppressLint("DrawAllocation")
public class DigitalClockView extends View {

	Bitmap screen = null;
	/**
	 * Ten digit images indexed by digit value; style records whether the held set is the domino
	 * one.
	 */
	Bitmap digits[] = null;
	Bitmap background = null;
	Bitmap b2 = null;
	Paint paint = null;
	boolean style = false;
	int hours = -1;
	int minutes = -1;
	int on_click = 0;
    boolean domino = false;
    boolean clock = false;

	public DigitalClockView(Context context) {
		super(context);

		if (background == null) {

			// Decoding here, before any layout pass, lets onMeasure read the background's size.
			background = BitmapFactory.decodeResource(getResources(), R.drawable.background);
			b2 = BitmapFactory.decodeResource(getResources(), R.drawable.b2);

		}
		update();

	}

	public DigitalClockView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (background == null) {

			background = BitmapFactory.decodeResource(getResources(), R.drawable.background);
			b2 = BitmapFactory.decodeResource(getResources(), R.drawable.b2);

		}
		update();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int preferred = background.getWidth();
		return getMeasurement(measureSpec, preferred);
	}

	private int measureHeight(int measureSpecHeight) {
		int preferred = background.getHeight();
		return getMeasurement(measureSpecHeight, preferred);
	}

	/**
	 * EXACTLY takes the parent's size, AT_MOST caps the preferred size, and other modes use it as
	 * is; for example, a 320-pixel background under AT_MOST 280 measures 280.
	 */
	private int getMeasurement(int measureSpec, int preferred) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement = 0;

		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.EXACTLY:
			measurement = specSize;
			break;
		case MeasureSpec.AT_MOST:
			measurement = Math.min(preferred, specSize);
			break;
		default:
			measurement = preferred;
			break;
		}

		return measurement;
	}

	/**
	 * Expects one or two decimal digits: "7" draws 0 then 7, and "15" draws 1 then 5. Both images
	 * are centred vertically, and the second sits 67 × dt to the right, where dt = background
	 * width / 320; a 640-pixel background gives a 134-pixel step.
	 */
	void drawDigits(Canvas c, String value, int x) {
		int digit = 0;

		if (value.length() == 1) {
			digit = 0;
		} else {
			digit = value.charAt(0) - '0';
		}
		c.drawBitmap(
				digits[digit],
				x,
				(background.getHeight() >> 1)
						- (digits[digit].getHeight() >> 1), paint);

		if (value.length() == 1) {
			digit = value.charAt(0) - '0';
		} else {
			digit = value.charAt(1) - '0';
		}

		final float dt = (float) background.getWidth() / 320;
		c.drawBitmap(
				digits[digit],
				x + 67f * dt,
				(background.getHeight() >> 1)
						- (digits[digit].getHeight() >> 1), paint);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		int hrs = 12;
		int min = 0;
		
		// In the layout editor no time is read and the face shows 12:00.
		if (!isInEditMode()) {
			Date date = new Date();
			hrs = date.getHours();
			min = date.getMinutes();
		}

		
		// 12-hour mode subtracts 12 from hours above 12 and shows hour 0 as 12.
		if (clock)
			if (hrs > 12)
				hrs = hrs - 12;
			else if (hrs == 0)
				hrs = 12;
		
		// Digit bitmaps are only reloaded when missing or when the style changes
		if (domino || digits != null && style == domino) {

			// With domino on, domino images are decoded when none are held or the plain set is
			// held. With domino off, a held plain set is kept; otherwise the else branch decodes
			// the plain images.
			if (digits == null || style != domino && domino) {

				digits = new Bitmap[10];

				digits[0] = BitmapFactory.decodeResource(getResources(),
						R.drawable.dd0);
				digits[1] = BitmapFactory.decodeResource(getResources(),
						R.drawable.dd1);
				digits[2] = BitmapFactory.decodeResource(getResources(),
						R.drawable.dd2);
				digits[3] = BitmapFactory.decodeResource(getResources(),
						R.drawable.dd3);
				digits[4] = BitmapFactory.decodeResource(getResources(),
						R.drawable.dd4);
				digits[5] = BitmapFactory.decodeResource(getResources(),
						R.drawable.dd5);
				digits[6] = BitmapFactory.decodeResource(getResources(),
						R.drawable.dd6);
				digits[7] = BitmapFactory.decodeResource(getResources(),
						R.drawable.dd7);
				digits[8] = BitmapFactory.decodeResource(getResources(),
						R.drawable.dd8);
				digits[9] = BitmapFactory.decodeResource(getResources(),
						R.drawable.dd9);

			}

		} else {

			digits = new Bitmap[10];

			digits[0] = BitmapFactory.decodeResource(getResources(),
					R.drawable.d0);
			digits[1] = BitmapFactory.decodeResource(getResources(),
					R.drawable.d1);
			digits[2] = BitmapFactory.decodeResource(getResources(),
					R.drawable.d2);
			digits[3] = BitmapFactory.decodeResource(getResources(),
					R.drawable.d3);
			digits[4] = BitmapFactory.decodeResource(getResources(),
					R.drawable.d4);
			digits[5] = BitmapFactory.decodeResource(getResources(),
					R.drawable.d5);
			digits[6] = BitmapFactory.decodeResource(getResources(),
					R.drawable.d6);
			digits[7] = BitmapFactory.decodeResource(getResources(),
					R.drawable.d7);
			digits[8] = BitmapFactory.decodeResource(getResources(),
					R.drawable.d8);
			digits[9] = BitmapFactory.decodeResource(getResources(),
					R.drawable.d9);

		}

		// Recording the style lets later draws skip decoding while the preference is unchanged.
		style = domino;

		final int w = background.getWidth();
		final int h = background.getHeight();

		if (screen != null) {
			screen.recycle();
			screen = null;
		}

		screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(screen);
		// Density 0 disables density scaling of the bitmaps drawn here, so positions stay in
		// background pixels.
		c.setDensity(0);

		paint = new Paint();

		c.drawBitmap(background, 0f, 0f, paint);
		c.drawBitmap(b2, (w >> 1) - (b2.getWidth() >> 1),
				(h >> 1) - (b2.getHeight() >> 1), paint);

		final float dt = (float) background.getWidth() / 320;

		// Concatenation yields one or two characters, which drawDigits pads, so 9:05 draws as 09
		// and 05.
		drawDigits(c, "" + hrs, (int) (23f * dt));
		drawDigits(c, "" + min, (int) (167f * dt));
		canvas.drawBitmap(screen, 0f, 0f, new Paint());

	}

	/**
	 * Skipped in the layout editor; otherwise stores both flags for the next onDraw and schedules
	 * it via invalidate().
	 */
	void update() {

		if (!isInEditMode()) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getContext());
			domino = prefs.getBoolean("domino", false);
            clock = prefs.getBoolean("clock", false);
			invalidate();
		}
	}

}
