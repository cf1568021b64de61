/*
 * A themed Dialog subclass paired with a params holder that gathers texts, views, listeners and a
 * link URL for building a prompt. The title view, message view and cancelable flag are static, so
 * every PromptDialog instance shares one value of each and a later set overwrites the earlier one.
 * Each setter returns the value it just stored, so a call can be used inline in an expression.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;

public final class PromptDialog extends Dialog {
    /**
     * These static fields outlive any single dialog; a view stored here stays referenced until it
     * is replaced.
     */
    private static TextView titleView = null;
    private static TextView messageView = null;
    private static boolean cancelable = false;

    public static TextView getTitleView() {
        return titleView;
    }

    public static TextView setTitleView(TextView view) {
        titleView = view;
        return view;
    }

    public static boolean setCancelableFlag(boolean v) {
        cancelable = v;
        return v;
    }

    public static TextView getMessageView() {
        return messageView;
    }

    public static TextView setMessageView(TextView view) {
        messageView = view;
        return view;
    }

    public PromptDialog(Context context) {
        super(context, R.style.prompt_dialog);
    }

    /**
     * A plain data holder with public fields; the constructor sets only the context, and every
     * other field stays null until a caller assigns it.
     */
    public static final class PromptDialogParams {
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public Context context = null;
        public String linkUrl = null;
        public TextView titleView = null;
        public TextView subTitleView = null;
        public TextView messageView = null;

        public String title;
        public String subTitle;
        public String message;

        public ScrollView scrollView = null;
        public InnerScrollView innerScrollView = null;
        public String positiveText = null;
        public String negativeText = null;
        public String neutralText = null;
        public TextView positiveButtonView = null;
        public TextView negativeButtonView = null;

        public PromptDialogParams(Context context1) {
            this.context = context1;
        }
    }
}
