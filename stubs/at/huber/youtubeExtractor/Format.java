// Stand-in for the YouTube stream extractor (at.huber.youtubeExtractor), which the registry does
// not serve: what an itag stands for.
package at.huber.youtubeExtractor;

import android.util.SparseArray;

/**
 * Container, video height and audio bitrate of a stream; -1 where the stream has no such part.
 */
public class Format {
    private static final SparseArray<Format> FORMATS = new SparseArray<>();

    static {
        // Knows only itags 18 and 140; the real library maps many more.
        add(new Format(18, "mp4", 360, 96));
        add(new Format(140, "m4a", -1, 128));
    }

    private final int itag;
    private final String ext;
    private final int height;
    private final int audioBitrate;

    private Format(int itag, String ext, int height, int audioBitrate) {
        this.itag = itag;
        this.ext = ext;
        this.height = height;
        this.audioBitrate = audioBitrate;
    }

    private static void add(Format format) {
        FORMATS.put(format.itag, format);
    }

    /** The format of a known itag, else null. */
    static Format forItag(int itag) {
        return FORMATS.get(itag);
    }

    public int getItag() {
        return itag;
    }

    /** File extension without the dot: "mp4", "m4a". */
    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }
}
