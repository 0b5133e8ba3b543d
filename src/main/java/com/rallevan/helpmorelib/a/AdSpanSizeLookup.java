/*
 * Gives a top-ad row the full grid width and every other row one column; asking also marks the
 * adapter's top ad as shown.
 */
package com.rallevan.helpmorelib.a;

import android.support.v7.widget.GridLayoutManager;

class AdSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
	final BannerWallFragment fragment;
	AdSpanSizeLookup(BannerWallFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public int getSpanSize(int position) {
		return fragment.adapter.isTopAdPosition(position) ? fragment.gridLayoutManager.getSpanCount() : 1;
	}
}
