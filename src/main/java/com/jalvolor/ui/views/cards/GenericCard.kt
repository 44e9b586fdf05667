/*
 * A card view that inflates its own layout as children and offers setters for title, title icon,
 * content text and an action button with its callback. By default a dismiss click hides the card;
 * a listener passed to setDismissListener replaces that default.
 */
package com.jalvolor.ui.views.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import binding.GenericCardBinding
import extensions.show

class GenericCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CardView(context, attrs) {
    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this card
     * as soon as the instance is constructed.
     */
    val binding: GenericCardBinding =
        GenericCardBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.dismiss.setOnClickListener {
            hideCard(it)
        }
    }

    private fun hideCard(view: View) {
        this.visibility = View.GONE
    }

    private fun invokeDismissListener(onClickListener: () -> Unit, view: View) {
        onClickListener.invoke()
    }

    private fun invokeActionListener(onClickListener: () -> Unit, view: View) {
        onClickListener.invoke()
    }

    fun setContent(content: String) {
        binding.content.text = content
    }

    fun setTitle(text: String) {
        binding.titleText.show()
        binding.titleText.text = text
    }

    fun setTitleIcon(@DrawableRes resourceId: Int) {
        binding.titleIcon.show()
        binding.titleIcon.setImageResource(resourceId)
    }

    /**
     * A view keeps one click listener, so this replaces the hide-on-click handler set in init: the
     * card then stays visible unless the callback hides it.
     */
    fun setDismissListener(listener: () -> Unit) {
        binding.dismiss.show()
        binding.dismiss.setOnClickListener {
            invokeDismissListener(listener, it)
        }
    }

    fun setActionText(text: String) {
        binding.action.text = text
    }

    fun setActionListener(listener: () -> Unit) {
        binding.action.setOnClickListener {
            invokeActionListener(listener, it)
        }
    }
}
