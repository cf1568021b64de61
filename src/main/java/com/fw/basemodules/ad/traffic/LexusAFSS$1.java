/*
 * Picasso image callback that makes the owner's AdChoices container visible once its image has
 * loaded; on failure the container keeps whatever visibility it had.
 */
package com.fw.basemodules.ad.traffic;

import android.view.View;

public final class LexusAFSS$1
  implements com.squareup.picasso.Callback
{
  final LexusAFSS owner;

  public LexusAFSS$1(LexusAFSS owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onSuccess()
  {
    owner.adChoicesContainer.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onError()
  {
  }
}
