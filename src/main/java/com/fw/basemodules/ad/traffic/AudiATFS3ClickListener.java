/*
 * Forwards a click on any view it is set on to the owning AudiATFS3's adClickListener, which is
 * read at click time and skipped when null.
 */
package com.fw.basemodules.ad.traffic;

import android.view.View;

public final class AudiATFS3ClickListener implements View.OnClickListener {

    final AudiATFS3 owner;

    public AudiATFS3ClickListener(AudiATFS3 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.adClickListener != null)
            owner.adClickListener.onAdClicked();
    }

}
