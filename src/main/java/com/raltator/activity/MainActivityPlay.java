/*
 * Hosts the main tabbed screen: five content fragments in a swipeable pager, a quick media card
 * and a draggable player built through DraggableViewController. onCreate binds the views and loads
 * the quick controller. setupComponents then registers for EventBus events, may prompt for a
 * rating, and waits for ApiKeyProvider before it builds the pager and the player. Interstitial ads
 * share one AdManager, and two counters kept in SharedPrefs decide when it is shown. A local
 * broadcast lets other code start the storage permission request while the activity is in front.
 */
package com.raltator.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astech.core.adapter.ViewPagerAdapter;
import com.astech.lib.monetize.config.AdEligibility;
import com.astech.lib.monetize.ads.AdManager;
import com.astech.core.utils.DialogUtils;
import com.astech.core.utils.KeyboardUtils;
import com.astech.core.utils.PermissionUtils;
import com.astech.util.SharedPrefs;
import com.ixranex.playtube.player.R;
import com.raltator.activity.viewcontroller.DraggableViewController;
import com.raltator.entity.VideoItem;
import com.raltator.fragment.DownloadFragment;
import com.raltator.fragment.HistoryFragment;
import com.raltator.fragment.PlaylistFragment;
import com.raltator.fragment.QuickControllerFragment;
import com.raltator.fragment.SearchFragment;
import com.raltator.fragment.TopVideoFragment;
import com.raltator.service.PlayerReadyEvent;
import com.raltator.service.mp3.MusicPlayerService;
import com.raltator.service.mp3.event.ShowMediaPlayerEvent;
import com.raltator.video.AdRequestHelper;
import com.raltator.youtube.ApiKeyProvider;

