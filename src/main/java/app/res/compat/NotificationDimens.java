/*
 * Integer resource IDs for dimension resources: compat button insets and padding, a control corner
 * size, notification large-icon limits, a drawer elevation, and notification icon sizes, margins,
 * paddings and text sizes. Each constant only names a resource; the dimension itself is resolved
 * through the app's resources at runtime.
 */
package app.res.compat;

public final class NotificationDimens {
    /**
     * The compat button entries come in horizontal and vertical pairs for both inset and padding.
     */
    public static final int compat_button_inset_horizontal_material = 2131165275;
    public static final int compat_button_inset_vertical_material = 2131165276;
    public static final int compat_button_padding_horizontal_material = 2131165277;
    public static final int compat_button_padding_vertical_material = 2131165278;
    public static final int compat_control_corner_material = 2131165279;
    public static final int compat_notification_large_icon_max_height = 2131165280;
    public static final int compat_notification_large_icon_max_width = 2131165281;
    public static final int def_drawer_elevation = 2131165282;
    /**
     * The notification entries cover action icons and text, large and small icons, column and side
     * padding, subtext size and top padding variants.
     */
    public static final int notification_action_icon_size = 2131165746;
    public static final int notification_action_text_size = 2131165747;
    public static final int notification_big_circle_margin = 2131165748;
    public static final int notification_content_margin_start = 2131165749;
    public static final int notification_large_icon_height = 2131165750;
    public static final int notification_large_icon_width = 2131165751;
    public static final int notification_main_column_padding_top = 2131165752;
    public static final int notification_media_narrow_margin = 2131165753;
    public static final int notification_right_icon_size = 2131165754;
    public static final int notification_right_side_padding_top = 2131165755;
    public static final int notification_small_icon_background_padding = 2131165756;
    public static final int notification_small_icon_size_as_large = 2131165757;
    public static final int notification_subtext_size = 2131165758;
    public static final int notification_top_pad = 2131165759;
    public static final int notification_top_pad_large_text = 2131165760;
}
