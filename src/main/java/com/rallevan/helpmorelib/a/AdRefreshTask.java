/*
 * Rebinds every row when run; posted to the RecyclerView after a span change.
 */
package com.rallevan.helpmorelib.a;

class AdRefreshTask implements Runnable {
	final BannerWallFragment fragment;

	AdRefreshTask(BannerWallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.adapter.notifyDataSetChanged();
	}
}
