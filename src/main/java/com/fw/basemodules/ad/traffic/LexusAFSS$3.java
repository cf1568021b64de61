/*
 * A Runnable that places a cover view over a LexusAFSS, sized to the owner's current width and
 * height, and keeps one inflated cover per owner across runs. A tap on the cover opens
 * ButterflyNoPadding with the captured native ad, its placement id and three fixed index values.
 */
package com.fw.basemodules.ad.traffic;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.AppResources;
import com.fw.basemodules.animal.ButterflyNoPadding;

public final class LexusAFSS$3
  implements Runnable
{
  final LexusAFSS owner;
  final NativeAd ad;
  final String placementId;
  final int firstIndex;
  final int secondIndex;
  final int thirdIndex;

  public LexusAFSS$3(LexusAFSS owner, NativeAd ad, String placementId)
  {
    this.owner = owner;
    this.ad = ad;
    this.placementId = placementId;
    // The three indices are fixed at 0, 1 and 1 for every instance and are passed unchanged on
    // each click.
    this.firstIndex = 0;
    this.secondIndex = 1;
    this.thirdIndex = 1;
  }

  // Lays a clickable cover view over the whole ad view.
  @Override
  public final void run()
  {
    // The cover is inflated only once and stored on the owner. On later runs it is detached first,
    // because addView throws when the child already has a parent.
    if (owner.coverView == null)
    {
      LayoutInflater inflater = (LayoutInflater)owner.getContext().getSystemService("layout_inflater");
      owner.coverView = inflater.inflate(AppResources.LayoutIds.ad_style_cover, null, false);
    }
    else
    {
      owner.removeView(owner.coverView);
    }
    // Width and height are read when run executes, so this must run after the owner has been laid
    // out. Before layout both are 0, which gives a 0x0 cover.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(owner.getWidth(), owner.getHeight());
    owner.addView(owner.coverView, params);
    owner.coverView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        ButterflyNoPadding.show(owner.getContext(), ad, placementId, firstIndex, secondIndex, thirdIndex);
      }
    });
  }
}
