/*
 * Declares named int identifiers as static final fields of one holder class, with no methods and
 * no mutable state; callers read a field by name and pass its number on. Most fields carry their
 * value in the declaration, but twelve are blank finals filled in by the static initializer at the
 * end. Those blank finals differ from the inline fields in when their values reach callers and in
 * where they may be used.
 */
package app.res;

/**
 * The class is final with no declared constructor, so it cannot be subclassed, but the implicit
 * constructor still allows instances, which hold nothing. Every value begins with 0x7F07, and the
 * values rise in declaration order, so no two fields share a number.
 */
public final class Dimens {
    /**
     * From here to abc_text_size_title_material_toolbar, the values run without a gap from
     * 0x7F070004 to 0x7F070051, counting those set in the static block.
     */
    public static final int abc_action_bar_content_inset_material = 0x7F070004;
    public static final int abc_action_bar_content_inset_with_nav = 0x7F070005;
    public static final int abc_action_bar_default_height_material = 0x7F070006;
    public static final int abc_action_bar_default_padding_end_material = 0x7F070007;
    public static final int abc_action_bar_default_padding_start_material = 0x7F070008;
    public static final int abc_action_bar_elevation_material = 0x7F070009;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7F07000A;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7F07000B;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7F07000C;
    /**
     * This is a blank final, so it is not a compile-time constant and javac does not copy it into
     * other classes. Callers read it at run time, and that first read triggers this class's static
     * initialization. Unlike the inline fields, it cannot be a switch case label or an annotation
     * element value.
     */
    public static final int abc_action_bar_stacked_max_height;
    public static final int abc_action_bar_stacked_tab_max_width;
    /**
     * Inline constants like this one are copied into each caller's bytecode, so changing one means
     * recompiling every class that uses it.
     */
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7F07000F;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7F070010;
    public static final int abc_action_button_min_height_material = 0x7F070011;
    public static final int abc_action_button_min_width_material = 0x7F070012;
    public static final int abc_action_button_min_width_overflow_material = 0x7F070013;
    public static final int abc_alert_dialog_button_bar_height = 0x7F070014;
    public static final int abc_alert_dialog_button_dimen = 0x7F070015;
    public static final int abc_button_inset_horizontal_material = 0x7F070016;
    public static final int abc_button_inset_vertical_material = 0x7F070017;
    public static final int abc_button_padding_horizontal_material = 0x7F070018;
    public static final int abc_button_padding_vertical_material = 0x7F070019;
    /**
     * Set in the static block to 0x7F07001A and 0x7F07001B, between
     * abc_button_padding_vertical_material at 0x7F070019 and abc_control_corner_material at
     * 0x7F07001C.
     */
    public static final int abc_cascading_menus_min_smallest_width;
    public static final int abc_config_prefDialogWidth;
    public static final int abc_control_corner_material = 0x7F07001C;
    public static final int abc_control_inset_material = 0x7F07001D;
    public static final int abc_control_padding_material = 0x7F07001E;
    public static final int abc_dialog_corner_radius_material = 0x7F07001F;
    public static final int abc_dialog_fixed_height_major = 0x7F070020;
    public static final int abc_dialog_fixed_height_minor = 0x7F070021;
    public static final int abc_dialog_fixed_width_major = 0x7F070022;
    public static final int abc_dialog_fixed_width_minor = 0x7F070023;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7F070024;
    public static final int abc_dialog_list_padding_top_no_title = 0x7F070025;
    public static final int abc_dialog_min_width_major = 0x7F070026;
    public static final int abc_dialog_min_width_minor = 0x7F070027;
    public static final int abc_dialog_padding_material = 0x7F070028;
    public static final int abc_dialog_padding_top_material = 0x7F070029;
    public static final int abc_dialog_title_divider_material = 0x7F07002A;
    public static final int abc_disabled_alpha_material_dark = 0x7F07002B;
    public static final int abc_disabled_alpha_material_light = 0x7F07002C;
    /**
     * Set to 0x7F07002D and 0x7F07002E, while the neighbouring abc_dropdownitem_text_padding_right
     * stays inline at 0x7F07002F, so fields sharing a prefix can be of either kind.
     */
    public static final int abc_dropdownitem_icon_width;
    public static final int abc_dropdownitem_text_padding_left;
    public static final int abc_dropdownitem_text_padding_right = 0x7F07002F;
    public static final int abc_edit_text_inset_bottom_material = 0x7F070030;
    public static final int abc_edit_text_inset_horizontal_material = 0x7F070031;
    public static final int abc_edit_text_inset_top_material = 0x7F070032;
    public static final int abc_floating_window_z = 0x7F070033;
    public static final int abc_list_item_height_large_material = 0x7F070034;
    public static final int abc_list_item_height_material = 0x7F070035;
    public static final int abc_list_item_height_small_material = 0x7F070036;
    public static final int abc_list_item_padding_horizontal_material = 0x7F070037;
    public static final int abc_panel_menu_list_width = 0x7F070038;
    public static final int abc_progress_bar_height_material = 0x7F070039;
    /**
     * Set in the static block to 0x7F07003A and 0x7F07003B, closing the gap before 0x7F07003C.
     */
    public static final int abc_search_view_preferred_height;
    public static final int abc_search_view_preferred_width;
    public static final int abc_seekbar_track_background_height_material = 0x7F07003C;
    public static final int abc_seekbar_track_progress_height_material = 0x7F07003D;
    public static final int abc_select_dialog_padding_start_material = 0x7F07003E;
    public static final int abc_switch_padding = 0x7F07003F;
    public static final int abc_text_size_body_1_material = 0x7F070040;
    public static final int abc_text_size_body_2_material = 0x7F070041;
    public static final int abc_text_size_button_material = 0x7F070042;
    public static final int abc_text_size_caption_material = 0x7F070043;
    public static final int abc_text_size_display_1_material = 0x7F070044;
    public static final int abc_text_size_display_2_material = 0x7F070045;
    public static final int abc_text_size_display_3_material = 0x7F070046;
    public static final int abc_text_size_display_4_material = 0x7F070047;
    public static final int abc_text_size_headline_material = 0x7F070048;
    public static final int abc_text_size_large_material = 0x7F070049;
    public static final int abc_text_size_medium_material = 0x7F07004A;
    public static final int abc_text_size_menu_header_material = 0x7F07004B;
    public static final int abc_text_size_menu_material = 0x7F07004C;
    public static final int abc_text_size_small_material = 0x7F07004D;
    public static final int abc_text_size_subhead_material = 0x7F07004E;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7F07004F;
    public static final int abc_text_size_title_material = 0x7F070050;
    public static final int abc_text_size_title_material_toolbar = 0x7F070051;
    /**
     * The numbering jumps here from 0x7F070051 to 0x7F070066, and later groups start at
     * 0x7F0700A1, 0x7F0700B0, 0x7F07011C and 0x7F070160. Code must not treat the fields as one
     * dense range or derive one value from another by an offset.
     */
    public static final int compat_button_inset_horizontal_material = 0x7F070066;
    public static final int compat_button_inset_vertical_material = 0x7F070067;
    public static final int compat_button_padding_horizontal_material = 0x7F070068;
    public static final int compat_button_padding_vertical_material = 0x7F070069;
    public static final int compat_control_corner_material = 0x7F07006A;
    public static final int compat_notification_large_icon_max_height = 0x7F07006B;
    public static final int compat_notification_large_icon_max_width = 0x7F07006C;
    public static final int disabled_alpha_material_dark = 0x7F0700A1;
    public static final int disabled_alpha_material_light = 0x7F0700A2;
    public static final int highlight_alpha_material_colored = 0x7F0700B0;
    public static final int highlight_alpha_material_dark = 0x7F0700B1;
    public static final int highlight_alpha_material_light = 0x7F0700B2;
    public static final int hint_alpha_material_dark = 0x7F0700B3;
    public static final int hint_alpha_material_light = 0x7F0700B4;
    public static final int hint_pressed_alpha_material_dark = 0x7F0700B5;
    public static final int hint_pressed_alpha_material_light = 0x7F0700B6;
    /**
     * These fifteen entries form a dense run from 0x7F07011C to 0x7F07012A.
     */
    public static final int notification_action_icon_size = 0x7F07011C;
    public static final int notification_action_text_size = 0x7F07011D;
    public static final int notification_big_circle_margin = 0x7F07011E;
    public static final int notification_content_margin_start = 0x7F07011F;
    public static final int notification_large_icon_height = 0x7F070120;
    public static final int notification_large_icon_width = 0x7F070121;
    public static final int notification_main_column_padding_top = 0x7F070122;
    public static final int notification_media_narrow_margin = 0x7F070123;
    public static final int notification_right_icon_size = 0x7F070124;
    public static final int notification_right_side_padding_top = 0x7F070125;
    public static final int notification_small_icon_background_padding = 0x7F070126;
    public static final int notification_small_icon_size_as_large = 0x7F070127;
    public static final int notification_subtext_size = 0x7F070128;
    public static final int notification_top_pad = 0x7F070129;
    public static final int notification_top_pad_large_text = 0x7F07012A;
    /**
     * In this last group the two kinds interleave: 0x7F070160 to 0x7F070162 and 0x7F070165 are
     * inline, while 0x7F070163, 0x7F070164, 0x7F070166 and 0x7F070167 come from the static block.
     */
    public static final int tooltip_corner_radius = 0x7F070160;
    public static final int tooltip_horizontal_padding = 0x7F070161;
    public static final int tooltip_margin = 0x7F070162;
    public static final int tooltip_precise_anchor_extra_offset;
    public static final int tooltip_precise_anchor_threshold;
    public static final int tooltip_vertical_padding = 0x7F070165;
    /**
     * These blank fields hold the two highest numbers in the class. Any new blank field needs a
     * matching assignment in the static block.
     */
    public static final int tooltip_y_offset_non_touch;
    public static final int tooltip_y_offset_touch;

    static {
        // Runs once, when the class is initialized, and gives each blank final its value.
        // Definite-assignment rules demand exactly one assignment per blank final here, so
        // dropping a line or repeating one fails to compile. No assignment reads another field, so
        // the order has no effect.
        abc_action_bar_stacked_max_height = 0x7F07000D;
        abc_action_bar_stacked_tab_max_width = 0x7F07000E;
        abc_cascading_menus_min_smallest_width = 0x7F07001A;
        abc_config_prefDialogWidth = 0x7F07001B;
        abc_dropdownitem_icon_width = 0x7F07002D;
        abc_dropdownitem_text_padding_left = 0x7F07002E;
        abc_search_view_preferred_height = 0x7F07003A;
        abc_search_view_preferred_width = 0x7F07003B;
        tooltip_precise_anchor_extra_offset = 0x7F070163;
        tooltip_precise_anchor_threshold = 0x7F070164;
        tooltip_y_offset_non_touch = 0x7F070166;
        tooltip_y_offset_touch = 0x7F070167;
    }
}
