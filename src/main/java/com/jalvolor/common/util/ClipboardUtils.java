/*
 * Static helpers for clipboard copying and map links, placed in an enum with no constants so it
 * has no instances.
 */
package com.jalvolor.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import strings.Strings;

public enum  ClipboardUtils {
    ;

    /**
     * Null or empty text does nothing. Otherwise the text doubles as the clip label, and the toast
     * shows even if no clipboard service is returned.
     */
    public static void copyTextToClipboard(String text, Context context) {
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(text, text);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(context, context.getText(Strings.copied_to_clipboard), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("unused")
    public static Uri getMapUriForAddress(String address) {
        return Uri.parse("" + address);
    }
}
