package com.raltator.video;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.a.a.i_2;

public final class ImageRequestOptions extends com.a.a.g.g implements Cloneable {

    // Overrides returning the base type delegate to the typed variants further below.
    @Override
    public com.a.a.g.g a(float multiplier) {
        return withScale(multiplier);
    }

    @Override
    public com.a.a.g.g a(int resourceId) {
        return placeholderResource(resourceId);
    }

    @Override
    public com.a.a.g.g a(int width, int height) {
        return withSize(width, height);
    }

    @Override
    public com.a.a.g.g a(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public com.a.a.g.g a(com.a.a.c.d.a.k sampling) {
        return withSampling(sampling);
    }

    @Override
    public com.a.a.g.g a(com.a.a.c.i option, Object value) {
        return setOption(option, value);
    }

    @Override
    public com.a.a.g.g a(com.a.a.g.g options) {
        return applyOptions(options);
    }

    @Override
    public com.a.a.g.g a(i_2 level) {
        return withLevel(level);
    }

    @Override
    public com.a.a.g.g a(boolean flag) {
        return withFlag(flag);
    }

    @Override
    public com.a.a.g.g b() {
        return copyOptions();
    }

    @Override
    public com.a.a.g.g b(int resourceId) {
        return errorResource(resourceId);
    }

    @Override
    public com.a.a.g.g b(com.a.a.c.b.i strategy) {
        return withStrategy(strategy);
    }

    @Override
    public com.a.a.g.g b(com.a.a.c.h key) {
        return withKey(key);
    }

    @Override
    public com.a.a.g.g b(com.a.a.c.m transformation) {
        return withBitmapOption(transformation);
    }

    @Override
    public com.a.a.g.g b(Class resourceClass) {
        return withResourceClass(resourceClass);
    }

    @Override
    public com.a.a.g.g b(boolean flag) {
        return withToggle(flag);
    }

    @Override
    public com.a.a.g.g c(int resourceId) {
        return fallbackResource(resourceId);
    }

    /**
     * Clone goes through copyOptions instead of Object.clone, so copying follows the base class's
     * rules.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyOptions();
    }

    @Override
    public com.a.a.g.g e() {
        return centerCrop();
    }

    @Override
    public com.a.a.g.g f() {
        return fitCenter();
    }

    @Override
    public com.a.a.g.g g() {
        return centerInside();
    }

    @Override
    public com.a.a.g.g h() {
        return circleCrop();
    }

    @Override
    public com.a.a.g.g i() {
        return dontTransform();
    }

    @Override
    public com.a.a.g.g j() {
        return dontAnimate();
    }

    /**
     * Typed versions: each casts the super result to ImageRequestOptions so calls can keep
     * chaining.
     */
    public final ImageRequestOptions withScale(float multiplier) {
        return (ImageRequestOptions) super.a(multiplier);
    }

    public final ImageRequestOptions withFlag(boolean flag) {
        return (ImageRequestOptions) super.a(flag);
    }

    public final ImageRequestOptions withStrategy(com.a.a.c.b.i strategy) {
        return (ImageRequestOptions) super.b(strategy);
    }

    public final ImageRequestOptions withLevel(i_2 level) {
        return (ImageRequestOptions) super.a(level);
    }

    public final ImageRequestOptions placeholder(Drawable drawable) {
        return (ImageRequestOptions) super.a(drawable);
    }

    public final ImageRequestOptions placeholderResource(int resourceId) {
        return (ImageRequestOptions) super.a(resourceId);
    }

    public final ImageRequestOptions errorResource(int resourceId) {
        return (ImageRequestOptions) super.b(resourceId);
    }

    public final ImageRequestOptions fallbackResource(int resourceId) {
        return (ImageRequestOptions) super.c(resourceId);
    }

    public final ImageRequestOptions withToggle(boolean flag) {
        return (ImageRequestOptions) super.b(flag);
    }

    public final ImageRequestOptions withSize(int width, int height) {
        return (ImageRequestOptions) super.a(width, height);
    }

    public final ImageRequestOptions withKey(com.a.a.c.h key) {
        return (ImageRequestOptions) super.b(key);
    }

    public final ImageRequestOptions copyOptions() {
        return (ImageRequestOptions) super.b();
    }

    /**
     * The generic signature ties the value type to the option's type; the raw override above skips
     * that check.
     */
    public final <T> ImageRequestOptions setOption(com.a.a.c.i<T> option, T value) {
        return (ImageRequestOptions) super.a(option, value);
    }

    public final ImageRequestOptions withResourceClass(Class<?> resourceClass) {
        return (ImageRequestOptions) super.b(resourceClass);
    }

    public final ImageRequestOptions withSampling(com.a.a.c.d.a.k sampling) {
        return (ImageRequestOptions) super.a(sampling);
    }

    public final ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.e();
    }

    public final ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.f();
    }

    public final ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.g();
    }

    public final ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.h();
    }

    public final ImageRequestOptions withBitmapOption(com.a.a.c.m<Bitmap> transformation) {
        return (ImageRequestOptions) super.b(transformation);
    }

    public final ImageRequestOptions applyOptions(com.a.a.g.g options) {
        return (ImageRequestOptions) super.a(options);
    }

    public final ImageRequestOptions dontTransform() {
        return (ImageRequestOptions) super.i();
    }

    public final ImageRequestOptions dontAnimate() {
        return (ImageRequestOptions) super.j();
    }

}
