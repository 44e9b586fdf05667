/*
 * Adapts an ActionModeCallback to Android's ActionMode.Callback2 by forwarding each lifecycle call
 * to the wrapped callback. It also copies the callback's ContentRect into the platform's out Rect.
 */
package app.ui.actionmode

import geometry.ContentRect
import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

class ActionModeCallbackAdapter(private val callback: ActionModeCallback) :
    ActionMode.Callback2() {

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return callback.onCreateActionMode(mode, menu)
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return callback.onPrepareActionMode(mode, menu)
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return callback.onActionItemClicked(mode, item)
    }

    /**
     * The mode argument is not passed on.
     */
    override fun onDestroyActionMode(mode: ActionMode?) {
        callback.onDestroyActionMode()
    }

    /**
     * toInt truncates any fractional coordinate, so a left of 10.7 is written as 10.
     */
    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        val contentRect: ContentRect = callback.getContentRect()
        outRect?.set(
            contentRect.left().toInt(),
            contentRect.top().toInt(),
            contentRect.right().toInt(),
            contentRect.bottom().toInt()
        )
    }
}
