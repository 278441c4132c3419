package com.raltator.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.astech.lib.monetize.config.AdEligibility;
import com.astech.common.util.Logger;
import com.raltator.entity.LinkResponse;
import com.raltator.entity.VideoItem;
import com.raltator.video.AnalyticsLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import a.a.a.b_2;
import a.a.a.c_2;
import a.a.a.d_2;
import okhttp3.aa;
import okhttp3.v;
import okhttp3.y;

/**
 * Finds an audio stream for one video, first by local extraction, then through the configured
 * server API.
 */
public class AudioUrlFetcher {
    private VideoItem item;

    public AudioUrlFetcher(VideoItem item) {
        this.item = item;
    }

    @SuppressLint("StaticFieldLeak")
    public void extractAudioUrl(Context context, final VideoDownloader.UrlCallback callback) {
        String youtubeLink = "https://www.youtube.com/watch?v=" + item.getVideoId();
        c_2 ytEx = new c_2(context) {
            @Override
            public void a(SparseArray<d_2> ytFiles, b_2 videoMeta) {
                if (ytFiles != null && ytFiles.size() > 0) {
                    List<d_2> fileList = new ArrayList<>();
                    for (int i = 0; i < ytFiles.size(); i++) {
                        d_2 file = ytFiles.valueAt(i);
                        // Keeps only m4a formats with a positive first attribute; the match
                        // ignores case.
                        if (file.b().b().equalsIgnoreCase("m4a") && file.b().a() > 0) {
                            fileList.add(file);
                        }
                    }

                    if (fileList.size() > 0) {
                        // Sort the files in descending order
                        Collections.sort(fileList, new Comparator() {
                            @Override
                            public int compare(Object object1, Object object2) {
                                return compareFormats((d_2) object1, (d_2) object2);
                            }

                            public int compareFormats(d_2 d1, d_2 d2) {
                                // Subtraction gives descending order, so the highest value comes
                                // first; very large values of opposite sign could overflow.
                                return d2.b().c() - d1.b().c();
                            }
                        });

                        // Take the first one after sorting
                        d_2 file = fileList.get(0);

                        Logger.debug("LOCAL downloadAudioFromExtractor");
                        // The file is saved with an "mp3" extension even though the chosen stream
                        // is m4a; true allows the server fallback if the download fails.
                        callback.onUrlResolved(file.a(), true, "mp3");
                        AnalyticsLogger.logEvent("LOCAL downloadAudioFromExtractor");
                    } else {
                        fetchAudioUrlFromServer(callback);
                    }


                } else {
                    fetchAudioUrlFromServer(callback);
                }
            }
        };
        ytEx.a(youtubeLink, false, false);
    }

    public void fetchAudioUrlFromServer(final VideoDownloader.UrlCallback callback) {
        try {
            AnalyticsLogger.logEvent("getMP3 UrlFromMyOwnServer");
            // The placeholder "YOUTUBE_ID" in the configured URL is replaced by the video id; a
            // missing config throws and ends in onFailure.
            String serverUrl = AdEligibility.loadCachedConfig().getDownloadApis().getMp3DownloadApi();

            v client = new v.a_2()
                    .a(60L, TimeUnit.SECONDS)
                    .c(60L, TimeUnit.SECONDS)
                    .b(60L, TimeUnit.SECONDS)
                    .a();
            y request = new y.a_2()
                    .a(serverUrl.replace("YOUTUBE_ID", item.getVideoId()))
                    .a();
            client.a(request).a(new okhttp3.f_2() {
                @Override
                public void a(okhttp3.e_2 call, IOException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }

                @Override
                public void a(okhttp3.e_2 call, aa response) throws IOException {
                    if (response.c() && response.f() != null) {
                        Logger.debug("getLinkFromServer");

                        String responseString = response.f().d();
                        // A JSON null body makes linkResponse null; the resulting exception
                        // escapes the callback instead of reaching the outer catch.
                        LinkResponse linkResponse = new com.google.b.e_2().a(responseString, LinkResponse.class);

                        // Return the remote link
                        if (!TextUtils.isEmpty(linkResponse.getLink())) {
                            callback.onUrlResolved(linkResponse.getLink(), false, "mp3");
                        } else {
                            callback.onFailure();
                        }
                    } else {
                        callback.onFailure();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }
}
