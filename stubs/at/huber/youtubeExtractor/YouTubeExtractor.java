// Stand-in for the YouTube stream extractor (at.huber.youtubeExtractor), which the registry does
// not serve: reads a video's watch page and lists the stream URLs its player response gives.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@link #extract} fetches {@code http://www.youtube.com/watch?v=<id>} on a background thread
 * (plain http, so the JVM's http proxy setting applies), parses its
 * {@code ytInitialPlayerResponse = {...};} object and calls {@link #onExtractionComplete} on the
 * main thread: the streams of known itags keyed by itag, and a VideoMeta. On any failure
 * both arguments are null.
 */
public abstract class YouTubeExtractor {
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/|/v/)([\\w-]{11})");
    private static final Pattern BARE_ID = Pattern.compile("[\\w-]{11}");
    private static final String PLAYER_RESPONSE = "ytInitialPlayerResponse";

    private final Handler mainHandler;

    public YouTubeExtractor(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    /**
     * @param youtubeLink       a watch, short or embed link, or a bare video id.
     * @param parseDashManifest ignored: the watch page lists every stream directly.
     * @param includeWebM       ignored: the stand-in serves no webm streams.
     */
    public void extract(final String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        // Each call starts its own thread, so one extractor can run again; the real class is an
        // AsyncTask, which throws on a second execute.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SparseArray<YtFile> files = null;
                VideoMeta meta = null;
                try {
                    JSONObject response = fetchPlayerResponse(videoIdOf(youtubeLink));
                    files = readFiles(response.optJSONObject("streamingData"));
                    meta = new VideoMeta();
                } catch (Exception e) {
                    files = null;
                    meta = null;
                }
                final SparseArray<YtFile> result = files;
                final VideoMeta resultMeta = meta;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onExtractionComplete(result, resultMeta);
                    }
                });
            }
        }, "YouTubeExtractor").start();
    }

    static String videoIdOf(String link) {
        Matcher m = VIDEO_ID.matcher(link);
        if (m.find()) {
            return m.group(1);
        }
        if (BARE_ID.matcher(link).matches()) {
            return link;
        }
        throw new IllegalArgumentException("No video id in " + link);
    }

    private static JSONObject fetchPlayerResponse(String videoId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://www.youtube.com/watch?v=" + videoId).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        String page;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode() + " for " + videoId);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            page = out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
        int marker = page.indexOf(PLAYER_RESPONSE);
        int start = marker < 0 ? -1 : page.indexOf('{', marker);
        if (start < 0) {
            throw new IllegalStateException("No player response in the page of " + videoId);
        }
        return new JSONObject(page.substring(start, endOfObject(page, start)));
    }

    /** Index just past the '}' closing the object that opens at start. */
    private static int endOfObject(String s, int start) {
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return i + 1;
            }
        }
        throw new IllegalStateException("Unterminated player response");
    }

    private static SparseArray<YtFile> readFiles(JSONObject streamingData) throws Exception {
        SparseArray<YtFile> files = new SparseArray<>();
        if (streamingData == null) {
            return files;
        }
        for (String key : new String[]{"formats", "adaptiveFormats"}) {
            JSONArray list = streamingData.optJSONArray(key);
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject stream = list.getJSONObject(i);
                Format format = Format.forItag(stream.optInt("itag", -1));
                String url = stream.optString("url", "");
                // Streams of unknown itags, and those without a plain URL, are left out.
                if (format == null || url.isEmpty()) {
                    continue;
                }
                files.put(format.getItag(), new YtFile(format, url));
            }
        }
        return files;
    }
}
