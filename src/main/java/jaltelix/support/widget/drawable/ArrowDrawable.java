package jaltelix.support.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Denote a shape that can be draw as an arrow.
 * The arrow shape is a simple filled triangle.
 */
public class ArrowDrawable extends Drawable {
    /**
     * Arrow direction.
     */
    public enum Direction {
        /**
         * Arrow pointed to &#8593;.
         */
        TOP,
        /**
         * Arrow pointed to &#8595;.
         */
        BOTTOM,
        /**
         * Arrow pointed to &larr;.
         */
        LEFT,
        /**
         * Arrow pointed to &rarr;.
         */
        RIGHT
    }

    public final Paint paint;
    public int mColor = Color.GRAY;
    public Direction direct = Direction.RIGHT;
    public int mAlpha = 255;

    /**
     * Create a 16px arrow drawable with arrow points to the right.
     */
    public ArrowDrawable() {
        this(16);
    }

    /**
     * Create a (size px) arrow drawable with arrow points to the right.
     *
     * @param size dimension of the drawable. (px)
     */
    public ArrowDrawable(int size) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        setBounds(0, 0, size, size);
    }

    private int div2(int value) {
        return value / 2;
    }

    /**
     * Draws a filled triangle with sides of the bounds width, from (0, 0) for BOTTOM and RIGHT and
     * from the opposite corner for TOP and LEFT. The bounds' left, top and height are not used.
     */
    private void drawArrow(Canvas canvas, Paint paint, Direction direction) {
        Path path = new Path();
        final int size = getBounds().width();
        path.moveTo(0, 0);
        if (direction == Direction.TOP) {
            path.moveTo(0, size);
            path.lineTo(size, size);
            path.lineTo(div2(size), 0);
        } else if (direction == Direction.BOTTOM) {
            path.lineTo(size, 0);
            path.lineTo(div2(size), size);
        } else if (direction == Direction.LEFT) {
            path.moveTo(size, 0);
            path.lineTo(size, size);
            path.lineTo(0, div2(size));
        } else if (direction == Direction.RIGHT) {
            // For a width of 16 this traces (0,0), (0,16), (16,8): a vertical edge with the tip at
            // mid-height. div2 rounds down, so a width of 17 puts the tip at y 8.
            path.lineTo(0, size);
            path.lineTo(size, div2(size));
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        // The color is applied on every draw, so setColor only needs to store it and invalidate.
        // setColor resets the paint's alpha, so the drawable's alpha is applied on top of it.
        paint.setColor(mColor);
        paint.setAlpha(Color.alpha(mColor) * mAlpha / 255);
        drawArrow(canvas, paint, direct);
    }

    @Override
    public int getOpacity() {
        // Only the triangle is painted, and the rest of the bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Override method.
     * The minimum size must be 16px.
     *
     * @param left   left
     * @param top    top
     * @param right  right
     * @param bottom bottom
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Only right is checked. When it is below 16, right and bottom both become 16 and left and
        // top are kept as given.
        if (right < 16)
            super.setBounds(left, top, 16, 16);
        else
            super.setBounds(left, top, right, bottom);
    }

    /**
     * Set the arrow color.
     *
     * @param color {@link Color int Color}.
     */
    public void setColor(int color) {
        mColor = color;
        invalidateSelf();
    }

    /**
     * Set Arrow image direction.
     *
     * @param direction {@link ArrowDrawable.Direction}
     * @see ArrowDrawable.Direction
     */
    public void setDirection(Direction direction) {
        direct = direction;
        invalidateSelf();
    }

}
