/*
 * Makes Robolectric's MediaCodec shadows report and run decoders for the types ExoPlayer looks up.
 * install() calls add() once per MIME type. add() builds a capabilities entry for the codec list
 * and registers a byte-copying callback with ShadowMediaCodec under the same decoder name. Because
 * the codec list and the decoder registry are separate, the name is what ties a listed decoder to
 * the code that runs it.
 */
package com.raltator;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;

/**
 * Gives ExoPlayer the MediaCodec decoders it asks for under Robolectric: pass-through decoders
 * (each output buffer holds the input sample's bytes) for AAC, MP3 and H.264, listed in the codec
 * list and registered with ShadowMediaCodec. Call install() in a test's setup.
 */
public final class MediaCodecs {

    /**
     * Used as both the input and output buffer size, so one call to process() moves at most this
     * many bytes of a sample.
     */
    private static final int BUFFER_SIZE = 150_000;

    private MediaCodecs() {
    }

    public static void install() {
        // AAC is listed as the LC profile with level 0; MP3 below passes no levels, so its
        // capabilities carry an empty profile-level array.
        add("audio/mp4a-latm", "aac", level(CodecProfileLevel.AACObjectLC, 0));
        add("audio/mpeg", "mp3");
        add("video/avc", "avc", level(CodecProfileLevel.AVCProfileHigh, CodecProfileLevel.AVCLevel62));
    }

    private static void add(String mimeType, String shortName, CodecProfileLevel... levels) {
        // The same string goes to ShadowMediaCodecList and ShadowMediaCodec.addDecoder; if the two
        // differ, a decoder could be listed but not be registered to run.
        String name = "robolectric.decoder." + shortName;
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mimeType);
        CodecCapabilities capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format)
                .setIsEncoder(false)
                .setProfileLevels(levels)
                .setColorFormats(mimeType.startsWith("video/")
                        ? new int[]{CodecCapabilities.COLOR_FormatYUV420Flexible} : new int[0])
                .build();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(name).setIsEncoder(false).setCapabilities(capabilities).build());
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(BUFFER_SIZE, BUFFER_SIZE,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // Copies only what fits: a 200-byte sample into an output with 150 bytes
                        // remaining copies 150 and leaves 50 unread in `in`.
                        int length = Math.min(in.remaining(), out.remaining());
                        // The duplicate has its own position and limit, so narrowing it leaves
                        // `in`'s limit alone; `in`'s position is then moved by hand to mark the
                        // copied bytes as consumed.
                        ByteBuffer part = in.duplicate();
                        part.limit(part.position() + length);
                        out.put(part);
                        in.position(in.position() + length);
                    }
                }));
    }

    private static CodecProfileLevel level(int profile, int level) {
        CodecProfileLevel profileLevel = new CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        return profileLevel;
    }
}
