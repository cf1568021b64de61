/*
 * Opens the params' linkUrl with a view intent started from the params' context; the URL string
 * goes to Uri.parse without any check.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class PromptDialog$PromptDialogParams$1 implements View.OnClickListener {

    final PromptDialog.PromptDialogParams params;

    public PromptDialog$PromptDialogParams$1(PromptDialog.PromptDialogParams promptParams) {
        this.params = promptParams;
    }

    @Override
    public final void onClick(View view) {
        this.params.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.params.linkUrl)));
    }
}