import java.util.List;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivityPlay extends SupportActivity {

	@BindView(R.id.tabs)
	TabLayout tab;
	@BindView(R.id.viewpager)
	ViewPager viewPager;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.toolbar_title)
	TextView toolBarTitle;
	@BindView(R.id.quickMediaContainer)
	CardView quickMediaContainer;

	/**
	 * This is the ad used by both counter methods below and released in onDestroy; it stays null
	 * until setupComponents runs.
	 */
	protected AdManager interstitialAd;
	/**
	 * Stays null until ApiKeyProvider reports ready. playTrackList, hideDraggableView,
	 * getPlayerTime and the home menu item call it without a null check, so they rely on that
	 * callback having run.
	 */
	private DraggableViewController draggableController;
	private Activity activity;
	/**
	 * Created on the first PlayerReadyEvent and reused for every later one.
	 */
	private ProgressDialog progressDialog;

	private BroadcastReceiver storagePermissionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter built in registerStoragePermissionReceiver admits only this one action.
			switch (action) {
				case "ACTION_REQUEST_STORAGE_PERMISSION":
					// Uses the same request code 100 as setupComponents;
					// onRequestPermissionsResult only passes the result to the superclass.
					ActivityCompat.requestPermissions(MainActivityPlay.this, PermissionUtils.PERMISSIONS, 100);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_main_play);
		ButterKnife.bind(this);
		// Runs before setupComponents registers with EventBus, so the quick controller fragment
		// and the card's first visibility are set before any ShowMediaPlayerEvent can arrive.
		setupQuickMediaPlayer();
		setupComponents();
	}

	protected void setupComponents() {
		// Paired with the unregister in onDestroy, so events keep arriving while the activity is
		// paused.
		EventBus.getDefault().register(this);
		// The rating prompt is set up only when ads are to be shown. AppRate counts launches and
		// shows its dialog once three launches have passed, with no wait on install days and no
		// later button.
		if (AdEligibility.getInstance().shouldShowAds()) {
			AppRate.with((Context) this)
					.setInstallDays(0)
					.setLaunchTimes(3)
					.setRemindInterval(1)
					.setShowLaterButton(false)
					.setOnClickButtonListener(new OnClickButtonListener() {
						@Override
						public void onClickButton(int i) {
						}
					})
					.monitor();

			AppRate.showRateDialogIfMeetsConditions(this);
		}
		setupToolbar();
		// The pager and the draggable player are built only inside this callback. Until it fires,
		// the tabs are empty and draggableController is null.
		ApiKeyProvider.getInstance().start(new ApiKeyProvider.OnReadyListener() {
			@Override
			public void onReady() {
				setupViewPager();
				draggableController = new DraggableViewController(MainActivityPlay.this);
				draggableController.setUp();
			}
		});

		// This instance is the one the counter methods show and onDestroy releases.
		interstitialAd = AdRequestHelper.buildAdRequest(activity);
		// With the permissions already granted, another ad request is built and loaded at once.
		// Without them, the permissions are requested with code 100.
		if (PermissionUtils.hasPermissions(this, PermissionUtils.PERMISSIONS)) {
			AdRequestHelper.buildAdRequest(activity).load(true);
		} else {
			ActivityCompat.requestPermissions(this, PermissionUtils.PERMISSIONS, 100);
		}
		interstitialAd.load(false);
	}

	private void setupQuickMediaPlayer() {
		loadRootFragment(R.id.quickMediaPlayer, new QuickControllerFragment());
		// The first visibility follows whether the music service is already running; later changes
		// come through onShowMediaPlayer.
		quickMediaContainer.setVisibility(MusicPlayerService.isRunning() ? View.VISIBLE : View.GONE);
	}

	public void setupViewPager() {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(SearchFragment.newInstance(), getString(R.string.search));
		adapter.addFragment(TopVideoFragment.newInstance(), getString(R.string.hot_videos));
		adapter.addFragment(DownloadFragment.newInstance(), getString(R.string.download));
		adapter.addFragment(HistoryFragment.newInstance(), getString(R.string.history));
		adapter.addFragment(PlaylistFragment.newInstance(), getString(R.string.playlist));
		viewPager.setAdapter(adapter);
		// The limit equals the page count, which is five, so every tab's fragment stays alive
		// while the user switches tabs.
		viewPager.setOffscreenPageLimit(adapter.getCount());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Called on every scroll step, so any open keyboard closes as soon as a swipe
				// begins.
				KeyboardUtils.hideKeyboard(activity);
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Passing true lets the tabs refresh when the pager's content changes.
		tab.setupWithViewPager(viewPager, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so broadcast permission requests are handled
		// only while the activity is in front.
		registerStoragePermissionReceiver();
		if (draggableController != null) {
			// Each return to the activity leaves full-screen mode, once the controller exists.
			draggableController.exitFullScreen();
		}
	}

	private void setupToolbar() {
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The toolbar is installed as the action bar but hidden; setToolbarTitle writes to a
		// separate title view.
		mToolbar.setVisibility(View.GONE);
	}

	public void registerStoragePermissionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_REQUEST_STORAGE_PERMISSION");
		LocalBroadcastManager.getInstance(activity).registerReceiver(storagePermissionReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (storagePermissionReceiver != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(storagePermissionReceiver);
		}
	}

	public void playTrackList(List<VideoItem> tracks, int startingPosition) {
		draggableController.playTrack(tracks, startingPosition);
	}

	public void hideDraggableView() {
		draggableController.hide();
	}

	@Override
	public void onBackPressedSupport() {
		// Back first minimizes a visible draggable player. The normal back handling runs only when
		// no player is showing.
		if (draggableController != null && draggableController.isDraggableVisible()) {
			draggableController.minimize();
		} else {
			super.onBackPressedSupport();
		}
	}

	public Toolbar getToolbar() {
		return mToolbar;
	}

	public void setToolbarTitle(String title) {
		toolBarTitle.setText(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The home item minimizes the player and still falls through to the default handling.
			draggableController.minimize();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// Shows the interstitial on one of every six calls
	public boolean showInterstitialAdIfDue() {
		// The counter is kept across launches. The ad shows when the count mod 6 is 4, so it
		// appears at stored counts 4, 10 and 16, and every call raises the count by one whether or
		// not the ad shows.
		int count = SharedPrefs.getInstance().getInt("ADS_COUNT");

		if (interstitialAd != null && count % 6 == 4) {
			// A new ad is loaded right after showing, so one is ready for the next due call.
			interstitialAd.show();
			interstitialAd.load(false);
			SharedPrefs.getInstance().putInt("ADS_COUNT", (count + 1));
			return true;
		} else {
			SharedPrefs.getInstance().putInt("ADS_COUNT", (count + 1));
			return false;
		}

	}

	// Shows the interstitial on one of every three downloads
	public void maybeShowDownloadAd() {
		// Works like showInterstitialAdIfDue with a separate counter: counts 2, 5 and 8 trigger
		// the ad. Nothing is returned, and the count is written once after the check.
		int count = SharedPrefs.getInstance().getInt("DOWNLOAD_COUNT");

		if (interstitialAd != null && count % 3 == 2) {
			interstitialAd.show();
			interstitialAd.load(false);
		}
		SharedPrefs.getInstance().putInt("DOWNLOAD_COUNT", (count + 1));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 100 moves the six-call ad counter one step.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 100:
					showInterstitialAdIfDue();
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The ad is released before the EventBus unregister and before super.onDestroy.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public int getPlayerTime() {
		return draggableController.getPlayerTime();
	}

	@Subscribe
	public void onServiceStateEvent(PlayerReadyEvent event) {
		if (progressDialog == null) {
			progressDialog = DialogUtils.createProgressDialog(this);
		}
		// A ready event acts only while the waiting dialog is showing. It then dismisses the
		// dialog, shows a toast and opens the home screen. A ready event that arrives with no
		// dialog showing does nothing.
		if (event.getReady()) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				Toast.makeText(activity, getString(R.string.play_background), Toast.LENGTH_SHORT).show();
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		} else {
			// A not-ready event shows the dialog with a fixed message, and it stays up until a
			// ready event arrives.
			progressDialog.setMessage("Waiting...");
			progressDialog.show();
		}
	}

	@Subscribe
	public void onShowMediaPlayer(ShowMediaPlayerEvent event) {
		quickMediaContainer.setVisibility(event.isShown() ? View.VISIBLE : View.GONE);
	}
}
