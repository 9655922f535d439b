/*
 * Integer resource IDs for CardView's compat inset shadow, default elevation and default radius.
 */
package app.res.cardview;

public final class CardViewDimens {
  public static final int cardview_compat_inset_shadow = 2131165271;

  public static final int cardview_default_elevation = 2131165272;

  public static final int cardview_default_radius = 2131165273;
}
