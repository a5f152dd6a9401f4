/*
 * Turns horizontal flings into page changes on the grid and returns false for every other gesture,
 * so those gestures are left unconsumed.
 */
package cn.galvizo.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener implements GestureDetector.OnGestureListener {

    final CBlockGrid grid;

    FlingGestureListener(CBlockGrid gridVal) {
        this.grid = gridVal;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Android can pass a null event to onFling, so the fling is declined instead of throwing.
        if (e1 == null || e2 == null) {
            return false;
        }

        // A leftward swipe of over 160 pixels at over 100 pixels per second moves back one page,
        // stopping at 0. It reports the fling as handled only if pageIndex changed, so at page 0
        // it returns false.
        if (e1.getX() - e2.getX() > 160.0F && Math.abs(velocityX) > 100.0F) {
            int oldPageIndex = grid.pageIndex;
            if (grid.pageIndex > 0) {
                grid.pageIndex = grid.pageIndex - 1;
            }
            if (grid.pageIndex != oldPageIndex) {
                grid.updateView(false);
                return true;
            } else {
                return false;
            }
        }

        if (e2.getX() - e1.getX() > 160.0F && Math.abs(velocityX) > 100.0F) {
            int oldPageIndex = grid.pageIndex;
            int totalPages = grid.pages.length;
            // A rightward fling advances only while visiblePageIndex is below pages.length - 1.
            // With four pages, it stops once visiblePageIndex reaches 3.
            if (grid.visiblePageIndex < totalPages - 1) {
                grid.pageIndex = grid.pageIndex + 1;
            }
            if (grid.pageIndex != oldPageIndex) {
                grid.updateView(false);
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return false;
    }
}
