package dev.skymansandy.scratchcardlayout.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import dev.skymansandy.scratchcardlayout.listener.ScratchListener;

/**
 * Local stand-in for the ScratchCardLayout library (no registry here serves it). It covers its
 * child with a solid scratch surface split into a grid of cells; a finger drag clears the cells
 * under its brush along the path, the cleared share is reported as a percent, and past the set
 * percent the whole child is revealed and onScratchComplete is called once.
 */
public class ScratchCardLayout extends FrameLayout {

    private static final int GRID = 24;
    private static final int COVER_COLOR = 0xFFB0B6C0;
    private static final float BRUSH_DP = 14;

    private final boolean[] scratched = new boolean[GRID * GRID];
    private final Paint coverPaint = new Paint();
    private int scratchedCount;
    private int revealFullAtPercent = 100;
    private boolean started;
    private boolean revealed;
    private float lastX, lastY;
    private ScratchListener listener;

    public ScratchCardLayout(Context context) {
        this(context, null);
    }

    public ScratchCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In this stub, attrs go only to FrameLayout, so layout-XML attributes for the scratch
     * drawable, brush width or reveal percent are ignored, unlike the library, which reads them.
     * Here the cover is a fixed grey, the brush is 14 dp, and the reveal percent stays 100 unless
     * setRevealFullAtPercent is called.
     */
    public ScratchCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        coverPaint.setColor(COVER_COLOR);
        setWillNotDraw(false);
    }

    public void setRevealFullAtPercent(int percent) {
        revealFullAtPercent = percent;
    }

    public void setScratchListener(ScratchListener listener) {
        this.listener = listener;
    }

    /** Shows the whole child at once. */
    public void revealScratch() {
        revealed = true;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (revealed) {
            return;
        }
        float cw = getWidth() / (float) GRID, ch = getHeight() / (float) GRID;
        for (int r = 0; r < GRID; r++) {
            for (int c = 0; c < GRID; c++) {
                if (!scratched[r * GRID + c]) {
                    canvas.drawRect(c * cw, r * ch, (c + 1) * cw, (r + 1) * ch, coverPaint);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While covered, the cover takes the touches, not the child.
        return !revealed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!started) {
                    started = true;
                    if (listener != null) {
                        listener.onScratchStarted();
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                scratchSegment(lastX, lastY, lastX, lastY);
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int h = 0; h < event.getHistorySize() && !revealed; h++) {
                    scratchSegment(lastX, lastY, event.getHistoricalX(h), event.getHistoricalY(h));
                    lastX = event.getHistoricalX(h);
                    lastY = event.getHistoricalY(h);
                }
                if (!revealed) {
                    scratchSegment(lastX, lastY, event.getX(), event.getY());
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    /** Clears the cells whose centres lie within the brush along the segment, then reports. */
    private void scratchSegment(float x0, float y0, float x1, float y1) {
        float brush = BRUSH_DP * getResources().getDisplayMetrics().density;
        float cw = getWidth() / (float) GRID, ch = getHeight() / (float) GRID;
        float len = (float) Math.hypot(x1 - x0, y1 - y0);
        int steps = Math.max(1, (int) Math.ceil(len / (brush / 2)));
        int before = scratchedCount;
        for (int s = 0; s <= steps; s++) {
            float x = x0 + (x1 - x0) * s / steps, y = y0 + (y1 - y0) * s / steps;
            int c0 = Math.max(0, (int) ((x - brush) / cw)), c1 = Math.min(GRID - 1, (int) ((x + brush) / cw));
            int r0 = Math.max(0, (int) ((y - brush) / ch)), r1 = Math.min(GRID - 1, (int) ((y + brush) / ch));
            for (int r = r0; r <= r1; r++) {
                for (int c = c0; c <= c1; c++) {
                    int i = r * GRID + c;
                    if (!scratched[i] && Math.hypot((c + 0.5f) * cw - x, (r + 0.5f) * ch - y) <= brush) {
                        scratched[i] = true;
                        scratchedCount++;
                    }
                }
            }
        }
        if (scratchedCount == before) {
            return;
        }
        invalidate();
        int percent = scratchedCount * 100 / (GRID * GRID);
        if (listener != null) {
            listener.onScratchProgress(this, percent);
        }
        if (percent >= revealFullAtPercent) {
            revealed = true;
            invalidate();
            if (listener != null) {
                listener.onScratchComplete();
            }
        }
    }
}
