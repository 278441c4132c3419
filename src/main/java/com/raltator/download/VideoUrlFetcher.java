package com.raltator.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.astech.lib.monetize.config.AdEligibility;
import com.astech.lib.monetize.config.DownloadApis;
import com.astech.common.util.Logger;
import com.astech.common.util.crypto.StringDecoder;
import com.raltator.entity.StreamFormat;
import com.raltator.entity.VideoItem;
import com.raltator.video.AnalyticsLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import a.a.a.b_2;
import a.a.a.c_2;
import a.a.a.d_2;
import okhttp3.aa;
import okhttp3.v;
import okhttp3.y;

/**
 * Finds an mp4 stream for one video, first by local extraction, then through a server API.
 */
public class VideoUrlFetcher {
    private VideoItem item;

    public VideoUrlFetcher(VideoItem item) {
        this.item = item;
    }

    @SuppressLint("StaticFieldLeak")
    public void extractVideoUrl(Context context, final VideoDownloader.UrlCallback callback) {
        String youtubeLink = "https://www.youtube.com/watch?v=" + item.getVideoId();
        c_2 ytEx = new c_2(context) {
            @Override
            public void a(SparseArray<d_2> ytFiles, b_2 videoMeta) {
                if (ytFiles != null && ytFiles.size() > 0) {
                    List<d_2> fileList = new ArrayList<>();
                    for (int i = 0; i < ytFiles.size(); i++) {
                        d_2 file = ytFiles.valueAt(i);
                        // Unlike the audio path, this match is case-sensitive.
                        if (file.b().b().equals("mp4") && file.b().a() > 0) {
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
                                // Descending order, so the first element has the highest value.
                                return d2.b().c() - d1.b().c();
                            }
                        });

                        // Take the first one after sorting
                        d_2 file = fileList.get(0);
                        Logger.debug("LOCAL downloadVideoFromExtractor");
                        // The extension comes from the chosen format, which the filter fixes to
                        // "mp4".
                        callback.onUrlResolved(file.a(), true, file.b().b());
                        AnalyticsLogger.logEvent("LOCAL downloadVideoFromExtractor");
                    } else {
                        fetchVideoUrlFromServer(callback);
                    }
                } else {
                    fetchVideoUrlFromServer(callback);
                }
            }
        };
        ytEx.a(youtubeLink, false, false);
    }

    public void fetchVideoUrlFromServer(final VideoDownloader.UrlCallback callback) {
        try {
            AnalyticsLogger.logEvent("getMP4 UrlFromMyOwnServer");
            // Uses okhttp defaults, unlike the audio path, which sets 60 second timeouts.
            v client = new v();

            DownloadApis urlModel = AdEligibility.loadCachedConfig().getDownloadApis();
            // Use the configured API when present, otherwise the built-in one
            String path = urlModel != null && !TextUtils.isEmpty(urlModel.getVideoDownloadApi())
                    ? urlModel.getVideoDownloadApi()
                    : StringDecoder.decode("XvOLlZBiHvHh1VQrT9K6CMcWGe+lmwzaKVp0eT+WEFR4LHTWjPveWf+DTzff6ZDsrE+ytQRnNnThjakx8yLNJeVooJqRdR9Tu+uU+WUC3O4=");

            // The video id is appended to the end, so the API path must end where the id belongs.
            String url = path + item.getVideoId();
            Logger.debug(url);
            y request = new y.a_2()
                    .a(url)
                    .a();

            client.a(request).a(new okhttp3.f_2() {
                @Override
                public void a(okhttp3.e_2 call, IOException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }

                @Override
                public void a(okhttp3.e_2 call, aa response) throws IOException {
                    // Any parsing error, including a null format, reports onFailure rather than
                    // leaving the download stuck at status 1.
                    try {
                        if (response.c() && response.f() != null) {
                            Logger.debug("getLinkFromServer");

                            String jsonString = response.f().d();
                            StreamFormat format = new com.google.b.e_2().a(jsonString, StreamFormat.class);

                            // Return the remote link
                            callback.onUrlResolved(format.getUrl(), false, format.getExtension());
                        } else {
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
