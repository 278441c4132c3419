package com.raltator.youtube;

import android.text.TextUtils;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatistics;
import com.astech.lib.monetize.config.AdEligibility;
import com.raltator.entity.VideoItem;
import com.raltator.video.FormatUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * YouTube Data API v3 lookups: search by words, related videos, the most popular chart and video
 * details. The API root comes from the cached remote config and the key from ApiKeyProvider.
 * Calls are synchronous, so callers run them off the main thread. An instance pages through one
 * list at a time: each call continues from the page token the previous call got back, until
 * resetPageToken().
 */
public class YouTubeSearch {

    /**
     * maxResults per page; the API accepts at most 50.
     */
    private static final long SEARCH_PAGE_SIZE = 10;
    private static final long POPULAR_PAGE_SIZE = 20;
    // the API takes at most 50 ids in one details request
    private static final int MAX_IDS_PER_REQUEST = 50;
    private static final String VIDEO_PARTS = "snippet,contentDetails,statistics";

    private final YouTube youTube;
    /**
     * One token is shared by every list method, so switching between search, related and popular
     * without resetPageToken() sends one list's token with another list's request.
     */
    private String pageToken;
    /**
     * Set when a response has no next page token; list calls then return an empty list without a
     * request.
     */
    private boolean lastPageLoaded;

    public YouTubeSearch() {
        // The root URL is read once here, so a changed config takes effect only in a new instance.
        youTube = new YouTube.Builder(AndroidHttp.newCompatibleTransport(), AndroidJsonFactory.getDefaultInstance(), null)
                .setRootUrl(AdEligibility.loadCachedConfig().getYoutubeApiRoot())
                .setApplicationName("video-player")
                .build();
    }

    /**
     * The next call starts again from the first page.
     */
    public void resetPageToken() {
        pageToken = null;
        lastPageLoaded = false;
    }

    /**
     * Ids of the next page of videos matching the words; empty once the last page was read.
     */
    public List<String> searchVideos(String query) throws IOException {
        if (lastPageLoaded) {
            return new ArrayList<>();
        }
        // Only the id part is requested, so callers get titles, counts and thumbnails through
        // getVideoDetails.
        SearchListResponse response = youTube.search().list("id")
                .setKey(apiKey())
                .setQ(query)
                .setType("video")
                .setMaxResults(SEARCH_PAGE_SIZE)
                .setPageToken(pageToken)
                .execute();
        return readVideoIds(response);
    }

    /**
     * Ids of the next page of videos related to the given one; empty once the last page was read.
     */
    public List<String> searchRelated(String videoId) throws IOException {
        if (lastPageLoaded) {
            return new ArrayList<>();
        }
        SearchListResponse response = youTube.search().list("id")
                .setKey(apiKey())
                .setRelatedToVideoId(videoId)
                .setType("video")
                .setMaxResults(SEARCH_PAGE_SIZE)
                .setPageToken(pageToken)
                .execute();
        return readVideoIds(response);
    }

    /**
     * The next page of the most popular videos in the region (a two-letter country code; empty
     * leaves the region to the API).
     */
    public List<VideoItem> fetchPopular(String regionCode) throws IOException {
        if (lastPageLoaded) {
            return new ArrayList<>();
        }
        YouTube.Videos.List request = youTube.videos().list(VIDEO_PARTS)
                .setKey(apiKey())
                .setChart("mostPopular")
                .setMaxResults(POPULAR_PAGE_SIZE)
                .setPageToken(pageToken);
        if (!TextUtils.isEmpty(regionCode)) {
            // Upper-cased, so "us" is sent as "US".
            request.setRegionCode(regionCode.toUpperCase());
        }
        VideoListResponse response = request.execute();
        // The token is kept before the items are mapped, so a page without items still advances or
        // ends paging.
        keepPageToken(response.getNextPageToken());
        return toVideoItems(response.getItems());
    }

