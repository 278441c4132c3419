/*
 * Passes an event ID straight to FlurryAgent.logEvent and adds nothing else.
 */
package com.raltator.video;

import com.flurry.android.FlurryAgent;

public class AnalyticsLogger {
	
	public static void logEvent(String eventId) {
		FlurryAgent.logEvent(eventId);
	}

}
