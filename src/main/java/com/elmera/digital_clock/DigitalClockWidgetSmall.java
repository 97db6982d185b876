/*
 * Reuses the large widget, overriding both hooks: service() names the nested UpdateService below,
 * which hides the inherited one, and that service's provider() limits updates to this provider's
 * widgets.
 */
package com.elmera.digital_clock;

/** The small home-screen widget: the large one's code, with its own size (res/xml/widget_small.xml). */
public class DigitalClockWidgetSmall extends DigitalClockWidgetLarge {

	@Override
	Class<?> service() {
		return UpdateService.class;
	}

	public static class UpdateService extends DigitalClockWidgetLarge.UpdateService {

		@Override
		Class<?> provider() {
			return DigitalClockWidgetSmall.class;
		}
	}
}
