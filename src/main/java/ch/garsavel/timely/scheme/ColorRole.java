/*
 * Lists color roles, each holding a tone curve mode, a chroma factor and a contrast value that
 * ToneMapper reads to derive a color from a base one. Chroma scales a color's distance from the
 * white point, so 1.0 keeps it and lower values pale it. NONE roles set brightness linearly
 * through contrast; the rest use their curve.
 */
package ch.garsavel.timely.scheme;

public enum ColorRole {
  /**
   * With NONE, ToneMapper maps Y to (Y + 5) * contrast - 5, so DASH turns Y 20 into 25 * 1.4 - 5 =
   * 30.
   */
  DASH(ToneCurve.NONE, 1.0f, 1.4),
  DASH_FOCUSED(ToneCurve.NONE, 0.7f, 3.0),
  NEUTRAL(ToneCurve.NONE, 1.0f, 1.0),
  CARD_FOOTER(ToneCurve.NONE, 1.0f, 2.2),
  HEADER(ToneCurve.NONE, 0.8f, 4.0),
  CARD_SCALABLE_GLOW(ToneCurve.NONE, 0.8f, 2.0),
  CARD_SCALABLE(ToneCurve.NONE, 0.6f, 1.5),
  CARD_CHECKED(ToneCurve.NONE, 0.7f, 3.0),
  CARD_CHECKED_GLOW(ToneCurve.NONE, 0.7f, 4.0),
  CARD_PRESSED(ToneCurve.NONE, 0.8f, 2.0),
  CARD_PRESSED_GLOW(ToneCurve.NONE, 0.8f, 2.5),
  CARD_BASE_TOP(ToneCurve.NONE, 1.0f, 1.8),
  CARD_BASE_BOTTOM(ToneCurve.NONE, 1.0f, 0.85),
  CARD_GLOW_TOP(ToneCurve.NONE, 1.0f, 2.5),
  CARD_GLOW_BOTTOM(ToneCurve.NONE, 1.0f, 1.5),
  WELCOME_HEADER(ToneCurve.NONE, 1.0f, 5.0),
  WELCOME_TEXT(ToneCurve.NONE, 1.0f, 4.0),
  WELCOME_ACCOUNTS(ToneCurve.NONE, 0.8f, 3.5),
  WELCOME_BUTTON(ToneCurve.NONE, 0.4f, 7.0),
  WELCOME_RADIO(ToneCurve.NONE, 0.8f, 4.0),
  ALMOST_WHITE_TEXT(ToneCurve.NONE, 1.0f, 10.0),
  SATURATED_TEXT(ToneCurve.NONE, 1.0f, 5.0),
  /**
   * Chroma 0.3 keeps only 30% of the distance from white, the lowest factor here.
   */
  DESATURATED(ToneCurve.NONE, 0.3f, 6.0),
  TAB_INDICATOR(ToneCurve.NONE, 1.0f, 1.5),
  ACTION_BUTTON(ToneCurve.NONE, 0.7f, 6.0),
  PROGRESS_BAR(ToneCurve.NONE, 0.8f, 3.0),
  INTENSE_PROGRESS_BAR(ToneCurve.NONE, 0.8f, 5.0),
  DIALOG_HIGHLIGHT(ToneCurve.NONE, 0.9f, 1.2),
  TIMELINE_TEXT(ToneCurve.NONE, 0.7f, 5.0),
  DISMISS_BAR_HANDLE_HIGHLIGHT(ToneCurve.NONE, 1.0f, 5.0),
  DISMISS_BAR_HANDLE_ULTRAHIGHLIGHT(ToneCurve.NONE, 1.0f, 10.0),
  DISMISS_BAR_HANDLE_BASE(ToneCurve.NONE, 1.0f, 3.0),
  SNOOZE_BUTTON_CUTS(ToneCurve.NONE, 1.0f, 5.0),
  SNOOZE_BUTTON_CIRCLES(ToneCurve.NONE, 0.7f, 3.0),
  SNOOZE_BUTTON_HIGHLIGHT(ToneCurve.NONE, 0.7f, 3.0),
  MENU_DIVIDER(ToneCurve.NONE, 0.5f, 1.2),
  SEEK_BAR(ToneCurve.NONE, 1.0f, 5.0),

  /**
   * Roles with a tone curve take their brightness from the curve; the contrast value is unused.
   */
  TEXT_DIALOG_HEADER(ToneCurve.CURVE_C, 1.0f, -1.0),
  TEXT_BRIGHT_SATURATED(ToneCurve.CURVE_B, 1.0f, -1.0),
  TEXT_BRIGHT(ToneCurve.CURVE_B, 0.5f, -1.0),
  TEXT_MORE_BRIGHT(ToneCurve.CURVE_B, 0.35f, -1.0),
  TEXT_ULTRA_BRIGHT(ToneCurve.CURVE_B, 0.2f, -1.0),
  TEXT_NORMAL(ToneCurve.CURVE_C, 0.5f, -1.0),
  TEXT_LOW(ToneCurve.CURVE_D, 0.5f, -1.0),
  CIRCLE(ToneCurve.CURVE_B, 0.5f, -1.0),
  /**
   * This role uses NONE among curve roles, so its contrast 1.5 is applied linearly.
   */
  LINE_DESATURATED(ToneCurve.NONE, 0.8f, 1.5),
  LINE_HIGHLIGHT(ToneCurve.CURVE_B, 1.0f, 2.0),

  DRAG_HANDLE(ToneCurve.CURVE_C, 0.5f, -1.0),
  NEXT_ALARM_ICON(ToneCurve.NONE, 0.8f, 5.0),
  TIME_SECONDARY(ToneCurve.CURVE_D, 0.5f, 2.0),
  EDGE_EFFECT(ToneCurve.CURVE_D, 0.8f, 3.0);


  /**
   * mode holds a ToneCurve constant compared by value. All three fields are public and non-final,
   * so a change affects every user of the role.
   */
  public int mode;
  public float chroma;
  public double contrast;

  ColorRole(int mode, float chroma, double contrast) {
    this.mode = mode;
    this.chroma = chroma;
    this.contrast = contrast;
  }
}
