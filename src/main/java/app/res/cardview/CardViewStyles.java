/*
 * Integer resource IDs for the base, default, dark and light CardView styles.
 */
package app.res.cardview;

public final class CardViewStyles {
  public static final int Base_CardView = 2131886097;

  public static final int CardView = 2131886359;

  public static final int CardView_Dark = 2131886360;

  public static final int CardView_Light = 2131886361;
}
