/*
 * Builds an AdManager for an activity on the START_APP network, taking the banner and full-screen
 * unit IDs from the cached remote config. Each ID and the app ID become empty strings when
 * FeatureFlags.isEnabled is false. It returns true, so the configured values pass through.
 */
package com.raltator.video;

import android.app.Activity;

import com.astech.lib.monetize.ads.AdManager;
import com.astech.lib.monetize.ads.AdManager.AdManagerBuilder;
import com.astech.lib.monetize.ads.AdManager.AdNetwork;
import com.astech.lib.monetize.config.AdEligibility;
import com.astech.lib.monetize.config.RemoteConfig;

public class AdRequestHelper {
	
	public static AdManager buildAdRequest(Activity activity) {
		
		RemoteConfig remoteConfig = AdEligibility.loadCachedConfig();
		
		return new AdManagerBuilder(activity)
		        .setBannerId(FeatureFlags.isEnabled() ? remoteConfig.getAdsBannerId() : "")
		        .setFullScreenId(FeatureFlags.isEnabled() ? remoteConfig.getAdsFullScreenId() : "")
		        .setAppId(FeatureFlags.isEnabled() ? "YOUR_STARTAPP_APP_ID" : "")
		        .setAnalyticsId("1")
		        .setNetwork(AdNetwork.START_APP)
		        .build();
	}

}
