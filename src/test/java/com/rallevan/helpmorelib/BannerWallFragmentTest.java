/*
 * Hosts a BannerWallFragment in a bare FragmentActivity and checks that its root is an attached
 * RecyclerView laid out as a two-column grid with no items. It then feeds two AdItems through
 * onAdAvailable while an observer counts inserted rows. commitNow adds the fragment at once, so
 * getView is ready on the next line.
 */
package com.rallevan.helpmorelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.rallevan.helpmorelib.a.AdItem;
import com.rallevan.helpmorelib.a.BannerWallFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerWallFragmentTest {

    @Test
    public void opensAnEmptyGrid() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BannerWallFragment fragment = new BannerWallFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        RecyclerView grid = (RecyclerView) fragment.getView();
        assertTrue(grid.isAttachedToWindow());
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        assertEquals(0, grid.getAdapter().getItemCount());

        // Items without an ad share one key: the second replaces the first, which the grid is told.
        int[] inserted = {0};
        // A one-element array holds the count so the anonymous observer can change it.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        fragment.onAdAvailable(new AdItem());
        fragment.onAdAvailable(new AdItem());
        // One item and one insertion: the second AdItem produced no further insert.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, inserted[0]);
    }
}
