/*
 * Subclasses ItemHolderBase unchanged, forwarding the code and layout-inflation constructors to
 * super.
 */
package com.fw.si.ju;

import android.content.Context;
import android.util.AttributeSet;

import com.fw.si.applock.ItemHolderBase;

public class Tdgv extends ItemHolderBase {

  public Tdgv(Context context) {
    super(context);
  }
  public Tdgv(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

}
