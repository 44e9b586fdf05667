/*
 * Shows a message's attachments as rows with a name and a formatted subtitle, and opens the one
 * tapped. setEmailMessage stores the list and calls refreshAdapter, which builds the adapter,
 * resolves the AccountViewModel later passed to FileOpenActivity, and registers the view as its
 * own click listener. Each draw compares the adapter's item count with the last one seen. When the
 * count changes, it sets the view's height to hold every row.
 */
package com.jalvolor.ui.views.detail;

import attachments.AttachmentItem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvolor.JalvolorApp;
import com.jalvolor.ViewIds;
import com.jalvolor.LayoutIds;
import com.jalvolor.ui.activities.fileopen.FileOpenActivity;
import com.jalvolor.ui.activities.fileopen.FileOpenContract;

import java.util.List;

import formatting.SubtitleFormatter;

import org.kodein.di.e_2;
import org.kodein.type.u_2;

import account.AccountViewModel;

public class AttachmentListView extends ListView implements AdapterView.OnItemClickListener {

    /**
     * Item count at the last resize; it starts at 0, so the first draw with any rows triggers a
     * resize.
     */
    private int lastItemCount;
    /**
     * Stays null until a non-empty list is set, because refreshAdapter returns before resolving
     * it.
     */
    private AccountViewModel fileOpener;
    private List<AttachmentItem> attachments;

    public AttachmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No list has been set yet at construction, so this only clears the adapter, or returns
        // early in the layout editor.
        refreshAdapter();
    }

    private void refreshAdapter() {
        if (isInEditMode()) {
            return;
        }
        // A null or empty list clears any adapter set earlier and returns.
        if (attachments == null || attachments.isEmpty()) {
            setAdapter(null);
            return;
        }
        JalvolorApp main = (JalvolorApp)JalvolorApp.getInstance().getApplicationContext();
        fileOpener = e_2.g(main.getDi()).g(u_2.a(AccountViewModel.class), null);
        // A transparent divider with a set height leaves a gap between rows; 4dp becomes 8px on a
        // screen with density 2.0.
        setDivider(new ColorDrawable(0x00000000));
        setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics()));
        // The adapter keeps the caller's list itself, not a copy.
        setAdapter(new AttachmentAdapter(attachments));
        setOnItemClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Resize the list to fit all items whenever the item count changes
        if (getCount() != lastItemCount) {
            lastItemCount = getCount();
            ViewGroup.LayoutParams params = getLayoutParams();
            // The height assumes every row is as tall as the first laid-out child: 3 rows of 48px
            // with an 8px divider give 3*48 + 8*2 = 160px. Before any child is laid out, the
            // height is left unchanged.
            int oneChildHeight = 0;
            View child = getChildAt(0);
            if (child != null) {
                if (lastItemCount > 0) {
                    oneChildHeight = child.getHeight();
                }
                params.height = (getCount() * oneChildHeight) + (getDividerHeight() * (getCount() - 1 ));
            }
            setLayoutParams(params);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A file id takes precedence over a name, and an item with neither does nothing when
        // tapped.
        AttachmentItem item = (AttachmentItem) adapterView.getAdapter().getItem(i);
        if (item.getFileId() != null) {
            FileOpenActivity.start(getContext(), FileOpenContract.FileOpenType.FILE,
                    item.getFileId(), null, fileOpener);
        } else if (item.getName() != null) {
            // Without a file id, the attachment is described by its URL, file type and name, and
            // 0L is passed as the id.
            FileOpenContract.FileOpenSource fileOpenSource = new FileOpenContract.FileOpenSource(item.getUrl(),
                    item.getFileType(), item.getName());
            FileOpenActivity.start(getContext(), fileOpenSource, 0L, null, fileOpener);
        }
    }

    /**
     * Replaces the shown attachments; a null or empty list removes the adapter, so no rows remain.
     */
    public void setEmailMessage(List<AttachmentItem> attachments) {
        this.attachments = attachments;
        refreshAdapter();
    }

    private static final class AttachmentAdapter extends BaseAdapter {

        private final List<AttachmentItem> items;

        private AttachmentAdapter(List<AttachmentItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AttachmentItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids equal positions, for example row 2 has id 2.
            return Integer.valueOf(i).longValue();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            // A new row gets a ViewHolder that stores itself as the view's tag, and a recycled row
            // reads it back instead of looking its TextViews up again.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.attachmentListItem, null);
                viewHolder = new ViewHolder(view);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final AttachmentItem item = getItem(i);
            ViewHolder.getTitleView(viewHolder).setText(item.getName());
            // The subtitle text comes from SubtitleFormatter applied to the whole item.
            ViewHolder.getSubtitleView(viewHolder).setText(SubtitleFormatter.format(item));

            return view;
        }

        private static class ViewHolder {

            private final TextView titleView;
            private final TextView subtitleView;

            public ViewHolder(View view) {
                titleView = (TextView) view.findViewById(ViewIds.attachmentTitle);
                subtitleView = (TextView) view.findViewById(ViewIds.attachmentSubtitle);
                view.setTag(this);
            }

            static TextView getTitleView(ViewHolder holder) {
                return holder.titleView;
            }

            static TextView getSubtitleView(ViewHolder holder) {
                return holder.subtitleView;
            }
        }
    }
}
