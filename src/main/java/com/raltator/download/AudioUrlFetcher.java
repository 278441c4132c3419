/*
 * Resolves a downloadable audio URL for one video and passes it to a VideoDownloader.UrlCallback.
 * extractAudioUrl first runs the YouTube extractor on the video's watch page. If the extractor
 * finds a usable m4a stream, it reports that link with allowFallback true; otherwise it calls
 * fetchAudioUrlFromServer. The server path puts the video id into a configured API URL, fetches it
 * asynchronously with OkHttp and reports the returned link with allowFallback false, so a failed
 * download of that link is not retried.
 */
package com.raltator.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.astech.lib.monetize.config.AdEligibility;
import com.astech.core.utils.Logger;
import com.raltator.entity.LinkResponse;
import com.raltator.entity.VideoItem;
import com.raltator.video.AnalyticsLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the video whose id builds both the watch-page link and the server request.
 */
public class AudioUrlFetcher {
    private VideoItem item;

    public AudioUrlFetcher(VideoItem item) {
        this.item = item;
    }

    /**
     * Returns before any URL is known; the callback is invoked later from onExtractionComplete or
     * from the server request it falls back to.
     */
    @SuppressLint("StaticFieldLeak")
    public void extractAudioUrl(Context context, final VideoDownloader.UrlCallback callback) {
        String youtubeLink = "https://www.youtube.com/watch?v=" + item.getVideoId();
        YouTubeExtractor ytEx = new YouTubeExtractor(context) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
                // A null or empty result means the extractor found no streams, so the server is
                // asked instead.
                if (ytFiles != null && ytFiles.size() > 0) {
                    List<YtFile> fileList = new ArrayList<>();
                    for (int i = 0; i < ytFiles.size(); i++) {
                        YtFile file = ytFiles.valueAt(i);
                        // Keeps only m4a formats with a positive audio bitrate; the match
                        // ignores case.
                        if (file.getFormat().getExt().equalsIgnoreCase("m4a") && file.getFormat().getAudioBitrate() > 0) {
                            fileList.add(file);
                        }
                    }

                    // The local link is used only when at least one m4a stream passes the filter;
                    // otherwise the server path runs.
                    if (fileList.size() > 0) {
                        // Sort the files in descending order
                        Collections.sort(fileList, new Comparator() {
                            @Override
                            public int compare(Object first, Object second) {
                                return compareFormats((YtFile) first, (YtFile) second);
                            }

                            public int compareFormats(YtFile first, YtFile second) {
                                // Orders by descending format height: compare(first with height
                                // 144, second with height 360) returns 360 - 144 = 216, which is
                                // positive, so 360 sorts before 144; equal heights keep their
                                // input order because Collections.sort is stable.
                                return second.getFormat().getHeight() - first.getFormat().getHeight();
                            }
                        });

                        // Take the first one after sorting
                        YtFile file = fileList.get(0);

                        Logger.debug("LOCAL downloadAudioFromExtractor");
                        // allowFallback true lets VideoDownloader retry through
                        // fetchAudioUrlFromServer if downloading this link fails; the extension
                        // passed is mp3 whatever the stream's own format.
                        callback.onUrlResolved(file.getUrl(), true, "mp3");
                        AnalyticsLogger.logEvent("LOCAL downloadAudioFromExtractor");
                    } else {
                        fetchAudioUrlFromServer(callback);
                    }


                } else {
                    fetchAudioUrlFromServer(callback);
                }
            }
        };
        ytEx.extract(youtubeLink, false, false);
    }

    public void fetchAudioUrlFromServer(final VideoDownloader.UrlCallback callback) {
        try {
            AnalyticsLogger.logEvent("getMP3 UrlFromMyOwnServer");
            // If the cached config, its download APIs or this URL is null, a NullPointerException
            // is thrown before the request is queued, and the outer catch reports onFailure; the
            // template's literal YOUTUBE_ID is what the video id replaces.
            String serverUrl = AdEligibility.loadCachedConfig().getDownloadApis().getMp3DownloadApi();

            // Each call builds its own client with 60-second connect, write and read timeouts.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(serverUrl.replace("YOUTUBE_ID", item.getVideoId()))
                    .build();
            // enqueue runs the request asynchronously, so this method returns before either
            // callback fires; only errors raised while building the request reach the outer catch.
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    // Any parsing error, such as a JSON null or a page instead of the link's JSON,
                    // reports onFailure, as the video path does.
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            Logger.debug("getLinkFromServer");

                            // string() reads the whole body and closes it, which is why only the
                            // unsuccessful branch closes the response explicitly.
                            String responseString = response.body().string();
                            LinkResponse linkResponse = new com.google.gson.Gson().fromJson(responseString, LinkResponse.class);

                            // Return the remote link
                            if (!TextUtils.isEmpty(linkResponse.getLink())) {
                                // allowFallback false: if this link's download fails,
                                // VideoDownloader marks the item failed instead of asking the
                                // server again.
                                callback.onUrlResolved(linkResponse.getLink(), false, "mp3");
                            } else {
                                callback.onFailure();
                            }
                        } else {
                            // A non-success status or a missing body closes the response and
                            // reports failure.
                            response.close();
                            callback.onFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
