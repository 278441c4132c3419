/*
 * Keeps one zero-length animation per view that holds alpha, pivot, scale, rotation and
 * translation values and draws the view with them through applyTransformation. getFor hands out
 * the animation currently attached to a view, or attaches a new one. Setters for geometric values
 * call captureOldBounds before changing a field and invalidateBounds after it. Together these
 * repaint the union of the view's old and new transformed rectangles in the parent. computeMatrix
 * builds the single transform that both the bounds math and the drawing use, so the area that is
 * repainted matches what is drawn.
 */
package com.d.a.transform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Applies alpha, pivot, scale and translation to a view through a zero-length,
 * fill-after animation attached to it.
 */
public final class TransformAnimation extends Animation {
    /**
     * True when the SDK level, parsed from the string Build.VERSION.SDK, is below HONEYCOMB.
     */
    public static final boolean PRE_HONEYCOMB = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;

    /**
     * Keys are weak, so a cached view can still be collected. Each value reaches its view only
     * through viewRef, which is also weak, so the entry does not keep its key alive.
     */
    private static final WeakHashMap<View, TransformAnimation> animations = new WeakHashMap<>();
    /**
     * Used only when at least one rotation is non-zero, to produce the 3D rotation part of the
     * matrix.
     */
    private final Camera camera = new Camera();
    private float alpha = 1F;
    private float translationX;
    private float translationY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float scaleX = 1F;
    private float scaleY = 1F;
    private float pivotX;
    private float pivotY;
    /**
     * While false, computeMatrix ignores pivotX and pivotY and uses the view's centre instead.
     */
    private boolean hasPivot;
    /**
     * bounds holds the transformed rectangle captured before a change. tempBounds receives the
     * rectangle after it. Both are reused to avoid allocation on every setter call.
     */
    private final RectF bounds = new RectF();
    private final RectF tempBounds = new RectF();
    private final Matrix matrix = new Matrix();
    private final WeakReference<View> viewRef;

    /**
     * The cache entry is reused only while it is still the view's current animation. If anything
     * else replaced or cleared it, a fresh instance is attached, and the old values are lost and
     * reset to identity.
     */
    public static TransformAnimation getFor(View view) {
        TransformAnimation animation = animations.get(view);
        if (animation == null || animation != view.getAnimation()) {
            animation = new TransformAnimation(view);
            animations.put(view, animation);
        }
        return animation;
    }

    private TransformAnimation(View view) {
        // Zero duration plus fill-after makes the transformation apply at once and stay applied
        // after the animation ends.
        setDuration(0L);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<>(view);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        // Alpha does not move the view's bounds, so repainting the view itself is enough; no
        // parent-area invalidation is needed.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public void setPivotX(float pivotX) {
        // The first call always runs because hasPivot starts false. From then on, both axes use
        // their stored values. For example, calling only setPivotX(10) on a view 80 high moves the
        // Y pivot from the centre 40 to the unset default 0.
        if (!hasPivot || this.pivotX != pivotX) {
            captureOldBounds();
            hasPivot = true;
            this.pivotX = pivotX;
            invalidateBounds();
        }
    }

    public void setPivotY(float pivotY) {
        if (!hasPivot || this.pivotY != pivotY) {
            captureOldBounds();
            hasPivot = true;
            this.pivotY = pivotY;
            invalidateBounds();
        }
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            // Old bounds must be captured before the field changes; otherwise the area the view
            // leaves would not be repainted.
            captureOldBounds();
            this.scaleX = scaleX;
            invalidateBounds();
        }
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            captureOldBounds();
            this.scaleY = scaleY;
            invalidateBounds();
        }
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            captureOldBounds();
            this.translationY = translationY;
            invalidateBounds();
        }
    }

    /*
     * translationY and View.getY
     */

    public float getY() {
        // Returns 0 once the view has been collected.
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        return view.getTop() + translationY;
    }

    public void setY(float y) {
        View view = viewRef.get();
        if (view != null) {
            // Converts an absolute Y in parent coordinates into a translation. For example, top 40
            // and y 100 give translationY 60.
            setTranslationY(y - view.getTop());
        }
    }

    /*
     * invalidate
     */
    private void captureOldBounds() {
        // Must run before the field is changed, so that bounds holds the area the view occupied
        // under the old values.
        View view = viewRef.get();
        if (view != null) {
            computeBounds(bounds, view);
        }
    }

    /**
     * Skips the view entirely when it has been collected or has no parent, since there is nothing
     * to repaint it in.
     */
    private void invalidateBounds() {
        View view = viewRef.get();
        if (view == null || view.getParent() == null) {
            return;
        }

        RectF result = tempBounds;
        computeBounds(result, view);
        // Covers both the old and new positions, so no stale pixels remain where the view used to
        // be.
        result.union(bounds);

        ((View) view.getParent()).invalidate(
                (int) Math.floor(result.left),
                (int) Math.floor(result.top),
                (int) Math.ceil(result.right),
                (int) Math.ceil(result.bottom)
        );
    }

    /**
     * Maps the view's local rectangle through the current transform, then shifts it by left and
     * top into parent coordinates. The swaps below keep left no greater than right and top no
     * greater than bottom.
     */
    private void computeBounds(RectF bounds, View view) {
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        Matrix matrix = this.matrix;
        matrix.reset();
        computeMatrix(matrix, view);
        matrix.mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());

        if (bounds.right < bounds.left) {
            float right = bounds.right;
            bounds.right = bounds.left;
            bounds.left = right;
        }

        if (bounds.bottom < bounds.top) {
            float top = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = top;
        }
    }

    /**
     * Order is rotation about the pivot, then scale, then translation. Translation comes last, so
     * it is never scaled or rotated.
     */
    private void computeMatrix(Matrix matrix, View view) {
        float width = view.getWidth();
        float height = view.getHeight();

        boolean hasPivot = this.hasPivot;
        float pivotX = hasPivot ? this.pivotX : width / 2F;
        float pivotY = hasPivot ? this.pivotY : height / 2F;

        float rotationX = this.rotationX;
        float rotationY = this.rotationY;
        float rotationZ = this.rotationZ;

        if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {
            Camera camera = this.camera;

            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();

            // Moves the pivot to the origin before the camera rotation and back after it, so the
            // rotation turns about the pivot.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        if (scaleX != 1F || scaleY != 1F) {
            // Scaling happens about the origin. The translate that follows shifts the result so
            // the pivot point stays fixed. For example, width 100, pivotX 50 and scaleX 2 map
            // 0..100 to 0..200, then shift by -(50/100)*(200-100) = -50, giving -50..150 with x=50
            // still at 50.
            matrix.postScale(scaleX, scaleY);
            matrix.postTranslate(
                    -(pivotX / width) * ((scaleX * width) - width),
                    -(pivotY / height) * ((scaleY * height) - height));
        }

        matrix.postTranslate(translationX, translationY);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Runs as the view is drawn. interpolatedTime is not used, because the values come
        // straight from the fields. Nothing is applied once the view has been collected.
        View view = viewRef.get();
        if (view != null) {
            transformation.setAlpha(alpha);
            computeMatrix(transformation.getMatrix(), view);
        }
    }
}
