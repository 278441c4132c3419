package com.raltator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixranex.exoplayer.activity.MainLocalActivity;
import com.ixranex.exoplayer.activity.PlayerActivity;
import com.raltator.activity.MainActivityPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.youtube.YouTubeStandInServer;

/**
 * Starts one program under Robolectric the way Android does, prints the texts on its screen and
 * saves a PNG of it (README, "Start"). Not part of the test run: surefire picks it only by name.
 * -Dprogram=main (with the YouTube stand-in up) | local | player -Dfile=path/to/video.mp4
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        String program = System.getProperty("program", "main");
        YouTubeStandInServer server = null;
        Activity activity;
        if (program.equals("main")) {
            server = AppRun.startStandIn();
            System.out.println("YouTube stand-in at " + server.baseUrl());
            activity = AppRun.launch(MainActivityPlay.class, AppRun.launcherIntent(MainActivityPlay.class));
        } else if (program.equals("local")) {
            activity = AppRun.launch(MainLocalActivity.class, AppRun.launcherIntent(MainLocalActivity.class));
        } else {
            File video = new File(System.getProperty("file"));
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video.getAbsoluteFile()), "video/mp4")
                    .setClassName(AppRun.PACKAGE, PlayerActivity.class.getName());
            activity = AppRun.launch(PlayerActivity.class, view);
        }
        AppRun.idleFor(Long.getLong("wait", 3000));
        for (String text : AppRun.texts(activity.getWindow().getDecorView())) {
            System.out.println("screen: " + text);
        }
        File png = new File(System.getProperty("screen", "target/screens/" + program + ".png")).getAbsoluteFile();
        AppRun.saveScreen(activity, png);
        System.out.println("saved " + png);
        AppRun.stopStandIn(server);
    }
}
