/*
 * Supplies layout_association_view_call_summary as its layout and inherits everything else from
 * LayoutAssociationView.
 */
package com.jalvolor.ui.views.association;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.jalvolor.R;

public class DealAssociationViewForCallSummary extends LayoutAssociationView {

  public DealAssociationViewForCallSummary(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected int getLayout() {
    return R.layout.layout_association_view_call_summary;
  }


}
