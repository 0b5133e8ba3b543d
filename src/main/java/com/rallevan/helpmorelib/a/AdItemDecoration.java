/*
 * Sets spacing around each ad card: marginMid on top and half of it on each side, plus marginBig
 * under the cards of the last grid row.
 */
package com.rallevan.helpmorelib.a;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class AdItemDecoration extends RecyclerView.ItemDecoration {
	final BannerWallFragment fragment;

	AdItemDecoration(BannerWallFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.top = fragment.marginMid;
    outRect.left = fragment.marginMid / 2;
    outRect.right = fragment.marginMid / 2;
		final int itemPosition = parent.getChildAdapterPosition(view);
		final int size = fragment.adapter.getItemCount();

    final int topAdShown = fragment.adapter.isTopAdShown() ? 1 : 0;
		// Example: 7 items, top ad shown and 3 columns give remainder 0, so the last 3 items,
		// positions 4 to 6, get the bottom margin.
		final int remainder = (size - topAdShown) % fragment.columnCount;
		final int bottomCardCount = remainder == 0 ? fragment.columnCount: remainder;
		if (size - itemPosition > bottomCardCount) {
      outRect.top = fragment.marginMid;
		} else {
      outRect.top = fragment.marginMid;
      outRect.bottom = fragment.marginBig;
		}
	}
}
