/*
 * Resolves a downloadable video URL for one video in the same way AudioUrlFetcher does for audio.
 * The YouTube extractor is tried first, and its highest mp4 stream that also carries audio is
 * reported with allowFallback true. When extraction yields no such stream, fetchVideoUrlFromServer
 * is used instead. The server request appends the video id to a configured API URL, or to a
 * built-in one when none is configured, and reports the returned URL and extension with
 * allowFallback false.
 */
package com.raltator.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.astech.lib.monetize.config.AdEligibility;
import com.astech.lib.monetize.config.DownloadApis;
import com.astech.core.utils.Logger;
import com.astech.common.util.crypto.StringDecoder;
import com.raltator.entity.StreamFormat;
import com.raltator.entity.VideoItem;
import com.raltator.video.AnalyticsLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoUrlFetcher {
    private VideoItem item;

    public VideoUrlFetcher(VideoItem item) {
        this.item = item;
    }

    @SuppressLint("StaticFieldLeak")
    public void extractVideoUrl(Context context, final VideoDownloader.UrlCallback callback) {
        // The extractor parses this watch-page link; only the video id varies.
        String youtubeLink = "https://www.youtube.com/watch?v=" + item.getVideoId();
        YouTubeExtractor ytEx = new YouTubeExtractor(context) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
                if (ytFiles != null && ytFiles.size() > 0) {
                    List<YtFile> fileList = new ArrayList<>();
                    for (int i = 0; i < ytFiles.size(); i++) {
                        YtFile file = ytFiles.valueAt(i);
                        // Unlike the audio filter, the extension must equal mp4 exactly, case
                        // included, and the positive audio bitrate keeps only streams that carry
                        // sound.
                        if (file.getFormat().getExt().equals("mp4") && file.getFormat().getAudioBitrate() > 0) {
                            fileList.add(file);
                        }
                    }

                    if (fileList.size() > 0) {
                        // Sort the files in descending order
                        Collections.sort(fileList, new Comparator() {
                            @Override
                            public int compare(Object first, Object second) {
                                return compareFormats((YtFile) first, (YtFile) second);
                            }

                            public int compareFormats(YtFile first, YtFile second) {
                                // Highest first: compare(360, 720) returns 720 - 360 = 360, which
                                // is positive, so the 720 stream precedes the 360 one.
                                return second.getFormat().getHeight() - first.getFormat().getHeight();
                            }
                        });

                        // Take the first one after sorting
                        YtFile file = fileList.get(0);
                        Logger.debug("LOCAL downloadVideoFromExtractor");
                        // The extension comes from the chosen format, which the filter above
                        // limits to mp4.
                        callback.onUrlResolved(file.getUrl(), true, file.getFormat().getExt());
                        AnalyticsLogger.logEvent("LOCAL downloadVideoFromExtractor");
                    } else {
                        fetchVideoUrlFromServer(callback);
                    }
                } else {
                    fetchVideoUrlFromServer(callback);
                }
            }
        };
        ytEx.extract(youtubeLink, false, false);
    }

    public void fetchVideoUrlFromServer(final VideoDownloader.UrlCallback callback) {
        try {
            AnalyticsLogger.logEvent("getMP4 UrlFromMyOwnServer");
            // A default client is used here, without the 60-second timeouts set on the audio
            // request.
            OkHttpClient client = new OkHttpClient();

            // A null DownloadApis or an empty video API falls back to the built-in URL instead of
            // failing; a null cached config still throws and reaches the outer catch.
            DownloadApis downloadApis = AdEligibility.loadCachedConfig().getDownloadApis();
            // Use the configured API when present, otherwise the built-in one
            String apiUrl = downloadApis != null && !TextUtils.isEmpty(downloadApis.getVideoDownloadApi())
                    ? downloadApis.getVideoDownloadApi()
                    : StringDecoder.decode("XvOLlZBiHvHh1VQrT9K6CMcWGe+lmwzaKVp0eT+WEFR4LHTWjPveWf+DTzff6ZDsrE+ytQRnNnThjakx8yLNJeVooJqRdR9Tu+uU+WUC3O4=");

            // The id is appended at the end, so this API string must end where the id belongs,
            // unlike the YOUTUBE_ID placeholder of the audio API.
            String url = apiUrl + item.getVideoId();
            Logger.debug(url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            Logger.debug("getLinkFromServer");

                            // string() consumes and closes the body.
                            String jsonString = response.body().string();
                            // A JSON null body parses to null and the next call throws, which the
                            // catch reports as onFailure; a null URL or extension inside the
                            // object is passed on unchanged.
                            StreamFormat format = new com.google.gson.Gson().fromJson(jsonString, StreamFormat.class);

                            // Return the remote link
                            callback.onUrlResolved(format.getUrl(), false, format.getExtension());
                        } else {
                            // Closes the unused response before reporting failure.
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
            // Reached when building the request fails; for instance, a malformed URL makes
            // Request.Builder.url throw IllegalArgumentException.
            e.printStackTrace();
            callback.onFailure();
        }
    }
}
