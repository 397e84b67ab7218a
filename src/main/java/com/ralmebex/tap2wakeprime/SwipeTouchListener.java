/*
 * Turns flings on a view into four direction callbacks that subclasses override; the base methods
 * do nothing. onTouch hands every event to a GestureDetector. Its FlingListener picks the dominant
 * axis of the fling and calls the matching onSwipe method once both the distance and speed
 * thresholds are passed.
 */
package com.ralmebex.tap2wakeprime;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {
    private GestureDetector gestureDetector;

    public SwipeTouchListener(Context context) {
        gestureDetector=new GestureDetector(context, new FlingListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
    return gestureDetector.onTouchEvent(event);
    }
    public void onSwipeRight(){}
    public void onSwipeLeft(){}
    public void onSwipeUp(){}
    public void onSwipeDown(){}

    private final class FlingListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Both thresholds are raw touch units: distance in pixels between the down and up events,
         * and velocity in pixels per second as the detector reports it.
         */
        private static final int SWIPE_THRESHOLD=100;
        private static final int SWIPE_VELOCITY_THRESHOLD=100;

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true on down makes onTouch report the down event as consumed, so the view
            // keeps receiving the rest of the gesture and a fling can be detected.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            try {
                float swipeY = event2.getY()-event1.getY();
                float swipeX = event2.getX()-event1.getX();

                // Example: a swipe from (10, 50) to (200, 80) gives swipeX 190 and swipeY 30, so
                // the horizontal branch runs and, with speed above 100, onSwipeRight fires. Equal
                // distances fall to the vertical branch.
                if (Math.abs(swipeX) > Math.abs(swipeY)) {
                    if (Math.abs(swipeX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (swipeX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else if (Math.abs(swipeY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (swipeY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }
            } catch (Exception e) {
                // Any exception from reading the events or from a subclass callback is printed,
                // and that fling is dropped.
                e.printStackTrace();
            }
            return false;
        }
    }
}
