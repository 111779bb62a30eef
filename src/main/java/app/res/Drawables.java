/*
 * Declares named int identifiers as static final fields of one holder class, with no methods and
 * no mutable state; callers read a field and pass its number on. Forty-six fields are blank finals
 * whose values come from the static initializer at the end, and the rest are inline constants. The
 * two kinds differ in whether javac copies the value into callers and in when class initialization
 * runs.
 */
package app.res;

/**
 * Every value begins with 0x7F08 and the values climb in declaration order, so each name maps to a
 * distinct number. The class has no declared constructor, so instances can still be made, but they
 * carry no data.
 */
public final class Drawables {
    /**
     * This blank final, 0x7F080006, is the lowest value in the class. Because it is not a
     * compile-time constant, callers fetch it at run time instead of having it copied into their
     * bytecode. It cannot be a switch case label.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    /**
     * From 0x7F080006 through abc_vector_test at 0x7F08005B, the inline and static-block values
     * form one unbroken run. For example, 0x7F080007 here sits between blank finals at 0x7F080006
     * and 0x7F080008.
     */
    public static final int abc_action_bar_item_background_material = 0x7F080007;
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    /**
     * The suffixes 000 and 015 take adjacent values 0x7F08000B and 0x7F08000C, so a numeric suffix
     * in a name is no offset and cannot be used to compute an identifier.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7F08000B;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7F08000C;
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7F080011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7F080012;
    /**
     * The suffixes 00001 and 00012 likewise map to adjacent values 0x7F080013 and 0x7F080014.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7F080013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7F080014;
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 0x7F080018;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material;
    /**
     * Inline at 0x7F08001C, just after blank finals at 0x7F080019 to 0x7F08001B, so a value's
     * place in the numbering does not tell how the field is declared.
     */
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7F08001C;
    public static final int abc_ic_clear_material = 0x7F08001D;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 0x7F08001F;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 0x7F080022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material = 0x7F080026;
    public static final int abc_ic_star_black_16dp = 0x7F080027;
    public static final int abc_ic_star_black_36dp = 0x7F080028;
    public static final int abc_ic_star_black_48dp = 0x7F080029;
    public static final int abc_ic_star_half_black_16dp = 0x7F08002A;
    public static final int abc_ic_star_half_black_36dp = 0x7F08002B;
    public static final int abc_ic_star_half_black_48dp = 0x7F08002C;
    public static final int abc_ic_voice_search_api_material = 0x7F08002D;
    public static final int abc_item_background_holo_dark = 0x7F08002E;
    public static final int abc_item_background_holo_light = 0x7F08002F;
    public static final int abc_list_divider_material = 0x7F080030;
    /**
     * This is the one blank final in its group, set to 0x7F080031 between inline neighbours at
     * 0x7F080030 and 0x7F080032.
     */
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo = 0x7F080032;
    public static final int abc_list_longpressed_holo = 0x7F080033;
    public static final int abc_list_pressed_holo_dark = 0x7F080034;
    public static final int abc_list_pressed_holo_light = 0x7F080035;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7F080036;
    public static final int abc_list_selector_background_transition_holo_light = 0x7F080037;
    public static final int abc_list_selector_disabled_holo_dark = 0x7F080038;
    public static final int abc_list_selector_disabled_holo_light = 0x7F080039;
    public static final int abc_list_selector_holo_dark = 0x7F08003A;
    public static final int abc_list_selector_holo_light = 0x7F08003B;
    /**
     * Five blank finals in a row, assigned 0x7F08003C through 0x7F080040 in the static block.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7F080041;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7F080042;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7F080043;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7F080044;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7F080045;
    /**
     * Eight consecutive blank finals, assigned 0x7F080046 through 0x7F08004D.
     */
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    /**
     * This inline field, 0x7F08004E, separates the blank run ending at 0x7F08004D from the one
     * starting at 0x7F08004F.
     */
    public static final int abc_tab_indicator_mtrl_alpha = 0x7F08004E;
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl_dark;
    public static final int abc_text_select_handle_left_mtrl_light;
    public static final int abc_text_select_handle_middle_mtrl_dark;
    public static final int abc_text_select_handle_middle_mtrl_light;
    public static final int abc_text_select_handle_right_mtrl_dark;
    public static final int abc_text_select_handle_right_mtrl_light;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    /**
     * This value, 0x7F08005B, closes the dense run. The next value, 0x7F08009B, leaves a gap, and
     * further jumps follow at 0x7F0800A4, 0x7F0801C3 and 0x7F080279, so no field can be derived
     * from another by a fixed offset.
     */
    public static final int abc_vector_test = 0x7F08005B;
    /**
     * Each group of four takes consecutive values: 0x7F08009B to 0x7F08009E here, and 0x7F0800A4
     * to 0x7F0800A7 below.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7F08009B;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7F08009C;
    public static final int btn_checkbox_unchecked_mtrl = 0x7F08009D;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7F08009E;
    public static final int btn_radio_off_mtrl = 0x7F0800A4;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7F0800A5;
    public static final int btn_radio_on_mtrl = 0x7F0800A6;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7F0800A7;
    /**
     * Twelve consecutive values from 0x7F0801C3 to 0x7F0801CE.
     */
    public static final int notification_action_background = 0x7F0801C3;
    public static final int notification_bg = 0x7F0801C4;
    public static final int notification_bg_low = 0x7F0801C5;
    public static final int notification_bg_low_normal = 0x7F0801C6;
    public static final int notification_bg_low_pressed = 0x7F0801C7;
    public static final int notification_bg_normal = 0x7F0801C8;
    public static final int notification_bg_normal_pressed = 0x7F0801C9;
    public static final int notification_icon_background = 0x7F0801CA;
    public static final int notification_template_icon_bg = 0x7F0801CB;
    public static final int notification_template_icon_low_bg = 0x7F0801CC;
    public static final int notification_tile_bg = 0x7F0801CD;
    public static final int notify_panel_notification_icon_bg = 0x7F0801CE;
    /**
     * The last two fields are both inline, at 0x7F080279 and 0x7F08027A, the highest values in the
     * class.
     */
    public static final int tooltip_frame_dark = 0x7F080279;
    public static final int tooltip_frame_light = 0x7F08027A;

