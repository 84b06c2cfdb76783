/*
 * Draws a number as bold grey 10 dip text centred in the drawable's bounds. setDayOfMonth sets the
 * text and asks for a redraw, and draw measures the text on each call to centre it. Alpha and
 * colour filter go to the same paint.
 */
package jaltelix.lib.calendar.events.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import jaltelix.lib.view.ViewHelper;

/**
 * Draws a day of month, centred in its bounds; used as a layer of a "today" icon.
 */
public class TodayDrawable extends Drawable {
    public final Paint mPaint;
    public final Rect mTextBounds = new Rect();
    /**
     * Empty until setDayOfMonth is called, so draw shows nothing before that.
     */
    public String mDayOfMonth = "";

    public TodayDrawable(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(ViewHelper.dipToPixels(context, 10));
        mPaint.setColor(EventColor.TEXT_GRAY);
    }

    public void setDayOfMonth(int day) {
        mDayOfMonth = String.valueOf(day);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The text is centred vertically by its own measured height.
        mPaint.getTextBounds(mDayOfMonth, 0, mDayOfMonth.length(), mTextBounds);
        // drawText takes a baseline, so half the measured height is added to the centre; e.g.
        // centre 20 and a digit 8 high gives baseline 24, with the glyph spanning 16 to 24.
        float y = bounds.exactCenterY() + mTextBounds.height() / 2f;
        canvas.drawText(mDayOfMonth, bounds.exactCenterX(), y, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only the glyphs are painted and the rest of the bounds stays clear.
        return PixelFormat.TRANSLUCENT;
    }
}
