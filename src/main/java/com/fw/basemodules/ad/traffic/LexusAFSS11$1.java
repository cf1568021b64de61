/*
 * Click listener for a LexusAFSS11 ad. Each click is counted in the framework's click statistics,
 * then passed to the view's clickListener when one is set.
 */
package com.fw.basemodules.ad.traffic;

import com.fw.basemodules.ad.logging.AdLogger;

public final class LexusAFSS11$1
  implements AdLogger.AdActionListener
{
  final LexusAFSS11 owner;

  public LexusAFSS11$1(LexusAFSS11 owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAdClicked()
  {
    com.fw.basemodules.AwesomeFramework.getInstance(owner.getContext()).clickStats.recordClick();
    if (owner.clickListener != null) {
      owner.clickListener.onAdClicked();
    }
  }
}
