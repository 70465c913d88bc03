/*
 * Draws a picker wheel whose state is a pixel scrollOffset. The selected item is that offset
 * divided by itemHeight, rounded and wrapped modulo itemCount, so the list loops in both
 * directions. Drags shift the offset directly. On release, a settle, or a fling from the gesture
 * listener, hands a pixel distance to a SmoothScrollTask that a Timer runs every 10 ms. When a
 * scroll finishes, onScrollFinished snaps the offset onto a row and posts message 2000 to the
 * handler.
 */
package com.garvitec.android.camera45.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Looping picker wheel: the items go round, the middle row is the selected one. Drags move it,
 * a fling or a release lets SmoothScrollTask settle it on a row, then the listener hears the row.
 */
public class LoopView extends View {
    private static final int VISIBLE_ROWS = 5;

    public interface OnItemSelectedListener {
        void onItemSelected(LoopView view, int index);
    }

    /**
     * These fields are package-private, so other classes in this package can read and change them.
     */
    final Handler handler = new LoopHandler(this);
    int itemCount;
    float itemHeight;
    int scrollOffset;
    Timer scrollTask;

    private final GestureDetector gestureDetector;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(16 * density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.set(textPaint);
        centerPaint.setColor(Color.BLACK);
        // For example, density 2.0 gives 80px rows and a preferred height of five rows, which is
        // 400px.
        itemHeight = Math.round(40 * density);
        gestureDetector = new GestureDetector(context, new LoopGestureListener(this));
    }

    public void setItems(List<String> items) {
        // The selection is read before the list is swapped and then kept, clamped to the new last
        // index; for example, row 30 of 31 days becomes row 27 when the new list has 28 items.
        int selected = getSelectedItem();
        this.items = new ArrayList<>(items);
        itemCount = this.items.size();
        setCurrentItem(Math.min(selected, Math.max(itemCount - 1, 0)));
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        // Cancelling first stops a running scroll from moving the offset after the jump.
        cancelScroll();
        scrollOffset = (int) (index * itemHeight);
        invalidate();
    }

    public int getSelectedItem() {
        if (itemCount == 0) return 0;
        // floorMod keeps negative offsets in range; with itemHeight 40 and 5 items, an offset of
        // -40 selects item 4.
        return floorMod(Math.round(scrollOffset / itemHeight), itemCount);
    }

    static void notifySelected(LoopView view) {
        if (view.listener != null && view.itemCount > 0) {
            view.listener.onItemSelected(view, view.getSelectedItem());
        }
    }

    void startFling(float velocityY) {
        // Projects the offset against the fling velocity and rounds to a row. For example, offset
        // 100, itemHeight 40 and velocity -1000 give (100 + 200) / 40 = 7.5, which rounds to row 8
        // and passes a distance of 100 - 320 = -220.
        int target = Math.round((scrollOffset - velocityY * 0.2f) / itemHeight);
        smoothScroll((int) (scrollOffset - target * itemHeight));
    }

    void onScrollFinished() {
        if (itemCount > 0) {
            // Rewrites the offset as the selected row inside 0..(itemCount-1)*itemHeight, so
            // repeated loops of scrolling do not keep growing it; for example, -40 with 5 items of
            // height 40 becomes 160.
            scrollOffset = (int) (getSelectedItem() * itemHeight);
            invalidate();
        }
        handler.sendEmptyMessage(2000);
    }

    private void settle() {
        // Uses the same distance form as startFling, toward the nearest row; offset 100 with
        // itemHeight 40 gives row 3 and a distance of -20.
        smoothScroll((int) (scrollOffset - Math.round(scrollOffset / itemHeight) * itemHeight));
    }

    private void smoothScroll(int offset) {
        cancelScroll();
        scrollTask = new Timer();
        scrollTask.schedule(new SmoothScrollTask(this, offset, scrollTask), 0, 10);
    }

    private void cancelScroll() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the offset and brings later items to the middle.
                scrollOffset += (int) (lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the gesture detector reports the release as handled, settle() is skipped.
                if (!flung) settle();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (itemCount == 0) return;
        // frac is the part of the offset past the nearest row, between about -itemHeight/2 and
        // +itemHeight/2.
        int base = Math.round(scrollOffset / itemHeight);
        float frac = scrollOffset - base * itemHeight;
        // Shifts the baseline so the text's vertical centre lands on the view's centre line.
        float centerY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        // One extra row on each side beyond the five visible keeps the edges filled while a row is
        // only partly scrolled in.
        for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
            String text = items.get(floorMod(base + i, itemCount));
            canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight - frac,
                    i == 0 ? centerPaint : textPaint);
        }
    }

    private static int floorMod(int a, int n) {
        return ((a % n) + n) % n;
    }
}
