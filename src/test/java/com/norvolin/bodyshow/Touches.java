/*
 * Builds raw touchscreen MotionEvents and feeds them one by one to a target, such as a view's or
 * an activity's dispatchTouchEvent. The target's return value is ignored. Finger ids equal their
 * indexes, so the first finger down is id 0 and the second is id 1.
 */
package com.norvolin.bodyshow;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.function.Predicate;

/**
 * Touch gestures for the tests: a one-finger drag, and a two-finger pinch whose centre may move.
 */
final class Touches {
    /**
     * Puts pointer index 1 into an action's index bits, which marks the second finger as the one
     * going down or up.
     */
    private static final int SECOND_POINTER = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    /**
     * Coordinates come as x, y pairs, one pair per finger. Each event uses the current uptime as
     * both its down time and its event time.
     */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int index = 0; index < count; index++) {
            properties[index] = new MotionEvent.PointerProperties();
            properties[index].id = index;
            properties[index].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[index] = new MotionEvent.PointerCoords();
            coords[index].x = xy[2 * index];
            coords[index].y = xy[2 * index + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    static void drag(Predicate<MotionEvent> target, float x0, float y0, float x1, float y1) {
        target.test(event(MotionEvent.ACTION_DOWN, x0, y0));
        // Ten equal steps, the last landing exactly on (x1, y1), so a pan that follows the finger
        // totals (x1 - x0, y1 - y0).
        for (int step = 1; step <= 10; step++) {
            target.test(event(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / 10, y0 + (y1 - y0) * step / 10));
        }
        target.test(event(MotionEvent.ACTION_UP, x1, y1));
    }

    /**
     * Two fingers level about (x, y), half their span going from `from` to `to` while their centre
     * moves by (dx, dy).
     */
    static void pinch(Predicate<MotionEvent> target, float x, float y, float from, float to, float dx, float dy) {
        // For pinch(160, 200, 90, 155, 20, 10), the fingers start at x 70 and 250 on y 200 and end
        // at 25 and 335 on y 210.
        target.test(event(MotionEvent.ACTION_DOWN, x - from, y));
        target.test(event(MotionEvent.ACTION_POINTER_DOWN | SECOND_POINTER, x - from, y, x + from, y));
        for (int step = 1; step <= 4; step++) {
            float half = from + (to - from) * step / 4, centreX = x + dx * step / 4, centreY = y + dy * step / 4;
            target.test(event(MotionEvent.ACTION_MOVE, centreX - half, centreY, centreX + half, centreY));
        }
        // The second finger lifts where the last move left it, so the lift itself adds no zoom or
        // pan.
        target.test(event(MotionEvent.ACTION_POINTER_UP | SECOND_POINTER, x + dx - to, y + dy, x + dx + to, y + dy));
        target.test(event(MotionEvent.ACTION_UP, x + dx - to, y + dy));
    }
}
