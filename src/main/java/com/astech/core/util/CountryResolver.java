package com.astech.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The device's country as an upper-case ISO 3166 two-letter code: from the SIM, else from the
 * mobile network, else from the default locale; empty when none of them tells.
 */
public class CountryResolver {

    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            String code = telephony.getSimCountryIso();
            // Only two-letter codes count; the empty string given without a SIM falls through.
            if (isCountryCode(code)) {
                // Locale.US keeps upper-casing fixed, since a Turkish default locale would not
                // turn "i" into "I".
                return code.toUpperCase(Locale.US);
            }
            // The network country is unreliable on CDMA networks.
            if (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                code = telephony.getNetworkCountryIso();
                if (isCountryCode(code)) {
                    return code.toUpperCase(Locale.US);
                }
            }
        }
        // Also reached when there is no telephony service.
        String code = Locale.getDefault().getCountry();
        return isCountryCode(code) ? code.toUpperCase(Locale.US) : "";
    }

    private static boolean isCountryCode(String code) {
        return code != null && code.length() == 2;
    }
}
