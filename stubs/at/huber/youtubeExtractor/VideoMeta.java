// Stand-in for the YouTube stream extractor (at.huber.youtubeExtractor), which the registry does
// not serve: the details of the extracted video.
package at.huber.youtubeExtractor;

public class VideoMeta {
    private final String videoId;
    private final String title;
    private final String author;
    private final String channelId;
    private final long videoLength;
    private final long viewCount;
    private final String shortDescription;

    VideoMeta(String videoId, String title, String author, String channelId, long videoLength,
              long viewCount, String shortDescription) {
        this.videoId = videoId;
        this.title = title;
        this.author = author;
        this.channelId = channelId;
        this.videoLength = videoLength;
        this.viewCount = viewCount;
        this.shortDescription = shortDescription;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getChannelId() {
        return channelId;
    }

    /** Length in seconds. */
    public long getVideoLength() {
        return videoLength;
    }

    public long getViewCount() {
        return viewCount;
    }

    public String getShortDescription() {
        return shortDescription;
    }
}
