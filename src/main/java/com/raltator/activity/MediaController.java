/*
 * Connects the player control buttons in a MainActivityPlay layout to PlayerController and
 * DownloadHelper, and keeps the repeat button's icon and label current. The mode is read from
 * AppPreferences once, in the constructor. Each repeat tap moves it one step, and the new mode is
 * written back to AppPreferences for other screens and for the next construction. The download
 * button uses whatever track was last passed to setCurrentTrack.
 */
package com.raltator.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astech.core.utils.ToastUtils;
import com.ixranex.playtube.player.R;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;
import com.raltator.download.DownloadHelper;
import com.raltator.download.PlayerController;
import com.raltator.entity.VideoItem;
import com.raltator.service.mp3.PlayerTypes;
import com.raltator.video.AppPreferences;

public class MediaController implements View.OnClickListener {

	@BindView(R.id.btnRepeatImg)
	IconicsImageView repeatImg;
	@BindView(R.id.repeatText)
	TextView repeatText;
	private PlayerTypes.RepeatMode repeatMode = PlayerTypes.RepeatMode.NORMAL;
	private MainActivityPlay activity;
	private VideoItem currentTrack;
	/**
	 * This array and repeatLabels are both indexed by RepeatMode ordinal. Their entries must
	 * follow the enum's declaration order, one per mode, because a fifth mode would index past
	 * their four entries.
	 */
	private final GoogleMaterial.Icon[] repeatIcons = {
			GoogleMaterial.Icon.gmd_sync_disabled,
			GoogleMaterial.Icon.gmd_repeat,
			GoogleMaterial.Icon.gmd_repeat_one,
			GoogleMaterial.Icon.gmd_shuffle
	};
	private static final String[] repeatLabels = {"NO repeat", "Repeat ALL", "Repeat ONE", "SHUFFLE all"};

	public MediaController(MainActivityPlay activity) {
		this.activity = activity;
		// The activity's layout must already be set, since the repeat views are looked up in it.
		ButterKnife.bind(this, activity);
		initViews();
	}

	private void initViews() {
		activity.findViewById(R.id.btnPrevious).setOnClickListener(this);
		activity.findViewById(R.id.btnNext).setOnClickListener(this);
		activity.findViewById(R.id.btnRepeat).setOnClickListener(this);
		activity.findViewById(R.id.btnDownload).setOnClickListener(this);
		activity.findViewById(R.id.btnBackgroundPlay).setOnClickListener(this);
		int mediaPlayMode = AppPreferences.getMediaPlayMode().ordinal();
		repeatImg.getIcon().respectFontBounds(true);
		repeatImg.getIcon().icon(repeatIcons[mediaPlayMode]);
		repeatText.setText(repeatLabels[mediaPlayMode]);
		// The stored mode is rebuilt from the same ordinal that chose the icon and label.
		repeatMode = PlayerTypes.RepeatMode.values()[mediaPlayMode];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnNext:
				PlayerController.playNext(activity);
				break;
			case R.id.btnPrevious:
				PlayerController.playPrevious(activity);
				break;
			// Each tap moves one step through NORMAL, REPEAT_ALL, REPEAT_ONE and SHUFFLE, then
			// back to NORMAL; any mode outside the first three returns to NORMAL.
			case R.id.btnRepeat:
				if (repeatMode == PlayerTypes.RepeatMode.NORMAL) {
					repeatMode = PlayerTypes.RepeatMode.REPEAT_ALL;
					ToastUtils.show(activity, "Repeat ALL");
				} else if (repeatMode == PlayerTypes.RepeatMode.REPEAT_ALL) {
					repeatMode = PlayerTypes.RepeatMode.REPEAT_ONE;
					ToastUtils.show(activity, "Repeat ONE");
				} else if (repeatMode == PlayerTypes.RepeatMode.REPEAT_ONE) {
					repeatMode = PlayerTypes.RepeatMode.SHUFFLE;
					ToastUtils.show(activity, "SHUFFLE all");
				} else {
					repeatMode = PlayerTypes.RepeatMode.NORMAL;
					ToastUtils.show(activity, "NO repeat");
				}
				repeatImg.getIcon().icon(repeatIcons[repeatMode.ordinal()]);
				repeatText.setText(repeatLabels[repeatMode.ordinal()]);
				// Saving the mode makes it the value MusicPlayerActivity reads and the value a
				// later construction starts from.
				AppPreferences.setMediaPlayMode(repeatMode);
				break;
			case R.id.btnDownload:
				// currentTrack stays null until setCurrentTrack has been called.
				DownloadHelper.showFormatDialog(activity, currentTrack);
				break;
			case R.id.btnBackgroundPlay:
				PlayerController.playInBackground(activity);
				break;
		}
	}

	public void setCurrentTrack(VideoItem currentTrack) {
		this.currentTrack = currentTrack;
	}

	public PlayerTypes.RepeatMode getRepeatMode() {
		return repeatMode;
	}

}
