/*
 * Provides a RecyclerView whose height is capped at 160 dp: shorter content wraps, and longer
 * content is limited to that height.
 */
package com.jalvolor.base.presentation.view.note.mention

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.jalvolor.utils.dpToPx

class MentionUsersRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {

    companion object

    protected override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        // The incoming height spec is ignored, so even an exact height from the layout is replaced
        // by the AT_MOST cap; the width spec is passed through unchanged.
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(160f.dpToPx(context), View.MeasureSpec.AT_MOST)
        )
    }
}
