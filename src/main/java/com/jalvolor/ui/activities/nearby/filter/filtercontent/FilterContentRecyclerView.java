/*
 * A RecyclerView that installs its own vertical, non-reversed LinearLayoutManager in the
 * constructor, so a layout that inflates it gets a working list without setting a layout manager
 * in code.
 */
package com.jalvolor.ui.activities.nearby.filter.filtercontent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FilterContentRecyclerView extends RecyclerView {

  public FilterContentRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
  }
}
