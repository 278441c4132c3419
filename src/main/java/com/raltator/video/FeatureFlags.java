/*
 * A feature switch that is hard-coded to report enabled.
 */
package com.raltator.video;

public class FeatureFlags {
	
	public static boolean isEnabled() {
		return true;
	}

}
