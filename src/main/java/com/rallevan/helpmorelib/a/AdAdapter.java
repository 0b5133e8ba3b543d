/*
 * Feeds ad cards to a RecyclerView from a map sorted by each ad's position, so adapter positions
 * follow ascending ad positions. addItem finds the new entry's rank in that order and sends an
 * insert or change notice for just that row. getItemViewType and the span lookup both ask
 * isTopAdPosition, which also records that a top ad was laid out.
 */
package com.rallevan.helpmorelib.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallevan.helpmorelib.LayoutIds;

import java.util.TreeMap;

public class AdAdapter extends RecyclerView.Adapter<AdViewHolder> {

  /**
   * Whether the top ad has been shown
   */
  private boolean topAdShown = false;

  /**
   * Sorted keys make iteration order equal to display order.
   */
  private TreeMap<Integer, AdItem> items = new TreeMap<>();

  private ImageLoader imageLoader;


  public AdAdapter() {
    this.imageLoader = ImageLoader.getInstance();
  }

  public synchronized void addItem(AdItem ad) {
    // Items without an ad all share key 0. A duplicate key replaces the earlier item in the map,
    // and the list is told of a change rather than an insertion.
    int index = ad.getAd() != null ? ad.getAd().position : 0;
    AdItem replaced = this.items.put(index, ad);

    // Counts the keys below the new one to get its adapter position; for keys {2, 5}, adding 3
    // stops at count 1 and notifies an insertion at row 1.
    int count = 0;
    for (Integer k : items.keySet()) {
      if (k == index) {
        if (replaced != null) {
          notifyItemChanged(count);
        } else {
          notifyItemInserted(count);
        }
        break;
      }

      count++;
    }

  }


  @Override
  public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(AdViewHolder holder, int position) {
    bindAd(holder, position);
  }

  public boolean isTopAdPosition(int index) {
    // As written shouldShowTopAd returns false, so this returns false and every row uses view type
    // 0 and one span.
    boolean value = index == 0 && shouldShowTopAd(index);
    if (value) topAdShown = true;
    return value;
  }

  public AdViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    AdViewHolder holder;
    if (viewType == 0) {
      holder = new AdViewHolder(this
          , LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_app_ad_recommended, parent, false));
    } else {
      holder = new AdViewHolder(this
          , LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_app_ad_recommended_top, parent, false));
    }

    return holder;
  }

  public void bindAd(AdViewHolder holder, int position) {
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  @Override
  public int getItemViewType(int index) {
    return isTopAdPosition(index) ? 1 : 0;
  }

  public boolean shouldShowTopAd(final int index) {
      return false;
  }

  public boolean isTopAdShown() {
    return this.topAdShown;
  }
}
