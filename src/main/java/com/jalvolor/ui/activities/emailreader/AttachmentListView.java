/*
 * Shows an email's attachments as a list that grows to fit all of its rows, and opens a tapped
 * attachment in the file viewer. setEmailMessage stores the list and clears the adapter when the
 * list is null or empty. It then runs setupList, which attaches an AttachmentAdapter and sets this
 * view as the click listener. onDraw resizes the view's height whenever the item count changes,
 * and onItemClick chooses between opening a stored file id and opening a pending attachment.
 */
package com.jalvolor.ui.activities.emailreader;

import analytics.AnalyticsFacade;
import app.files.EmailAttachment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.jalvolor.JalvolorResourceIds;
import com.jalvolor.JalvolorResourceIdsExtra;
import com.jalvolor.ui.activities.fileopen.FileOpenActivity;
import com.jalvolor.ui.activities.fileopen.FileOpenState;

import java.util.List;

import static com.jalvolor.ui.activities.emailreader.AttachmentAnalytics.attachmentAnalytics;

public class AttachmentListView extends ListView implements AdapterView.OnItemClickListener {

    private List<EmailAttachment> attachments;
    /**
     * Item count seen at the last resize; onDraw recomputes the height only when the count differs
     * from this value.
     */
    private int lastChildCount;
    private AnalyticsFacade fileOpener;

    public AttachmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupList();
    }

    private void setupList() {
        // Setup needs a non-empty list. When this runs from the constructor the list is still
        // null, so real setup happens only through setEmailMessage. Edit mode (layout preview) is
        // skipped as well.
        if (isInEditMode() || attachments == null || attachments.isEmpty())
            return;

        fileOpener = attachmentAnalytics();

        setDivider(new ColorDrawable(Color.TRANSPARENT));
        // Dividers are transparent gaps of 4 dp converted to pixels, e.g. 8 px at density 2.
        setDividerHeight(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics())));

        setAdapter(new AttachmentAdapter(attachments));
        setOnItemClickListener(this);
    }

    /**
     * Uses the children count to measure the height of the list.
     *
     * @param canvas the canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (getCount() != lastChildCount) {
            lastChildCount = getCount();
            final ViewGroup.LayoutParams layoutParams = getLayoutParams();

            View childView = getChildAt(0);
            if (childView != null) {
                // The height assumes every row matches the first visible child's height: 3 rows of
                // 100 px with 8 px dividers give 300 + 2 * 8 = 316 px.
                int height = (lastChildCount > 0 ? childView.getHeight() : 0) * (getCount());
                int divs = getDividerHeight() * (getCount() - 1); // Include dividers if present
                layoutParams.height = height + divs;
            }
            setLayoutParams(layoutParams);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmailAttachment attachment = (EmailAttachment) parent.getAdapter().getItem(position);
        // A stored file id takes priority. Otherwise an attachment with an original name is opened
        // as a pending attachment with a file id of 0. With neither, the tap does nothing.
        if (attachment.getFileId() != null) {
            FileOpenActivity.start(getContext(), FileOpenState.Empty.INSTANCE, attachment.getFileId(), null, fileOpener);
        } else if (attachment.getOriginalName() != null) {
            FileOpenState.Attachment pendingAttachment = new FileOpenState.Attachment(attachment.getAttachmentId(), attachment.getFileType(), attachment.getOriginalName());
            FileOpenActivity.start(getContext(), pendingAttachment, 0L, null, fileOpener);
        }
    }

    public void setEmailMessage(List<EmailAttachment> attachments) {
        this.attachments = attachments;
        if (attachments == null || attachments.isEmpty())
            setAdapter(null);
        setupList();
    }

    private static final class AttachmentAdapter extends BaseAdapter {

        private final List<EmailAttachment> items;

        private AttachmentAdapter(List<EmailAttachment> items) {
            this.items = items;
        }

        @Override
        public EmailAttachment getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AttachmentViewHolder holder;

            // Only a fresh row inflates the layout, with no parent, and builds a holder. A
            // recycled convertView already carries its holder in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(JalvolorResourceIdsExtra.attachmentListItem, null);
                holder = new AttachmentViewHolder(convertView);
            } else {
                holder = (AttachmentViewHolder) convertView.getTag();
            }

            EmailAttachment item = getItem(position);
            AttachmentViewHolder.getTitleView(holder).setText(item.getOriginalName());
            // The subtitle shows the attachment's size as text formatted by formatFileSize.
            AttachmentViewHolder.getSubtitleView(holder).setText(FileSizeFormatterKt.formatFileSize(item));
            return convertView;
        }


        private static class AttachmentViewHolder {
            private final TextView titleView;
            private final TextView subtitleView;

            public AttachmentViewHolder(View v) {
                titleView = v.findViewById(JalvolorResourceIds.attachmentName);
                subtitleView = v.findViewById(JalvolorResourceIds.attachmentSize);
                // Storing the holder in the tag is what lets getView read it back from a recycled
                // convertView.
                v.setTag(this);
            }

            static TextView getTitleView(AttachmentViewHolder holder) {
                return holder.titleView;
            }

            static TextView getSubtitleView(AttachmentViewHolder holder) {
                return holder.subtitleView;
            }
        }
    }
}
