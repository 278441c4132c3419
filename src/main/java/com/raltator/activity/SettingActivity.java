/*
 * Lets the user pick the folders used for video and MP3 downloads. Each change button records its
 * id in selectedButtonId and then does one of two things: it opens a folder chooser near the
 * current folder, or it asks for permissions. When the permissions come back granted, the same
 * button is clicked again after a delay. The chosen folder arrives in onFolderSelection, which
 * uses selectedButtonId to decide which preference and which label to update.
 */
package com.raltator.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.astech.core.utils.PermissionUtils;
import com.ixranex.playtube.player.R;
import com.raltator.video.AppPreferences;
import com.raltator.video.DownloadFolders;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class SettingActivity extends AppCompatActivity implements FolderChooserDialog.FolderCallback {
    @BindView(R.id.downloadMusicFolderTextView)
    TextView downloadMP3FolderTextView;
    @BindView(R.id.downloadVideoFolderTextView)
    TextView downloadVideoFolderTextView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private AppCompatActivity activity;
    private Handler handler;
    /**
     * Holds the id of the last change button pressed and routes both the permission retry and the
     * folder result. It stays 0 until a button is pressed, and in that state onFolderSelection
     * updates nothing.
     */
    private int selectedButtonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // Created here and cleared in onDestroy; it carries the delayed retry click after a
        // permission grant.
        handler = new Handler();
        setUpToolbar();
        updateFolderTexts();
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            setTitle(getString(R.string.setting));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending callbacks keeps the delayed performClick from running against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @OnClick(R.id.changeVideoFolderBtn)
    public void onClickChangeVideoDownloadFolder() {
        // Recorded before the permission check so that a later grant knows which button to click
        // again.
        selectedButtonId = R.id.changeVideoFolderBtn;
        if (PermissionUtils.hasPermissions(activity, PermissionUtils.PERMISSIONS)) {
            // getFullPathNoEndSeparator strips the last path segment, so the chooser opens at the
            // parent of the stored folder. A stored '/storage/Videos' gives '/storage', while
            // '/storage/Videos/' gives '/storage/Videos'.
            String path = FilenameUtils.getFullPathNoEndSeparator(DownloadFolders.getVideoFolder());
            new FolderChooserDialog.Builder(this).chooseButton(R.string.md_choose_label).allowNewFolder(true, 0).initialPath(path).show(this);
            return;
        }
        // Request code 1 is the only code onRequestPermissionsResult handles itself. After a grant
        // the whole click is replayed rather than continued from here.
        ActivityCompat.requestPermissions(this, PermissionUtils.PERMISSIONS, 1);
    }

    @OnClick(R.id.changeMusicFolder)
    public void onClickChangeMusicDownloadFolder() {
        selectedButtonId = R.id.changeMusicFolder;
        if (PermissionUtils.hasPermissions(activity, PermissionUtils.PERMISSIONS)) {
            String path = FilenameUtils.getFullPathNoEndSeparator(DownloadFolders.getMp3Folder());
            new FolderChooserDialog.Builder(this).chooseButton(R.string.md_choose_label).allowNewFolder(true, 0).initialPath(path).show(this);
            return;
        }
        ActivityCompat.requestPermissions(this, PermissionUtils.PERMISSIONS, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // If any permission is denied nothing further happens, and the user must press the
            // button again.
            if (PermissionUtils.isAllGranted(grantResults)) {
                // Repeat the click on the button that asked for the permission.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(selectedButtonId).performClick();
                    }
                }, 1000);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void updateFolderTexts() {
        // Shows the folders currently returned by DownloadFolders, before the user makes any
        // change.
        downloadVideoFolderTextView.setText(DownloadFolders.getVideoFolder());
        downloadMP3FolderTextView.setText(DownloadFolders.getMp3Folder());
    }

    @Override
    public void onFolderSelection(FolderChooserDialog dialog, File folder) {
        // The same absolute path is saved to preferences and shown, so the label matches what was
        // stored.
        String path = folder.getAbsolutePath();
        if (selectedButtonId == R.id.changeVideoFolderBtn) {
            AppPreferences.setDownloadVideoFolder(path);
            downloadVideoFolderTextView.setText(path);
        } else if (selectedButtonId == R.id.changeMusicFolder) {
            AppPreferences.setDownloadMp3Folder(path);
            downloadMP3FolderTextView.setText(path);
        }
    }

    @Override
    public void onFolderChooserDismissed(FolderChooserDialog dialog) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setUpToolbar closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
