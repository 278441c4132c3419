package com.raltator;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;

/**
 * The MediaCodec decoders ExoPlayer looks for, under Robolectric: for AAC, MP3 and H.264 a
 * pass-through decoder, listed in the codec list (so ExoPlayer's MediaCodecUtil finds it) and
 * registered with ShadowMediaCodec (so it can be created). The video decoder hands each sample's
 * bytes through; the audio decoders give each frame's length of 16-bit silence, so the audio
 * track (whose shadow counts the bytes written) keeps the media's time. Call install() in a
 * test's setup, before the player is built.
 */
public final class MediaCodecs {

    private static final int BUFFER_SIZE = 150_000;

    private MediaCodecs() {
    }

    public static void install() {
        add("audio/mp4a-latm", 1024, profileLevel(CodecProfileLevel.AACObjectLC, 0));
        add("audio/mpeg", 1152);
        // ExoPlayer checks an H.264 stream's profile and level against the listed ones.
        add("video/avc", 0, profileLevel(CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCLevel52),
                profileLevel(CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCLevel52),
                profileLevel(CodecProfileLevel.AVCProfileHigh, CodecProfileLevel.AVCLevel52));
    }

    /**
     * samplesPerFrame: the samples an audio frame decodes to; 0 for video.
     */
    private static void add(String mimeType, final int samplesPerFrame, CodecProfileLevel... profileLevels) {
        String name = "robolectric.passthrough." + mimeType.replace('/', '.');
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mimeType);
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                .newBuilder().setMediaFormat(format).setIsEncoder(false).setProfileLevels(profileLevels);
        if (mimeType.startsWith("video/")) {
            capabilities.setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420Flexible});
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(name).setIsEncoder(false).setCapabilities(capabilities.build()).build());
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(BUFFER_SIZE, BUFFER_SIZE,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    private int channels;

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        channels = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                                ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 0;
                    }

                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        if (samplesPerFrame > 0) {
                            // An empty input (the end of the stream) gives no output either.
                            if (in.hasRemaining()) {
                                in.position(in.limit());
                                out.put(new byte[Math.min(samplesPerFrame * channels * 2, out.remaining())]);
                            }
                            return;
                        }
                        ByteBuffer sample = in.duplicate();
                        sample.limit(sample.position() + Math.min(in.remaining(), out.remaining()));
                        in.position(sample.limit());
                        out.put(sample);
                    }
                }));
    }

    private static CodecProfileLevel profileLevel(int profile, int level) {
        CodecProfileLevel profileLevel = new CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        return profileLevel;
    }
}