    /**
     * Details of the videos with the given ids, in the order the API returns them (ids it does not
     * know are left out). Returns null when the lookup fails.
     */
    public List<VideoItem> getVideoDetails(List<String> ids) {
        List<VideoItem> videos = new ArrayList<>();
        // null or empty ids give an empty list, not null, and make no request.
        if (ids == null || ids.isEmpty()) {
            return videos;
        }
        try {
            // Batches of at most MAX_IDS_PER_REQUEST: 120 ids make three requests, 0..49, 50..99
            // and 100..119, and the results are joined in batch order.
            for (int from = 0; from < ids.size(); from += MAX_IDS_PER_REQUEST) {
                List<String> part = ids.subList(from, Math.min(ids.size(), from + MAX_IDS_PER_REQUEST));
                VideoListResponse response = youTube.videos().list(VIDEO_PARTS)
                        .setKey(apiKey())
                        .setId(FormatUtils.joinWithComma(part))
                        .execute();
                videos.addAll(toVideoItems(response.getItems()));
            }
        } catch (IOException e) {
            // One failed batch discards the batches already read: the whole call returns null.
            e.printStackTrace();
            return null;
        }
        return videos;
    }

    private String apiKey() {
        String key = ApiKeyProvider.getInstance().getKey();
        // no key parameter at all rather than an empty one
        return TextUtils.isEmpty(key) ? null : key;
    }

    /**
     * A null next token marks the list as ended; only resetPageToken() lets the next call make a
     * request again.
     */
    private void keepPageToken(String nextPageToken) {
        pageToken = nextPageToken;
        lastPageLoaded = nextPageToken == null;
    }

    /**
     * Saves the next page token before reading items, so an empty page still advances or ends
     * paging.
     */
    private List<String> readVideoIds(SearchListResponse response) {
        keepPageToken(response.getNextPageToken());
        List<String> ids = new ArrayList<>();
        if (response.getItems() != null) {
            for (SearchResult result : response.getItems()) {
                // Results without a video id are skipped, so a page can hold fewer than
                // SEARCH_PAGE_SIZE ids.
                if (result.getId() != null && result.getId().getVideoId() != null) {
                    ids.add(result.getId().getVideoId());
                }
            }
        }
        return ids;
    }

    private List<VideoItem> toVideoItems(List<Video> items) {
        List<VideoItem> videos = new ArrayList<>();
        // A response without items gives an empty list.
        if (items != null) {
            for (Video video : items) {
                videos.add(toVideoItem(video));
            }
        }
        return videos;
    }

    private VideoItem toVideoItem(Video video) {
        VideoItem item = new VideoItem();
        item.setVideoId(video.getId());

        VideoSnippet snippet = video.getSnippet();
        if (snippet != null) {
            item.setTitle(snippet.getTitle());
            item.setDescription(snippet.getDescription());
            item.setChannelName(snippet.getChannelTitle());
            // Without a publish time the item's publish date is left unset.
            if (snippet.getPublishedAt() != null) {
                item.setPublishDate(FormatUtils.formatDate(snippet.getPublishedAt()));
            }
            ThumbnailDetails thumbnails = snippet.getThumbnails();
            if (thumbnails != null) {
                // Prefers high, then medium, then default size; null when none has a URL.
                item.setThumbnailUrl(firstUrl(thumbnails.getHigh(), thumbnails.getMedium(), thumbnails.getDefault()));
                // the smaller picture goes to the subtitle slot, which download rows show
                item.setSubtitle(firstUrl(thumbnails.getMedium(), thumbnails.getDefault(), thumbnails.getHigh()));
            }
        }

        // Left unset when the response has no duration.
        if (video.getContentDetails() != null && video.getContentDetails().getDuration() != null) {
            item.setDurationText(FormatUtils.formatDuration(video.getContentDetails().getDuration()));
        }

        VideoStatistics statistics = video.getStatistics();
        if (statistics != null) {
            item.setViewCount(toLong(statistics.getViewCount()));
            item.setLikeCount(toLong(statistics.getLikeCount()));
            item.setDislikeCount(toLong(statistics.getDislikeCount()));
        }
        return item;
    }

    private static String firstUrl(Thumbnail... thumbnails) {
        for (Thumbnail thumbnail : thumbnails) {
            if (thumbnail != null && thumbnail.getUrl() != null) {
                return thumbnail.getUrl();
            }
        }
        return null;
    }

    /**
     * A missing count becomes 0; longValue keeps only the low 64 bits, so a count above
     * Long.MAX_VALUE would come out wrong.
     */
    private static long toLong(BigInteger value) {
        return value == null ? 0 : value.longValue();
    }
}
