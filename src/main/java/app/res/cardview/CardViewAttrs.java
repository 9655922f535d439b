/*
 * Integer resource IDs for CardView attributes, one constant per attribute name. They are used to
 * look up styled values such as background color, corner radius, elevation, compat padding and
 * content padding on each side.
 */
package app.res.cardview;

public final class CardViewAttrs {
  public static final int cardBackgroundColor = 2130968707;

  public static final int cardCornerRadius = 2130968708;

  public static final int cardElevation = 2130968709;

  public static final int cardMaxElevation = 2130968711;

  public static final int cardPreventCornerOverlap = 2130968712;

  public static final int cardUseCompatPadding = 2130968713;

  public static final int cardViewStyle = 2130968714;

  public static final int contentPadding = 2130968847;

  public static final int contentPaddingBottom = 2130968848;

  public static final int contentPaddingLeft = 2130968850;

  public static final int contentPaddingRight = 2130968851;

  public static final int contentPaddingTop = 2130968853;
}
