package com.astech.lib.monetize.config;

import android.content.Context;
import android.text.TextUtils;

import com.astech.util.SharedPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Whether ads may be shown, and the remote config: the JSON cached in the app's settings under
 * "REMOTE_CONFIG", else the default shipped in the assets as remote_config.json.
 */
public class AdEligibility {

    private static final String KEY_REMOTE_CONFIG = "REMOTE_CONFIG";
    private static final String DEFAULT_CONFIG_ASSET = "remote_config.json";

    private static AdEligibility instance;

    /**
     * Synchronized so that two threads cannot make two instances.
     */
    public static synchronized AdEligibility getInstance() {
        if (instance == null) {
            instance = new AdEligibility();
        }
        return instance;
    }

    /**
     * There is no ad-free licence or purchase to check here, so every install is eligible; the
     * ads themselves are a stand-in that shows nothing.
     */
    public boolean shouldShowAds() {
        return true;
    }

    /**
     * The cached config, else the shipped default; a config with no values when neither can be
     * read. Needs SharedPrefs.init to have run.
     */
    public static RemoteConfig loadCachedConfig() {
        SharedPrefs prefs = SharedPrefs.getInstance();
        // A cached value that fails to parse falls back to the asset, the same as no cache.
        RemoteConfig config = parse(prefs.getString(KEY_REMOTE_CONFIG));
        if (config == null) {
            config = parse(readAsset(prefs.getContext(), DEFAULT_CONFIG_ASSET));
        }
        // Never null, though each getter of the empty config returns null.
        return config != null ? config : new RemoteConfig();
    }

    private static RemoteConfig parse(String json) {
        // Null and empty strings both count as no config.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Gson gives null for the JSON text "null", which also falls to the next source.
            return new Gson().fromJson(json, RemoteConfig.class);
        } catch (JsonParseException e) {
            // Malformed JSON counts as absent instead of failing.
            return null;
        }
    }

    private static String readAsset(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoded as UTF-8 whatever the device's default charset.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset gives null, so loadCachedConfig ends with an empty config.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
