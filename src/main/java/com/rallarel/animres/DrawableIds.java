/*
 * Holds 457 named integer values as public static final int fields of a final class that has no
 * methods, so other code only reads them by name. Most fields get their number in their own
 * declaration, which makes them compile-time constants. The remaining 58 are blank finals that the
 * static initializer at the end assigns exactly once, when the class is initialized. Taken in
 * declaration order, the values rise by one from 2131230726 to 2131231205, and no two fields share
 * a value. A handful of integers inside that range are held by no field.
 */
package com.rallarel.animres;

/**
 * Declared final so it cannot be subclassed; every member is static, so callers reach values as
 * DrawableIds.name, and an instance would carry no state of its own.
 */
public final class DrawableIds {
    /**
     * Blank final: the declaration has no initializer, so the compiler requires exactly one
     * assignment in the static block (2131230726 here), and the code fails to compile if that
     * assignment is dropped or repeated. Because the value is not a constant expression, it cannot
     * be a switch case label, and a read from another class goes through a runtime field access
     * that first triggers class initialization. The a1 to a6 run holds the six lowest values in
     * the class, 2131230726 to 2131230731.
     */
    public final static int a1;
    public final static int a2;
    public final static int a3;
    public final static int a4;
    public final static int a5;
    public final static int a6;
    /**
     * An initializer in the declaration makes this a constant variable, so javac copies the
     * literal 2131230732 into every class that reads it. Editing the number here therefore changes
     * nothing for already compiled callers until they are rebuilt. The value continues the
     * sequence from a6: 2131230731 + 1 = 2131230732.
     */
    public final static int abc_ab_share_pack_mtrl_alpha = 2131230732;
    public final static int abc_action_bar_item_background_material = 2131230733;
    public final static int abc_btn_borderless_material = 2131230734;
    public final static int abc_btn_check_material = 2131230735;
    public final static int abc_btn_check_material_anim = 2131230736;
    public final static int abc_btn_check_to_on_mtrl_000 = 2131230737;
    public final static int abc_btn_check_to_on_mtrl_015 = 2131230738;
    public final static int abc_btn_colored_material = 2131230739;
    public final static int abc_btn_default_mtrl_shape = 2131230740;
    public final static int abc_btn_radio_material = 2131230741;
    public final static int abc_btn_radio_material_anim = 2131230742;
    public final static int abc_btn_radio_to_on_mtrl_000 = 2131230743;
    public final static int abc_btn_radio_to_on_mtrl_015 = 2131230744;
    /**
     * Two neighbouring names still take consecutive values (2131230745 and 2131230746), so the
     * digits in a name have no arithmetic relation to its value.
     */
    public final static int abc_btn_switch_to_on_mtrl_00001 = 2131230745;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 2131230746;
    public final static int abc_cab_background_internal_bg = 2131230747;
    public final static int abc_cab_background_top_material = 2131230748;
    public final static int abc_cab_background_top_mtrl_alpha = 2131230749;
    public final static int abc_control_background_material = 2131230750;
    public final static int abc_dialog_material_background = 2131230751;
    public final static int abc_edit_text_material = 2131230752;
    public final static int abc_ic_ab_back_material = 2131230753;
    public final static int abc_ic_arrow_drop_right_black_24dp = 2131230754;
    public final static int abc_ic_clear_material = 2131230755;
    public final static int abc_ic_commit_search_api_mtrl_alpha = 2131230756;
    public final static int abc_ic_go_search_api_material = 2131230757;
    public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131230758;
    public final static int abc_ic_menu_cut_mtrl_alpha = 2131230759;
    public final static int abc_ic_menu_overflow_material = 2131230760;
    public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131230761;
    public final static int abc_ic_menu_selectall_mtrl_alpha = 2131230762;
    public final static int abc_ic_menu_share_mtrl_alpha = 2131230763;
    public final static int abc_ic_search_api_material = 2131230764;
    public final static int abc_ic_star_black_16dp = 2131230765;
    public final static int abc_ic_star_black_36dp = 2131230766;
    public final static int abc_ic_star_black_48dp = 2131230767;
    public final static int abc_ic_star_half_black_16dp = 2131230768;
    public final static int abc_ic_star_half_black_36dp = 2131230769;
    public final static int abc_ic_star_half_black_48dp = 2131230770;
    public final static int abc_ic_voice_search_api_material = 2131230771;
    public final static int abc_item_background_holo_dark = 2131230772;
    public final static int abc_item_background_holo_light = 2131230773;
    public final static int abc_list_divider_material = 2131230774;
    public final static int abc_list_divider_mtrl_alpha = 2131230775;
    public final static int abc_list_focused_holo = 2131230776;
    public final static int abc_list_longpressed_holo = 2131230777;
    public final static int abc_list_pressed_holo_dark = 2131230778;
    public final static int abc_list_pressed_holo_light = 2131230779;
    public final static int abc_list_selector_background_transition_holo_dark = 2131230780;
    public final static int abc_list_selector_background_transition_holo_light = 2131230781;
    public final static int abc_list_selector_disabled_holo_dark = 2131230782;
    public final static int abc_list_selector_disabled_holo_light = 2131230783;
    public final static int abc_list_selector_holo_dark = 2131230784;
    public final static int abc_list_selector_holo_light = 2131230785;
    public final static int abc_menu_hardkey_panel_mtrl_mult = 2131230786;
    public final static int abc_popup_background_mtrl_mult = 2131230787;
    public final static int abc_ratingbar_indicator_material = 2131230788;
    public final static int abc_ratingbar_material = 2131230789;
    public final static int abc_ratingbar_small_material = 2131230790;
    public final static int abc_scrubber_control_off_mtrl_alpha = 2131230791;
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230792;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230793;
    public final static int abc_scrubber_primary_mtrl_alpha = 2131230794;
    public final static int abc_scrubber_track_mtrl_alpha = 2131230795;
    public final static int abc_seekbar_thumb_material = 2131230796;
    public final static int abc_seekbar_tick_mark_material = 2131230797;
    public final static int abc_seekbar_track_material = 2131230798;
    public final static int abc_spinner_mtrl_am_alpha = 2131230799;
    public final static int abc_spinner_textfield_background_material = 2131230800;
    public final static int abc_switch_thumb_material = 2131230801;
    public final static int abc_switch_track_mtrl_alpha = 2131230802;
    public final static int abc_tab_indicator_material = 2131230803;
    public final static int abc_tab_indicator_mtrl_alpha = 2131230804;
    public final static int abc_text_cursor_material = 2131230805;
    public final static int abc_text_select_handle_left_mtrl_dark = 2131230806;
    public final static int abc_text_select_handle_left_mtrl_light = 2131230807;
    public final static int abc_text_select_handle_middle_mtrl_dark = 2131230808;
    public final static int abc_text_select_handle_middle_mtrl_light = 2131230809;
    public final static int abc_text_select_handle_right_mtrl_dark = 2131230810;
    public final static int abc_text_select_handle_right_mtrl_light = 2131230811;
    public final static int abc_textfield_activated_mtrl_alpha = 2131230812;
    public final static int abc_textfield_default_mtrl_alpha = 2131230813;
    public final static int abc_textfield_search_activated_mtrl_alpha = 2131230814;
    public final static int abc_textfield_search_default_mtrl_alpha = 2131230815;
    public final static int abc_textfield_search_material = 2131230816;
    /**
     * From here the abc_ prefixed run, which began at 2131230732, ends at 2131230817; the next
     * field continues at 2131230818 with no skipped integer.
     */
    public final static int abc_vector_test = 2131230817;
    public final static int action_arrow_down = 2131230818;
    public final static int action_arrow_up = 2131230819;
    public final static int action_item_btn = 2131230820;
    public final static int action_item_selected = 2131230821;
    public final static int action_popup = 2131230822;
    public final static int ad_remove = 2131230823;
    public final static int alert_close = 2131230824;
    public final static int alert_done = 2131230825;
    public final static int alert_icon = 2131230826;
    public final static int all = 2131230827;
    public final static int ambilwarna_alphacheckered = 2131230828;
    public final static int ambilwarna_alphacheckered_tiled = 2131230829;
    public final static int ambilwarna_arrow_down = 2131230830;
    public final static int ambilwarna_arrow_right = 2131230831;
    public final static int ambilwarna_cursor = 2131230832;
    public final static int ambilwarna_hue = 2131230833;
    public final static int ambilwarna_target = 2131230834;
    /**
     * Blank final assigned 2131230835 in the static block. That value sits exactly between
     * ambilwarna_target (2131230834) and app_share (2131230836), so the declaration order keeps
     * rising by one even though this field is filled later. Giving it an initializer here would
     * turn it into an inlined constant and change how callers bind to it.
     */
    public final static int app_icon;
    public final static int app_share = 2131230836;
    public final static int app_share_icon_64 = 2131230837;
    public final static int apply_changes = 2131230838;
    public final static int arrow_down = 2131230839;
    /**
     * Blank final: 2131230840 comes from the static block and fills the step between arrow_down
     * (2131230839) and arrow_up (2131230841).
     */
    public final static int arrow_left;
    public final static int arrow_up = 2131230841;
    public final static int avd_hide_password = 2131230842;
    public final static int avd_show_password = 2131230843;
    /**
     * baby_shower and back_camera_64 are consecutive blank finals (2131230844 and 2131230845), and
     * back_to_main continues the sequence at 2131230846.
     */
    public final static int baby_shower;
    public final static int back_camera_64;
    public final static int back_to_main = 2131230846;
    public final static int background_button_enabled_red_64 = 2131230847;
    public final static int baptism = 2131230848;
    public final static int bbq = 2131230849;
    public final static int bg_dialog_title = 2131230850;
    public final static int bg_pop = 2131230851;
    /**
     * The birthday group mixes both kinds of field: birthday, birthday_frames, birthday_invitation
     * and birthday_invite_photo are blank finals (2131230852, 854, 855, 856), while
     * birthday_button (2131230853) and birthday_stickers (2131230857) are inlined constants. Only
     * the latter two may be used as switch case labels.
     */
    public final static int birthday;
    public final static int birthday_button = 2131230853;
    public final static int birthday_frames;
    public final static int birthday_invitation;
    public final static int birthday_invite_photo;
    public final static int birthday_stickers = 2131230857;
    public final static int blur_back = 2131230858;
    public final static int border_bg;
    public final static int border_black = 2131230860;
    public final static int border_black_cover = 2131230861;
    public final static int border_creations;
    public final static int border_drawable = 2131230863;
    public final static int bridal_shower;
    /**
     * btn_back and btn_back1 are separate blank finals holding 2131230865 and 2131230866; the
     * trailing 1 makes a distinct field and is not an index.
     */
    public final static int btn_back;
    public final static int btn_back1;
    public final static int btn_checkbox_checked_mtrl = 2131230867;
    public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230868;
    public final static int btn_checkbox_unchecked_mtrl = 2131230869;
    public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230870;
    public final static int btn_radio_off_mtrl = 2131230871;
    public final static int btn_radio_off_to_on_mtrl_animation = 2131230872;
    public final static int btn_radio_on_mtrl = 2131230873;
    public final static int btn_radio_on_to_off_mtrl_animation = 2131230874;
    public final static int button = 2131230875;
    public final static int button_effect = 2131230876;
    public final static int button_effect_xml = 2131230877;
    public final static int button_set_background = 2131230878;
    public final static int button_xml = 2131230879;
    /**
     * The step from button_xml (2131230879) to this field (2131230881) skips 2131230880, which no
     * field in this class holds. Code that assumes every integer between the lowest and highest
     * value names a field would find nothing here.
     */
    public final static int camera_icon_64 = 2131230881;
    public final static int cancel;
    public final static int card_back = 2131230883;
    public final static int card_delete = 2131230884;
    public final static int card_edge;
    public final static int card_edit = 2131230886;
    public final static int certificate_maker = 2131230887;
    public final static int christmas = 2131230888;
    public final static int clicked_item_selector = 2131230889;
    public final static int cocktail = 2131230890;
    public final static int color_64 = 2131230891;
    public final static int color_picker_layout_bg = 2131230892;
    public final static int colorpickervel_alphacheckered = 2131230893;
    public final static int colorpickervel_alphacheckered_tiled = 2131230894;
    public final static int colorpickervel_arrow_down = 2131230895;
    public final static int colorpickervel_arrow_right = 2131230896;
    public final static int colorpickervel_cursor = 2131230897;
    public final static int colorpickervel_hue = 2131230898;
    public final static int colorpickervel_target = 2131230899;
    /**
     * Blank final set to 2131230919. Between colorpickervel_target (2131230899) and this value,
     * the 19 integers 2131230900 through 2131230918 belong to no field. This is the widest hole in
     * the sequence, and crop resumes at 2131230920.
     */
    public final static int congrats;
    public final static int crop = 2131230920;
    public final static int crop_64 = 2131230921;
    public final static int crop_divider = 2131230922;
    public final static int crop_selectable_background = 2131230923;
    public final static int crop_tile = 2131230924;
    public final static int design_bottom_navigation_item_background = 2131230925;
    public final static int design_fab_background = 2131230926;
    public final static int design_ic_visibility = 2131230927;
    public final static int design_ic_visibility_off = 2131230928;
    public final static int design_password_eye = 2131230929;
    public final static int design_snackbar_background = 2131230930;
    public final static int dialog_background = 2131230931;
    public final static int dialog_button_background = 2131230932;
    public final static int dialog_button_green_background = 2131230933;
    public final static int dialog_button_no_background = 2131230934;
    public final static int dialog_button_red_background = 2131230935;
    public final static int dialog_button_yes_background = 2131230936;
    public final static int dialog_close_button = 2131230937;
    public final static int dialog_header_round_button = 2131230938;
    public final static int dinner = 2131230939;
    public final static int dmax_spots_spot = 2131230940;
    public final static int done = 2131230941;
    public final static int done_64 = 2131230942;
    public final static int easter_greetings = 2131230943;
    public final static int edit_64 = 2131230944;
    public final static int effects_button_background = 2131230945;
    public final static int effects_enable_icon_64 = 2131230946;
    public final static int expander = 2131230947;
    public final static int facebook_like = 2131230948;
    public final static int filter_pop = 2131230949;
    public final static int final_photo_64 = 2131230950;
    public final static int finger_paint_button_background = 2131230951;
    public final static int finger_paint_enabled_64 = 2131230952;
    public final static int font_64 = 2131230953;
    public final static int football = 2131230954;
    public final static int frame_button_background = 2131230955;
    public final static int frame_enable_icon = 2131230956;
    public final static int frame_enable_icon_64 = 2131230957;
    public final static int friendship_day = 2131230958;
    /**
     * front_camera_64 and funeral_invite are blank finals (2131230959 and 2131230960).
     * gallery_icon_64 then continues as a constant at 2131230961.
     */
    public final static int front_camera_64;
    public final static int funeral_invite;
    public final static int gallery_icon_64 = 2131230961;
    public final static int garden = 2131230962;
    public final static int general = 2131230963;
    public final static int get_well_soon;
    public final static int good_morning;
    public final static int good_morning_stickers = 2131230966;
    /**
     * Blank final set to 2131230967. The next field, grad, is 2131230970, so 2131230968 and
     * 2131230969 are held by no field here.
     */
    public final static int good_night;
    public final static int grad = 2131230970;
    public final static int greetings_text_64 = 2131230971;
    public final static int greetings_text_background = 2131230972;
    public final static int happy_holidays = 2131230973;
    public final static int header_background_banner = 2131230974;
    public final static int help = 2131230975;
    public final static int help_64 = 2131230976;
    public final static int hindu_wedding;
    public final static int house = 2131230978;
    public final static int housewarming;
    public final static int ic_arrow_back_24dp = 2131230980;
    public final static int ic_backarrow = 2131230981;
    public final static int ic_camera_alt_24dp = 2131230982;
    public final static int ic_center_alignment = 2131230983;
    public final static int ic_check_white_24dp = 2131230984;
    public final static int ic_checked = 2131230985;
    public final static int ic_color_palette = 2131230986;
    public final static int ic_color_picker = 2131230987;
    public final static int ic_compress = 2131230988;
    public final static int ic_copy_white = 2131230989;
    public final static int ic_crop_white_24dp = 2131230990;
    public final static int ic_curve_rotation = 2131230991;
    /**
     * Blank final set to 2131230992. It is distinct from ic_delete_24dp (2131230993, a constant)
     * and from ic_delete_forever_24dp (2131230994, another blank final), so similar names never
     * imply a shared value.
     */
    public final static int ic_delete;
    public final static int ic_delete_24dp = 2131230993;
    public final static int ic_delete_forever_24dp;
    public final static int ic_done_24dp = 2131230995;
    public final static int ic_exit_24dp = 2131230996;
    public final static int ic_facebook = 2131230997;
    public final static int ic_flip = 2131230998;
    /**
     * Blank final set to 2131230999, one above the constant ic_flip (2131230998). The two names
     * differ only by the trailing 1, but they hold different values and only ic_flip can appear as
     * a case label.
     */
    public final static int ic_flip1;
    public final static int ic_folder_24dp = 2131231000;
    public final static int ic_g_plus = 2131231001;
    public final static int ic_hide_layers = 2131231002;
    public final static int ic_home_24dp = 2131231003;
    public final static int ic_info_white = 2131231004;
    public final static int ic_insta = 2131231005;
    public final static int ic_launcher = 2131231006;
    public final static int ic_layers_show = 2131231007;
    public final static int ic_left_alignment = 2131231008;
    public final static int ic_lock;
    public final static int ic_mtrl_checked_circle = 2131231010;
    public final static int ic_mtrl_chip_checked_black = 2131231011;
    public final static int ic_mtrl_chip_checked_circle = 2131231012;
    public final static int ic_mtrl_chip_close_circle = 2131231013;
    public final static int ic_pic_reset = 2131231014;
    public final static int ic_quotes_btn = 2131231015;
    /**
     * ic_resize (2131231016) and ic_rotate (2131231018) are blank finals that alternate with the
     * constant ic_right_alignment (2131231017), and the sequence stays unbroken through them.
     */
    public final static int ic_resize;
    public final static int ic_right_alignment = 2131231017;
    public final static int ic_rotate;
    public final static int ic_saved_pics = 2131231019;
    public final static int ic_select = 2131231020;
    public final static int ic_share_share = 2131231021;
    public final static int ic_share_vector = 2131231022;
    public final static int ic_share_white = 2131231023;
    /**
     * The value jumps from ic_share_white (2131231023) to 2131231025, so 2131231024 belongs to no
     * field in this class.
     */
    public final static int ic_sticker_rotate = 2131231025;
    public final static int ic_swap_vert_24dp = 2131231026;
    public final static int ic_text_color_picker = 2131231027;
    public final static int ic_twitter = 2131231028;
    /**
     * Blank final set to 2131231029, paired by name with ic_lock (2131231009); the two are 20
     * apart because the fields between them take the intervening values.
     */
    public final static int ic_unlock;
    public final static int ic_unselect = 2131231030;
    public final static int ic_wallpaper_white = 2131231031;
    public final static int ic_whatsapp = 2131231032;
    public final static int ic_zoom_in = 2131231033;
    public final static int ic_zoom_out_24dp = 2131231034;
    public final static int icon_notification = 2131231035;
    public final static int ied_greetings;
    public final static int iftar;
    public final static int image = 2131231038;
    public final static int imageview_border = 2131231039;
    public final static int instagram_64 = 2131231040;
    public final static int invite_friends = 2131231041;
    public final static int layout_btn = 2131231042;
    /**
     * Both layout_controller fields are blank finals, taking 2131231043 and 2131231044 in the same
     * order as their declarations.
     */
    public final static int layout_controller_down_btn;
    public final static int layout_controller_up_btn;
    public final static int light_background_default = 2131231045;
    public final static int light_background_pressed = 2131231046;
    public final static int light_button_background = 2131231047;
    /**
     * Blank final set to 2131231048, between light_button_background (2131231047) and
     * love_greetings (2131231049).
     */
    public final static int lookup_amatorka;
    public final static int love_greetings = 2131231049;
    public final static int love_stickers = 2131231050;
    public final static int loveframes = 2131231051;
    public final static int main_bg = 2131231052;
    public final static int material_ic_calendar_black_24dp = 2131231053;
    public final static int material_ic_clear_black_24dp = 2131231054;
    public final static int material_ic_edit_black_24dp = 2131231055;
    public final static int material_ic_keyboard_arrow_left_black_24dp = 2131231056;
    public final static int material_ic_keyboard_arrow_right_black_24dp = 2131231057;
    public final static int material_ic_menu_arrow_down_black_24dp = 2131231058;
    public final static int material_ic_menu_arrow_up_black_24dp = 2131231059;
    public final static int minus_64 = 2131231060;
    public final static int mirror_pop = 2131231061;
    public final static int miss_u;
    public final static int more_apps = 2131231063;
    public final static int more_apps1 = 2131231064;
    public final static int more_apps_back = 2131231065;
    public final static int motivational_stickers = 2131231066;
    public final static int movie = 2131231067;
    public final static int mtrl_dialog_background = 2131231068;
    public final static int mtrl_dropdown_arrow = 2131231069;
    public final static int mtrl_ic_arrow_drop_down = 2131231070;
    public final static int mtrl_ic_arrow_drop_up = 2131231071;
    public final static int mtrl_ic_cancel = 2131231072;
    public final static int mtrl_ic_error = 2131231073;
    public final static int mtrl_popupmenu_background = 2131231074;
    public final static int mtrl_popupmenu_background_dark = 2131231075;
    public final static int mtrl_tabs_default_indicator = 2131231076;
    public final static int multi_color = 2131231077;
    public final static int music = 2131231078;
    public final static int my_custom_thumb = 2131231079;
    public final static int navigation_empty_icon = 2131231080;
    public final static int notification_action_background = 2131231081;
    public final static int notification_bg = 2131231082;
    public final static int notification_bg_low = 2131231083;
    public final static int notification_bg_low_normal = 2131231084;
    public final static int notification_bg_low_pressed = 2131231085;
    public final static int notification_bg_normal = 2131231086;
    public final static int notification_bg_normal_pressed = 2131231087;
    public final static int notification_icon_background = 2131231088;
    public final static int notification_template_icon_bg = 2131231089;
    public final static int notification_template_icon_low_bg = 2131231090;
    public final static int notification_tile_bg = 2131231091;
    public final static int notify_panel_notification_icon_bg = 2131231092;
    public final static int objects_icon_background = 2131231093;
    public final static int objects_icon_disable_64 = 2131231094;
    public final static int objects_icon_enable_64 = 2131231095;
    public final static int open_pics = 2131231096;
    public final static int overlay_pic_small2 = 2131231097;
    public final static int party_invite;
    public final static int pic_apply = 2131231099;
    public final static int pic_border = 2131231100;
    public final static int pic_border_width = 2131231101;
    public final static int pic_border_widthv = 2131231102;
    public final static int pic_colorpicker = 2131231103;
    /**
     * Blank final set to 2131231104. pic_crops, one line below, is an inlined constant at
     * 2131231105, so the two lookalike names differ in both value and kind.
     */
    public final static int pic_crop;
    public final static int pic_crops = 2131231105;
    public final static int pic_dialog_rounded = 2131231106;
    public final static int pic_eff_image = 2131231107;
    public final static int pic_flip_x = 2131231108;
    public final static int pic_flip_xs = 2131231109;
    public final static int pic_flip_y = 2131231110;
    public final static int pic_flip_ys = 2131231111;
    public final static int pic_frame = 2131231112;
    public final static int pic_fx = 2131231113;
    public final static int pic_gallery_bg = 2131231114;
    public final static int pic_maker_eff_border = 2131231115;
    public final static int pic_maker_frame_border = 2131231116;
    public final static int pic_maker_orientation_btnbg = 2131231117;
    public final static int pic_maker_seek = 2131231118;
    public final static int pic_overlay = 2131231119;
    public final static int pic_progress = 2131231120;
    /**
     * pic_reset and pic_rotate are blank finals (2131231121 and 2131231122), sitting between the
     * constants pic_progress (2131231120) and pic_rotate_left (2131231123).
     */
    public final static int pic_reset;
    public final static int pic_rotate;
    public final static int pic_rotate_left = 2131231123;
    public final static int pic_rotate_lefts = 2131231124;
    public final static int pic_rotate_right = 2131231125;
    public final static int pic_rotate_rights = 2131231126;
    public final static int pic_rotates = 2131231127;
    public final static int pic_selector = 2131231128;
    public final static int pic_topbutton_effectsbg = 2131231129;
    public final static int pic_vintage = 2131231130;
    public final static int picmaker_eff_border = 2131231131;
    public final static int pip = 2131231132;
    public final static int plus_64 = 2131231133;
    public final static int pool = 2131231134;
    public final static int popup = 2131231135;
    public final static int poster_maker;
    public final static int quote_background = 2131231137;
    public final static int rate = 2131231138;
    public final static int rate_5 = 2131231139;
    public final static int rate_64 = 2131231140;
    public final static int redo_icon_64 = 2131231141;
    public final static int rotate_pop = 2131231142;
    public final static int rounded_corner = 2131231143;
    public final static int rounded_corner1 = 2131231144;
    public final static int rounded_rectangle = 2131231145;
    public final static int rounded_shape = 2131231146;
    public final static int rounded_shape_bottom = 2131231147;
    public final static int rounded_shape_top = 2131231148;
    public final static int sample = 2131231149;
    public final static int save_icon_64 = 2131231150;
    public final static int saved_cards_back = 2131231151;
    public final static int scrollbar = 2131231152;
    public final static int seek_bar_thumb_angle_x = 2131231153;
    public final static int seek_bar_thumb_angle_y = 2131231154;
    public final static int seek_bar_thumb_compress = 2131231155;
    public final static int seekbar_progress_angle_x = 2131231156;
    public final static int seekbar_progress_angle_y = 2131231157;
    public final static int seekbar_progress_compress = 2131231158;
    public final static int seekbar_progressbar_intensity = 2131231159;
    public final static int seekbar_white_color = 2131231160;
    public final static int selector = 2131231161;
    public final static int shadow_alpha_seekbar = 2131231162;
    public final static int shadow_alpha_seekbar_color = 2131231163;
    public final static int shape_editor = 2131231164;
    public final static int share_64 = 2131231165;
    public final static int share_icon_64 = 2131231166;
    public final static int sleepover = 2131231167;
    public final static int sorry;
    public final static int start = 2131231169;
    public final static int sticker_border = 2131231170;
    /**
     * sticker_border_act, sticker_border_gray and sticker_border_inact are blank finals
     * (2131231171, 2131231172, 2131231174). Their neighbours sticker_border, sticker_border_gray1
     * and sticker_transparent_background are constants (2131231170, 2131231173, 2131231175).
     */
    public final static int sticker_border_act;
    public final static int sticker_border_gray;
    public final static int sticker_border_gray1 = 2131231173;
    public final static int sticker_border_inact;
    public final static int sticker_transparent_background = 2131231175;
    public final static int strip = 2131231176;
    public final static int sympathy;
    public final static int tab_indicator = 2131231178;
    public final static int tea = 2131231179;
    public final static int teacher_day = 2131231180;
    public final static int test_custom_background = 2131231181;
    public final static int text_background_round_rect = 2131231182;
    public final static int text_border;
    public final static int text_button_back = 2131231184;
    public final static int text_icon_64 = 2131231185;
    public final static int thank_you;
    public final static int thanksgiving = 2131231187;
    public final static int tooltip_frame_dark = 2131231188;
    public final static int tooltip_frame_light = 2131231189;
    public final static int undo_icon_64 = 2131231190;
    public final static int valentine;
    public final static int visiting_cards;
    /**
     * vpi__tab_indicator starts a run of seven consecutive constants, 2131231193 through
     * 2131231199, and none of them is skipped.
     */
    public final static int vpi__tab_indicator = 2131231193;
    public final static int vpi__tab_selected_focused_holo = 2131231194;
    public final static int vpi__tab_selected_holo = 2131231195;
    public final static int vpi__tab_selected_pressed_holo = 2131231196;
    public final static int vpi__tab_unselected_focused_holo = 2131231197;
    public final static int vpi__tab_unselected_holo = 2131231198;
    public final static int vpi__tab_unselected_pressed_holo = 2131231199;
    public final static int wallpaper_64 = 2131231200;
    /**
     * wedding_anniversary and wedding_invite are the last blank finals in declaration order
     * (2131231201 and 2131231202).
     */
    public final static int wedding_anniversary;
    public final static int wedding_invite;
    public final static int white_button_back = 2131231203;
    public final static int x_rotation = 2131231204;
    /**
     * Highest value in the class. Since 2131231205 − 2131230726 + 1 = 480, the span covers 480
     * integers. Removing the 23 unheld ones (1 + 19 + 2 + 1) leaves 457, which matches the number
     * of fields declared.
     */
    public final static int y_rotation = 2131231205;

