/*
 * Scrolls the wheel to currentIndex times itemWidth minus scrollOffset, redraws it, notifies of
 * the index change, then records that index as lastIndex. For example, index 3, width 100 and
 * offset 40 scroll to x = 260.
 */
package com.rallevan.flashlight.control;

class WheelScrollTask implements Runnable {
    final WheelView view;

    WheelScrollTask(WheelView wheelView) {
        super();
        this.view = wheelView;
    }

    @Override
    public void run() {

        int position = (int) (view.currentIndex * this.view.itemWidth - view.scrollOffset);
        this.view.scrollTo(position, 0);
        this.view.invalidate();
        this.view.notifyIndexChanged();
        this.view.lastIndex = this.view.currentIndex;
    }
}
