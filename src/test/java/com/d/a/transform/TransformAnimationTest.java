/*
 * Checks that values set on a view's TransformAnimation come out in the Transformation it
 * produces: getFor attaches one animation per view, and its alpha, pivot, scale and y come back as
 * the frame's alpha and matrix.
 */
package com.d.a.transform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Transform animations: what is set on a view's TransformAnimation is what the animation applies to it.
 */
@RunWith(RobolectricTestRunner.class)
public class TransformAnimationTest {

    @Test
    public void alphaPivotScaleAndTranslationReachTheTransformation() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(RuntimeEnvironment.getApplication());
        parent.addView(view);
        parent.layout(0, 0, 300, 300);
        // The view's top is 40, so the setY(100) below is a 60 px shift from where layout put it.
        view.layout(0, 40, 100, 140);

        // getFor installs the animation on the view, and a second call hands back that same
        // instance instead of a new one.
        TransformAnimation animation = TransformAnimation.getFor(view);
        assertSame(animation, view.getAnimation());
        assertSame(animation, TransformAnimation.getFor(view));
        animation.setAlpha(0.5F);
        animation.setPivotX(0);
        animation.setPivotY(0);
        animation.setScaleX(2);
        animation.setScaleY(3);
        animation.setY(100);
        // getY reports the absolute y that was set, not the 60 px offset.
        assertEquals(100, animation.getY(), 0.001);

        Transformation transformation = new Transformation();
        animation.initialize(100, 100, 300, 300);
        // Time 0 is enough: the values already show in the first frame.
        animation.getTransformation(0, transformation);
        assertEquals(0.5F, transformation.getAlpha(), 0.001);
        // scaled about the top-left pivot, then moved down by y - top = 60
        float[] points = {0, 0, 10, 10};
        transformation.getMatrix().mapPoints(points);
        // Traced: (0,0) stays at the pivot, then drops to (0,60); (10,10) scales by 2 and 3 to
        // (20,30), then drops to (20,90).
        assertArrayEquals(new float[] {0, 60, 20, 90}, points, 0.001F);
    }
}
