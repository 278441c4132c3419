/*
 * A RequestOptions subclass whose option setters return ImageRequestOptions, so chains keep this
 * type. Each base-typed override forwards to a differently named final method, which calls the
 * super implementation and casts the result. Calling super, not the override, is what stops each
 * pair from recursing. ImageRequestBuilder and ImageRequestManager wrap plain options into this
 * class so these typed setters are reachable.
 */
package com.raltator.video;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

public final class ImageRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    // Overrides returning the base type delegate to the typed variants further below.
    @Override
    public com.bumptech.glide.request.RequestOptions sizeMultiplier(float multiplier) {
        // Example: sizeMultiplier(0.5f) runs withSizeMultiplier, which runs super.sizeMultiplier
        // and returns the result typed as ImageRequestOptions.
        return withSizeMultiplier(multiplier);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions placeholder(int resourceId) {
        // The typed variant needs a new name because a second placeholder(int) returning
        // ImageRequestOptions would have the same signature as this override. The same applies to
        // every renamed pair here.
        return placeholderResource(resourceId);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions override(int width, int height) {
        return withOverride(width, height);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy sampling) {
        return withDownsample(sampling);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions set(com.bumptech.glide.load.Option option, Object value) {
        // Forwards the raw Option and Object to the generic setOption as an unchecked call, so the
        // caller must pass a value of the option's type.
        return setOption(option, value);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions apply(com.bumptech.glide.request.RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions priority(Priority priority) {
        return withPriority(priority);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions skipMemoryCache(boolean flag) {
        return withSkipMemoryCache(flag);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions error(int resourceId) {
        return errorResource(resourceId);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions signature(com.bumptech.glide.load.Key key) {
        return withSignature(key);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions transform(com.bumptech.glide.load.Transformation transformation) {
        // The raw Transformation is passed unchecked to withTransform, which declares
        // Transformation<Bitmap>.
        return withTransform(transformation);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions decode(Class resourceClass) {
        return withResourceClass(resourceClass);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions onlyRetrieveFromCache(boolean flag) {
        return withOnlyRetrieveFromCache(flag);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions fallback(int resourceId) {
        return fallbackResource(resourceId);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions clone() {
        return copyOptions();
    }

    public final ImageRequestOptions withSizeMultiplier(float multiplier) {
        return (ImageRequestOptions) super.sizeMultiplier(multiplier);
    }

    public final ImageRequestOptions withSkipMemoryCache(boolean flag) {
        return (ImageRequestOptions) super.skipMemoryCache(flag);
    }

    public final ImageRequestOptions withDiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final ImageRequestOptions withPriority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    public final ImageRequestOptions placeholder(Drawable drawable) {
        // Has the same signature as the base placeholder(Drawable) with a narrower return type, so
        // it needs no renamed partner.
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    public final ImageRequestOptions placeholderResource(int resourceId) {
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    public final ImageRequestOptions errorResource(int resourceId) {
        return (ImageRequestOptions) super.error(resourceId);
    }

    public final ImageRequestOptions fallbackResource(int resourceId) {
        return (ImageRequestOptions) super.fallback(resourceId);
    }

    public final ImageRequestOptions withOnlyRetrieveFromCache(boolean flag) {
        return (ImageRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    public final ImageRequestOptions withOverride(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    public final ImageRequestOptions withSignature(com.bumptech.glide.load.Key key) {
        return (ImageRequestOptions) super.signature(key);
    }

    public final ImageRequestOptions copyOptions() {
        // The cast relies on the base clone keeping the runtime class, as Object.clone does. The
        // clone override above also depends on this.
        return (ImageRequestOptions) super.clone();
    }

    public final <T> ImageRequestOptions setOption(com.bumptech.glide.load.Option<T> option, T value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    public final ImageRequestOptions withResourceClass(Class<?> resourceClass) {
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    public final ImageRequestOptions withDownsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy sampling) {
        return (ImageRequestOptions) super.downsample(sampling);
    }

    /**
     * centerCrop and the shape and animation methods below narrow the base return type directly.
     * Their casts need the base to return this instance or a copy of it.
     */
    public final ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    public final ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    public final ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    public final ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    public final ImageRequestOptions withTransform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    public final ImageRequestOptions applyOptions(com.bumptech.glide.request.RequestOptions options) {
        // Used by the builder and the manager to copy plain RequestOptions into a fresh instance
        // of this class.
        return (ImageRequestOptions) super.apply(options);
    }

    public final ImageRequestOptions dontTransform() {
        return (ImageRequestOptions) super.dontTransform();
    }

    public final ImageRequestOptions dontAnimate() {
        return (ImageRequestOptions) super.dontAnimate();
    }

}
