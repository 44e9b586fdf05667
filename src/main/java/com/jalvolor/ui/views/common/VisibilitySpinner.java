/*
 * A labelled spinner of VisibilityOption items. It preselects either an explicit visibility id or
 * the stored default for the entity type, and reports each selection to an optional listener. It
 * hides itself when the boolean setting permission.can.change.visibility.of.items is false.
 */
package com.jalvolor.ui.views.common;

import android.content.Context;
import android.util.AttributeSet;

import visibility.VisibilityOption;

import com.jalvolor.R;
import com.jalvolor.base.presentation.view.common.oldspinner.AbstractSpinner;
import com.jalvolor.base.presentation.view.common.oldspinner.Spinner;

import settings.UserSelfStorageHelper;

import java.util.List;

public class VisibilitySpinner extends AbstractSpinner {

  public static int TYPE_PERSON = 1;
  public static int TYPE_ORGANIZATION = 2;
  public static int TYPE_DEAL = 3;

  public VisibilitySpinner(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VisibilitySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private static void notifySelected(ItemSelectedListener listener, VisibilityOption item) {
    if (listener != null) {
      listener.onItemSelected(item);
    }
  }

  @Override
  protected int getLabelTextResourceId() {
    return R.string.visible_to;
  }

  public void setItems(List<VisibilityOption> items, final int type, final int entityType,
                       final UserSelfStorageHelper settings,
                       final ItemSelectedListener listener) {
    // Entity types other than the three constants fall back to the organization key, the same as
    // TYPE_ORGANIZATION.
    String settingKey = "default.visibility.organization";
    if (entityType == TYPE_PERSON) {
      settingKey = "default.visibility.person";
    } else if (entityType == TYPE_ORGANIZATION) {
      settingKey = "default.visibility.organization";
    } else if (entityType == TYPE_DEAL) {
      settingKey = "default.visibility.deal";
    }
    final int defaultValue = settings.getInt(settingKey);
    populate(items, new Spinner.ItemFilter<VisibilityOption>() {
      @Override
      public String getLabel(VisibilityOption item) {
        return item.getLabel();
      }

      @Override
      public boolean matches(VisibilityOption item) {
        // An explicit type above zero wins over the stored default. For example, type 0 with
        // TYPE_DEAL and a stored deal default of 2 matches the item whose id is 2, while type 1
        // matches id 1 whatever is stored. Integer.MIN_VALUE is treated as having no stored
        // default, so nothing matches.
        if (type > 0) {
          return type == item.getId();
        } else if (defaultValue != Integer.MIN_VALUE) {
          return defaultValue == item.getId();
        } else {
          return false;
        }
      }
    }, item -> notifySelected(listener, item));
    // Hiding happens after populate, so the items and the selection are still set up even when the
    // spinner is not shown.
    if (!settings.getBoolean("permission.can.change.visibility.of.items")) {
      setVisibility(GONE);
    }
  }

  public interface ItemSelectedListener {

    void onItemSelected(VisibilityOption item);
  }
}
