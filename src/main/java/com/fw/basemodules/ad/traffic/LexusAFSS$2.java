/*
 * Click listener for a LexusAFSS ad. Each click is first counted in the framework's click
 * statistics, then forwarded to the view's own listener when one is registered.
 */
package com.fw.basemodules.ad.traffic;

import com.fw.basemodules.ad.logging.AdLogger;

public final class LexusAFSS$2
  implements AdLogger.AdActionListener
{
  final LexusAFSS owner;

  public LexusAFSS$2(LexusAFSS owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAdClicked()
  {
    com.fw.basemodules.AwesomeFramework.getInstance(owner.getContext()).clickStats.recordClick();
    if (owner.adClickListener != null) {
      owner.adClickListener.onAdClicked();
    }
  }
}
