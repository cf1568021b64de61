package com.fw.basemodules.ad.traffic;

import android.view.View;

/**
 * Callback that reveals the AdChoices container hidden in setViews().
 */
public final class LexusAFSS$1
  implements com.d.a.f_2
{
  final LexusAFSS owner;

  public LexusAFSS$1(LexusAFSS owner)
  {
    this.owner = owner;
  }

  @Override
  public final void a()
  {
    owner.adChoicesContainer.setVisibility(View.VISIBLE);
  }
}
