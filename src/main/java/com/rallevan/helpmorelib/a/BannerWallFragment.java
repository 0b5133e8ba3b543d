/*
 * Shows ads in a grid RecyclerView and receives new ones as an AdObserver. onCreate picks the
 * column count, reads margins and registers with the AdSource from AdManager.loadAds; onCreateView
 * builds a themed inflater, a fresh AdAdapter filled from pendingAds, and a grid with
 * AdSpanSizeLookup and AdItemDecoration. Each ad passed to onAdAvailable goes to the live adapter
 * and to pendingAds, so a view rebuilt later shows it again. onDestroyView unregisters the
 * observer and detaches the adapter.
 */
package com.rallevan.helpmorelib.a;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;

import com.rallevan.helpmorelib.AttrIds;
import com.rallevan.helpmorelib.DimenIds;
import com.rallevan.helpmorelib.IntegerIds;
import com.rallevan.helpmorelib.LayoutIds;
import com.rallevan.helpmorelib.StyleIds;
import com.rallevan.helpmorelib.util.Logger;

import java.util.ArrayList;

public class BannerWallFragment extends Fragment implements AdObserver {
  /**
   * Keeps every ad received so a new adapter can be refilled from it.
   */
  private ArrayList<AdItem> pendingAds = new ArrayList<>();
  private AdSource adSource = null;

  private RecyclerView recyclerView;

  @Override
  public void onResume() {
    super.onResume();
    // Refreshes house ads each time the fragment resumes, in addition to HelpMore.init.
    AdManager.getInstance().init(getContext());
  }

  private RecyclerView.ItemDecoration itemDecoration = new AdItemDecoration(this);
  int columnCount;
  int maxIconSize;
  /**
   * 0 means no fixed count: the resource value is used and the width listener is installed.
   */
  int requestedColumns = 0;
  GridLayoutManager gridLayoutManager;
  AdAdapter adapter;
  private OnLayoutChangeListener layoutListener;
  int marginBig;
  int marginMid;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.logDebug("onCreate");
    if (getArguments() != null) {
      // An argument under NUM fixes the column count.
      requestedColumns = getArguments().getInt("NUM");
    }
    columnCount = requestedColumns == 0 ? getResources().getInteger(IntegerIds.recommended_ad_column_count) : requestedColumns;
    marginBig = getResources().getDimensionPixelSize(DimenIds.common_margin_big);
    marginMid = getResources().getDimensionPixelSize(DimenIds.common_margin_mid);

    adSource = AdManager.getInstance().loadAds(getActivity());
    if(adSource != null) {
      adSource.registerObserver(this);
    }
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger.logDebug("onCreateView");

    TypedValue typedValue = new TypedValue();
    // resourceId stays 0 when the activity theme does not set bw_theme, which selects the default
    // style.
    getActivity().getTheme().resolveAttribute(AttrIds.bw_theme, typedValue, true);

    ContextThemeWrapper themedContext = typedValue.resourceId == 0
        ? new ContextThemeWrapper(getContext(), StyleIds.BannerWallDefaultTheme)
        : new ContextThemeWrapper(getContext(), typedValue.resourceId);
    // Views inflated through this clone take their attributes from the chosen theme.
    LayoutInflater localInflater = inflater.cloneInContext(themedContext);
    adapter = new AdAdapter();

    if(pendingAds != null && pendingAds.isEmpty() == false) {
      for(AdItem ad : pendingAds ) {
        adapter.addItem(ad);
      }
    }

    View rootview = localInflater.inflate(LayoutIds.bannerwall_games, container, false);
    columnCount = requestedColumns == 0 ? getResources().getInteger(IntegerIds.recommended_ad_column_count) : requestedColumns;
    maxIconSize = getResources().getDimensionPixelSize(DimenIds.ad_max_icon_size);
    recyclerView = (RecyclerView) rootview;
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    gridLayoutManager = new GridLayoutManager(getContext(), columnCount);

    gridLayoutManager.setSpanSizeLookup(new AdSpanSizeLookup(this));
    recyclerView.addItemDecoration(itemDecoration);
    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.setAdapter(adapter);

    // View.OnLayoutChangeListener exists from API 11; it rebinds all rows whenever the view's
    // right edge moves.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && requestedColumns == 0) {
      this.layoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
          if (right != oldRight) {
              adapter.notifyDataSetChanged();
          }
        }
      };
      recyclerView.addOnLayoutChangeListener(layoutListener);
    }

    return rootview;
  }


  /**
   * Needs adapter and recyclerView from onCreateView; onDestroyView sets recyclerView to null.
   */
  private synchronized void addAd(AdItem ad) {
    if(ad != null) {
      adapter.addItem(ad);
      pendingAds.add(ad);
      recyclerView.smoothScrollToPosition(0);
    }
  }

  @SuppressLint("NewApi")
  @Override
  public void onDestroyView() {
    Logger.logDebug("onDestroyView");
    if(adSource != null) {
      adSource.removeObserver();
    }
    if (this.layoutListener != null) {
      this.recyclerView.removeOnLayoutChangeListener(this.layoutListener);
    }
    // Detaching the animator and adapter before dropping the reference stops the view from holding
    // the adapter.
    this.recyclerView.setItemAnimator(null);
    this.recyclerView.setAdapter(null);
    this.recyclerView = null;
    super.onDestroyView();
  }

  /**
   * With a grid present, the span count changes at once and a full rebind is posted to the view's
   * message queue to run after the current pass.
   */
  public void setColumnCount(final int columnCount) {
    if (this.columnCount != columnCount) {
      this.columnCount = columnCount;

      if (this.gridLayoutManager != null) {
        this.gridLayoutManager.setSpanCount(columnCount);
        this.recyclerView.post(new AdRefreshTask(this));
      }
    }
  }

  @Override
  public synchronized void onAdAvailable(AdItem ad) {
    addAd(ad);
  }
}
