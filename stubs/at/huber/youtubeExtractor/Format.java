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
        // Video with audio
        add(new Format(17, "3gp", 144, 24, false));
        add(new Format(36, "3gp", 240, 32, false));
        add(new Format(18, "mp4", 360, 96, false));
        add(new Format(22, "mp4", 720, 192, false));
        add(new Format(43, "webm", 360, 128, false));
        // Video only
        add(new Format(133, "mp4", 240, -1, true));
        add(new Format(134, "mp4", 360, -1, true));
        add(new Format(135, "mp4", 480, -1, true));
        add(new Format(136, "mp4", 720, -1, true));
        add(new Format(137, "mp4", 1080, -1, true));
        // Audio only
        add(new Format(140, "m4a", -1, 128, true));
        add(new Format(141, "m4a", -1, 256, true));
        add(new Format(171, "webm", -1, 128, true));
        add(new Format(249, "webm", -1, 48, true));
        add(new Format(250, "webm", -1, 64, true));
        add(new Format(251, "webm", -1, 160, true));
    }

    private final int itag;
    private final String ext;
    private final int height;
    private final int audioBitrate;
    private final boolean isDashContainer;

    private Format(int itag, String ext, int height, int audioBitrate, boolean isDashContainer) {
        this.itag = itag;
        this.ext = ext;
        this.height = height;
        this.audioBitrate = audioBitrate;
        this.isDashContainer = isDashContainer;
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

    /** File extension without the dot: "mp4", "m4a", "webm", "3gp". */
    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public boolean isDashContainer() {
        return isDashContainer;
    }

    @Override
    public String toString() {
        return "Format{itag=" + itag + ", ext=" + ext + ", height=" + height + ", audioBitrate="
                + audioBitrate + ", dash=" + isDashContainer + "}";
    }
}
