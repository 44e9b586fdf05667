package com.jalvolor.ui.activities.callsummary;

import app.activity5.ActivityTypeModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util2.ViewIds;
import app.util2.LayoutIds;

import com.jalvolor.base.presentation.utils.IconMapper;

import java.util.List;

/**
 * The items come from `items`, not from ArrayAdapter's own list. The constructor hands nothing to
 * super, so that list stays empty and `getCount()` and both view methods read `items`.
 */
public class CallSummaryAdapter extends ArrayAdapter<String> {
    private List<ActivityTypeModel> items;
    private LayoutInflater inflater;

    public CallSummaryAdapter(@NonNull Context context, int resource, @NonNull List<ActivityTypeModel> activityTypes) {
        super(context, resource);
        inflater = LayoutInflater.from(context);
        items = activityTypes;
    }

    /**
     * Returns id of the activity type icon shown in the drop-down list.
     * Only positive values are treated as an available icon.
     *
     * @param activityType - Activity type to get icon for
     * @return Android resource id for the icon
     */
    private int getDropDownIcon(ActivityTypeModel activityType) {
        return IconMapper.INSTANCE
                .getImageResourceId(activityType.getIconKey(), activityType.getKeyString(), false);
    }

    /**
     * Returns id of the activity type icon shown for the selected item.
     * Only positive values are treated as an available icon.
     *
     * @param activityType - Activity type to get icon for
     * @return Android resource id for the icon
     */
    private int getIcon(ActivityTypeModel activityType) {
        return IconMapper.INSTANCE
                .getImageResourceId(activityType.getIconKey(), activityType.getKeyString(), false);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and `convertView` is never reused.
        View rootView = inflater.inflate(LayoutIds.activityTypeDropDownItem, parent, false);

        ActivityTypeModel activityTypeModel = items.get(position);
        ((TextView) rootView.findViewById(ViewIds.activityTypeName)).setText(activityTypeModel.getName());

        ImageView iconView = (ImageView) rootView.findViewById(ViewIds.activityTypeIcon);
        int drawableId = getDropDownIcon(activityTypeModel);
        // Only a positive resource id is treated as an icon. For zero or below, the image is left
        // unset and the view is hidden with GONE, so it takes no space in the row.
        if (drawableId > 0) {
            iconView.setImageResource(drawableId);
        }
        iconView.setVisibility(drawableId > 0? View.VISIBLE : View.GONE);

        return rootView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = inflater.inflate(LayoutIds.activityTypeSelectedItem, parent, false);

        // A position past the end of `items` gives 0, which hides the icon instead of failing on
        // `get()`.
        int drawableId = position < items.size() ?
                getIcon(items.get(position)) :
                0;

        ImageView iconView = (ImageView) rootView.findViewById(ViewIds.selectedActivityTypeIcon);
        if (drawableId > 0) {
            iconView.setImageResource(drawableId);
        }
        iconView.setVisibility(drawableId > 0? View.VISIBLE : View.GONE);

        return rootView;
    }
}
