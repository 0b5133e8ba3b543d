/*
 * Caches the description text, install button and banner image of one inflated ad row, plus the
 * adapter that created it.
 */
package com.rallevan.helpmorelib.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevan.helpmorelib.ViewIds;

public class AdViewHolder extends RecyclerView.ViewHolder
{
  public TextView description;
  public TextView installButton;
  public ImageView banner;
  final AdAdapter adapter;

  public AdViewHolder(AdAdapter adapter, View itemView) {
    super(itemView);
    this.adapter = adapter;
    // findViewById returns null when the layout lacks the id, so these fields can be null for such
    // a layout.
    this.description = (TextView) itemView.findViewById(ViewIds.tv_description);
    this.installButton = (TextView) itemView.findViewById(ViewIds.btn_install);
    this.banner = (ImageView) itemView.findViewById(ViewIds.iv_ad_banner);
  }
}