    static {
        // Runs once, during class initialization, which a read of any of these blank finals from
        // outside the class can trigger. Reads of the inlined constants do not trigger it, because
        // callers hold the literal. The 58 assignments run in ascending value order and give each
        // blank final its only value. A second assignment to any of them would not compile.
        a1 = 2131230726;
        a2 = 2131230727;
        a3 = 2131230728;
        a4 = 2131230729;
        a5 = 2131230730;
        a6 = 2131230731;
        // The values set here slot into the gaps left by the declarations above. For example,
        // 2131230835 falls between the constants 2131230834 and 2131230836, so the combined
        // sequence has no duplicate.
        app_icon = 2131230835;
        arrow_left = 2131230840;
        baby_shower = 2131230844;
        back_camera_64 = 2131230845;
        birthday = 2131230852;
        birthday_frames = 2131230854;
        birthday_invitation = 2131230855;
        birthday_invite_photo = 2131230856;
        border_bg = 2131230859;
        border_creations = 2131230862;
        bridal_shower = 2131230864;
        btn_back = 2131230865;
        btn_back1 = 2131230866;
        cancel = 2131230882;
        card_edge = 2131230885;
        // 2131230919 is the first value after the 19 integers that no field holds. Assignments
        // before and after it keep ascending, so sorting this block by value gives the same order
        // as its lines.
        congrats = 2131230919;
        front_camera_64 = 2131230959;
        funeral_invite = 2131230960;
        get_well_soon = 2131230964;
        good_morning = 2131230965;
        good_night = 2131230967;
        hindu_wedding = 2131230977;
        housewarming = 2131230979;
        ic_delete = 2131230992;
        ic_delete_forever_24dp = 2131230994;
        ic_flip1 = 2131230999;
        ic_lock = 2131231009;
        ic_resize = 2131231016;
        ic_rotate = 2131231018;
        ic_unlock = 2131231029;
        ied_greetings = 2131231036;
        iftar = 2131231037;
        // These two lines give consecutive values, 2131231043 then 2131231044, matching the order
        // in which the two fields are declared.
        layout_controller_down_btn = 2131231043;
        layout_controller_up_btn = 2131231044;
        lookup_amatorka = 2131231048;
        miss_u = 2131231062;
        party_invite = 2131231098;
        pic_crop = 2131231104;
        pic_reset = 2131231121;
        pic_rotate = 2131231122;
        poster_maker = 2131231136;
        sorry = 2131231168;
        // sticker_border_act, sticker_border_gray and sticker_border_inact are assigned
        // 2131231171, 2131231172 and 2131231174. The value 2131231173 between them belongs to the
        // constant sticker_border_gray1.
        sticker_border_act = 2131231171;
        sticker_border_gray = 2131231172;
        sticker_border_inact = 2131231174;
        sympathy = 2131231177;
        text_border = 2131231183;
        thank_you = 2131231186;
        valentine = 2131231191;
        visiting_cards = 2131231192;
        wedding_anniversary = 2131231201;
        // Last assignment in the block. After it, all 58 blank finals are definitely assigned, and
        // together with the 399 inlined constants every one of the 457 fields has a fixed value
        // for the rest of the program.
        wedding_invite = 2131231202;
    }
}
