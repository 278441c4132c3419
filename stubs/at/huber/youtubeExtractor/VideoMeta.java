// Stand-in for the YouTube stream extractor (at.huber.youtubeExtractor), which the registry does
// not serve: the details of the extracted video, which the app's callbacks take but do not read.
package at.huber.youtubeExtractor;

/**
 * The real class has getters.
 */
public class VideoMeta {
    VideoMeta() {
    }
}
