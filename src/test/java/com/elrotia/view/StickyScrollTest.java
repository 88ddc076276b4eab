/*
 * Builds a StickyScroll in code around one child 2000 px tall, measures and lays it out at 100 by
 * 400, and sends it MotionEvents at x 50 as a finger would. The tests check three things: a child
 * that takes touches gets each event only once, and a touch no child takes starts exactly one
 * nested scroll. The third is that a downward move is intercepted once an XRefreshListView is set
 * as the pull-down template.
 */
package com.elrotia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elrotia.ElrotiaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** StickyScroll made in code over a tall child, touched as a finger would. */
@RunWith(ElrotiaTestRunner.class)
public class StickyScrollTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static MotionEvent event(int action, float y) {
        // The down time and the event time are the same; x stays at 50, inside the 100 px width,
        // and only y varies.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0);
    }

    private StickyScroll scroll(View child) {
        return scroll(new StickyScroll(context), child);
    }

    private static StickyScroll scroll(StickyScroll scroll, View child) {
        // The minimum height and the layout params both make the child 2000 px, five times the 400
        // px the scroll shows, so there is room to scroll.
        child.setMinimumHeight(2000);
        scroll.addView(child, new FrameLayout.LayoutParams(100, 2000));
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 400);
        return scroll;
    }

    @Test
    public void aChildGetsEachTouchOnce() {
        int[] touches = new int[1];
        View child = new View(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                touches[0]++;
                return true;
            }
        };
        StickyScroll scroll = scroll(child);
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200));
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 200));
        // Down and up each reach the child once; a count of 2, not 4, shows that no event is
        // delivered twice.
        assertEquals(2, touches[0]);
    }

    @Test
    public void aTouchNoChildTakesIsHandledOnceByTheScroll() {
        int[] starts = new int[1];
        // The anonymous subclass counts startNestedScroll calls and keeps the real behaviour by
        // calling super.
        StickyScroll scroll = scroll(new StickyScroll(context) {
            @Override
            public boolean startNestedScroll(int axes) {
                starts[0]++;
                return super.startNestedScroll(axes);
            }
        }, new View(context));
        // A plain View is not clickable and takes no touch, so the down falls to the scroll, which
        // must start a nested scroll exactly once.
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200));
        assertEquals(1, starts[0]);
    }

    @Test
    public void aPullDownWhileTheListShowsItsFirstRowIsTaken() {
        StickyScroll scroll = scroll(new View(context));
        scroll.setPullDownTemplateView(new XRefreshListView(context));
        scroll.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 200));
        // A down at y 200 followed by a move to y 260 is a 60 px pull downward, which must be
        // intercepted.
        assertTrue(scroll.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 260)));
    }
}
