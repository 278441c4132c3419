// Stand-in for the PlayPauseView widget (com.ohoussein.playpause), which the registry does not
// serve: a round button that draws a play or a pause glyph.
package com.ohoussein.playpause;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the play glyph while isPlay is true, the pause glyph otherwise.
 */
public class PlayPauseView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean isPlay = true;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0x66000000);
        glyphPaint.setColor(Color.WHITE);
        setClickable(true);
        setContentDescription("Play");
    }

    /**
     * @param isPlay true to show the play glyph, false to show the pause glyph.
     */
    public void change(boolean isPlay) {
        if (this.isPlay != isPlay) {
            this.isPlay = isPlay;
            setContentDescription(isPlay ? "Play" : "Pause");
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float r = Math.min(w, h) / 2f;
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r, circlePaint);
        float s = r * 0.45f;
        if (isPlay) {
            // A triangle pointing right, nudged right so it looks centred.
            path.reset();
            path.moveTo(cx - s * 0.7f, cy - s);
            path.lineTo(cx + s, cy);
            path.lineTo(cx - s * 0.7f, cy + s);
            path.close();
            canvas.drawPath(path, glyphPaint);
        } else {
            float bar = s * 0.6f;
            canvas.drawRect(cx - s * 0.8f, cy - s, cx - s * 0.8f + bar, cy + s, glyphPaint);
            canvas.drawRect(cx + s * 0.8f - bar, cy - s, cx + s * 0.8f, cy + s, glyphPaint);
        }
    }
}
