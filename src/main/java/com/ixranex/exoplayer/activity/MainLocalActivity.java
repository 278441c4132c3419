/*
 * Hosts the local video list fragment and plays interstitial ads. On creation it loads
 * MainLocalVideoFragment into the container and preloads a full-screen ad. Each successful result
 * for request code 100 advances a persisted counter through maybeShowAd, which shows the ad on
 * every third count. Files chosen through the directory picker go straight to PlayerLauncher.
 */
package com.ixranex.exoplayer.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.astech.lib.monetize.ads.AdManager;
import com.astech.util.SharedPrefs;
import com.ixranex.exoplayer.control.PlayerLauncher;
import com.ixranex.exoplayer.fragment.MainLocalVideoFragment;
import com.ixranex.exoplayer.fragment.directory.DirectoryPicker;
import com.ixranex.playtube.player.R;
import com.raltator.video.AdRequestHelper;

import java.io.File;

import me.yokeyword.fragmentation.SupportActivity;

public class MainLocalActivity extends SupportActivity implements DirectoryPicker.DirectoryListener {
    private AdManager interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_player);
        ButterKnife.bind(this);

        loadRootFragment(R.id.fl_container, MainLocalVideoFragment.newInstance());

        // The ad is preloaded here so that maybeShowAd has one ready to show.
        interstitialAd = AdRequestHelper.buildAdRequest(this);
        interstitialAd.loadFullScreen(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful result for request code 100 advances the ad counter.
            if (requestCode == 100) {
                maybeShowAd();
            }
        }
    }

    public void maybeShowAd() {
        // The counter lives in SharedPrefs under ADS_COUNT, so it survives restarts.
        int adCount = SharedPrefs.getInstance().getInt("ADS_COUNT");
        if (interstitialAd != null) {
            // Starting from a stored 0, the ad shows when the count is 2, 5, 8 and so on, which
            // means the third, sixth and ninth call. After showing, the next ad is loaded straight
            // away.
            if (adCount % 3 == 2) {
                interstitialAd.showFullScreen();
                interstitialAd.loadFullScreen(false);
            }
        }
        // The count increases on every call, whether or not an ad was shown.
        adCount++;
        SharedPrefs.getInstance().putInt("ADS_COUNT", adCount);
    }

    @Override
    public void onFileSelected(File file) {
        // The launcher receives the bare file name from the absolute path as its title.
        String path = file.getAbsolutePath();
        PlayerLauncher.launchPlayer(this, org.apache.commons.io.FilenameUtils.getName(path), path);
    }
}
