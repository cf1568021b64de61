/*
 * Creates and immediately shows CommonDialog instances, either with a title, message and two
 * buttons, or with a caller-supplied view replacing the content area. The dialog returned is
 * whatever show() returns.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.content.Context;
import android.view.View;

import com.ralrobex.phone.boost.android.battery.security.traffic.CommonDialog;

public final class DialogHelper {

    public static CommonDialog buildDialog(
            Context context,
            String title, String content,
            int negativeId, View.OnClickListener nbl,
            int positiveId, View.OnClickListener pbl) {
        CommonDialog dialog = new CommonDialog(context);
        // Each text is set only if that view exists on the dialog.
        if (dialog.titleView != null) {
            dialog.titleView.setText(title);
        }
        if (dialog.messageView != null) {
            dialog.messageView.setText(content);
        }
        return dialog.setNegativeButton(negativeId, nbl)
                .setPositiveButton(positiveId, pbl)
                .show();
    }

    /**
     * Both button setters receive -1 and a null listener; the content area's existing children are
     * removed before the caller's view is added.
     */
    public static CommonDialog buildDialogWithView(Context context, View view) {
        CommonDialog dialog = new CommonDialog(context)
                .setNegativeButton(-1, null)
                .setPositiveButton(-1, null);
        dialog.contentArea.removeAllViews();
        dialog.contentArea.addView(view);
        return dialog.show();
    }
}
