package com.rallevan.helpmorelib.a;

class AdRefreshTask implements Runnable {
	final BannerWallFragment fragment;

	AdRefreshTask(BannerWallFragment myPlayFragment) {
		this.fragment = myPlayFragment;
	}

	@Override
	public void run() {
		// Full rebind after a span count change, posted by setColumnCount.
		fragment.adapter.notifyDataSetChanged();
	}
}