    static {
        // Runs when the class is first initialized, which a run-time read of any blank final
        // triggers. Reading an inline constant from another class does not trigger it, since javac
        // has already copied that value. Each blank final must be assigned exactly once here, so
        // removing or repeating a line is a compile error.
        abc_ab_share_pack_mtrl_alpha = 0x7F080006;
        abc_btn_borderless_material = 0x7F080008;
        abc_btn_check_material = 0x7F080009;
        abc_btn_check_material_anim = 0x7F08000A;
        abc_btn_colored_material = 0x7F08000D;
        abc_btn_default_mtrl_shape = 0x7F08000E;
        abc_btn_radio_material = 0x7F08000F;
        abc_btn_radio_material_anim = 0x7F080010;
        abc_cab_background_internal_bg = 0x7F080015;
        abc_cab_background_top_material = 0x7F080016;
        abc_cab_background_top_mtrl_alpha = 0x7F080017;
        abc_dialog_material_background = 0x7F080019;
        abc_edit_text_material = 0x7F08001A;
        abc_ic_ab_back_material = 0x7F08001B;
        abc_ic_commit_search_api_mtrl_alpha = 0x7F08001E;
        abc_ic_menu_copy_mtrl_am_alpha = 0x7F080020;
        abc_ic_menu_cut_mtrl_alpha = 0x7F080021;
        abc_ic_menu_paste_mtrl_am_alpha = 0x7F080023;
        abc_ic_menu_selectall_mtrl_alpha = 0x7F080024;
        abc_ic_menu_share_mtrl_alpha = 0x7F080025;
        abc_list_divider_mtrl_alpha = 0x7F080031;
        abc_menu_hardkey_panel_mtrl_mult = 0x7F08003C;
        abc_popup_background_mtrl_mult = 0x7F08003D;
        abc_ratingbar_indicator_material = 0x7F08003E;
        abc_ratingbar_material = 0x7F08003F;
        abc_ratingbar_small_material = 0x7F080040;
        abc_seekbar_thumb_material = 0x7F080046;
        abc_seekbar_tick_mark_material = 0x7F080047;
        abc_seekbar_track_material = 0x7F080048;
        abc_spinner_mtrl_am_alpha = 0x7F080049;
        abc_spinner_textfield_background_material = 0x7F08004A;
        abc_switch_thumb_material = 0x7F08004B;
        abc_switch_track_mtrl_alpha = 0x7F08004C;
        abc_tab_indicator_material = 0x7F08004D;
        abc_text_cursor_material = 0x7F08004F;
        abc_text_select_handle_left_mtrl_dark = 0x7F080050;
        abc_text_select_handle_left_mtrl_light = 0x7F080051;
        abc_text_select_handle_middle_mtrl_dark = 0x7F080052;
        abc_text_select_handle_middle_mtrl_light = 0x7F080053;
        abc_text_select_handle_right_mtrl_dark = 0x7F080054;
        abc_text_select_handle_right_mtrl_light = 0x7F080055;
        abc_textfield_activated_mtrl_alpha = 0x7F080056;
        abc_textfield_default_mtrl_alpha = 0x7F080057;
        abc_textfield_search_activated_mtrl_alpha = 0x7F080058;
        abc_textfield_search_default_mtrl_alpha = 0x7F080059;
        // The last assignment, 0x7F08005A, sits just below the inline abc_vector_test at
        // 0x7F08005B, so every blank final falls inside the dense run.
        abc_textfield_search_material = 0x7F08005A;
    }
}
