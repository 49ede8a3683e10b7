/*
 * Copies animation resource ids from the generated R.anim class into constants of one final class,
 * so callers can name an animation through this class instead of through R. Each field holds
 * exactly the int that its same-named R.anim field holds. There is no lookup or logic, so passing
 * either one to a resource loader gives the same result. The build assigns these values, so they
 * can differ between builds and should not be saved to storage; only the names stay stable.
 */
package com.rallarel.animres;

import com.vcsapps1.birthday_invitation.R;

/**
 * Holds only static constants, so there is no instance state, and nothing runs beyond static
 * initialization.
 */
public final class AnimationIds{

        /**
         * Each line reads an R.anim field, so deleting or renaming the matching anim resource file
         * stops this class from compiling. The constants must track the resource set.
         */
        public static final int abc_fade_in =R.anim.abc_fade_in;
        public static final int abc_fade_out =R.anim.abc_fade_out;
        public static final int abc_grow_fade_in_from_bottom =R.anim.abc_grow_fade_in_from_bottom;
        public static final int abc_popup_enter =R.anim.abc_popup_enter;
        public static final int abc_popup_exit =R.anim.abc_popup_exit;
        public static final int abc_shrink_fade_out_from_bottom =R.anim.abc_shrink_fade_out_from_bottom;
        public static final int abc_slide_in_bottom =R.anim.abc_slide_in_bottom;
        public static final int abc_slide_in_top =R.anim.abc_slide_in_top;
        public static final int abc_slide_out_bottom =R.anim.abc_slide_out_bottom;
        public static final int abc_slide_out_top =R.anim.abc_slide_out_top;
        public static final int abc_tooltip_enter =R.anim.abc_tooltip_enter;
        public static final int abc_tooltip_exit =R.anim.abc_tooltip_exit;
        /**
         * Field names repeat the resource file names. A field and its resource can only be renamed
         * together, or the right-hand side no longer resolves.
         */
        public static final int action_fade_in =R.anim.action_fade_in;
        public static final int action_fade_out =R.anim.action_fade_out;
        /**
         * Enter and exit animations are separate ids here, so code that pairs them must pick one
         * of each by name.
         */
        public static final int anim_in_from_left =R.anim.anim_in_from_left;
        public static final int anim_out_to_right =R.anim.anim_out_to_right;
        public static final int anim_zoom =R.anim.anim_zoom;
        public static final int bottom_slide =R.anim.bottom_slide;
        public static final int bounce =R.anim.bounce;
        /**
         * The btn_checkbox and btn_radio entries cover both directions of each transition,
         * to-checked and to-unchecked, to-on and to-off. Each direction is its own id.
         */
        public static final int btn_checkbox_to_checked_box_inner_merged_animation =R.anim.btn_checkbox_to_checked_box_inner_merged_animation;
        public static final int btn_checkbox_to_checked_box_outer_merged_animation =R.anim.btn_checkbox_to_checked_box_outer_merged_animation;
        public static final int btn_checkbox_to_checked_icon_null_animation =R.anim.btn_checkbox_to_checked_icon_null_animation;
        public static final int btn_checkbox_to_unchecked_box_inner_merged_animation =R.anim.btn_checkbox_to_unchecked_box_inner_merged_animation;
        public static final int btn_checkbox_to_unchecked_check_path_merged_animation =R.anim.btn_checkbox_to_unchecked_check_path_merged_animation;
        public static final int btn_checkbox_to_unchecked_icon_null_animation =R.anim.btn_checkbox_to_unchecked_icon_null_animation;
        public static final int btn_radio_to_off_mtrl_dot_group_animation =R.anim.btn_radio_to_off_mtrl_dot_group_animation;
        public static final int btn_radio_to_off_mtrl_ring_outer_animation =R.anim.btn_radio_to_off_mtrl_ring_outer_animation;
        public static final int btn_radio_to_off_mtrl_ring_outer_path_animation =R.anim.btn_radio_to_off_mtrl_ring_outer_path_animation;
        public static final int btn_radio_to_on_mtrl_dot_group_animation =R.anim.btn_radio_to_on_mtrl_dot_group_animation;
        public static final int btn_radio_to_on_mtrl_ring_outer_animation =R.anim.btn_radio_to_on_mtrl_ring_outer_animation;
        public static final int btn_radio_to_on_mtrl_ring_outer_path_animation =R.anim.btn_radio_to_on_mtrl_ring_outer_path_animation;
        /**
         * The bottom-sheet and snackbar entries also come as in/out pairs. Each half of a pair is
         * an independent resource.
         */
        public static final int design_bottom_sheet_slide_in =R.anim.design_bottom_sheet_slide_in;
        public static final int design_bottom_sheet_slide_out =R.anim.design_bottom_sheet_slide_out;
        public static final int design_snackbar_in =R.anim.design_snackbar_in;
        public static final int design_snackbar_out =R.anim.design_snackbar_out;
        public static final int disappear =R.anim.disappear;
        public static final int fadein =R.anim.fadein;
        public static final int grow_from_bottom =R.anim.grow_from_bottom;
        /**
         * The grow_from and shrink_from families each have one id per corner or edge. The
         * direction is spelled out in the name rather than chosen by a parameter.
         */
        public static final int grow_from_bottomleft_to_topright =R.anim.grow_from_bottomleft_to_topright;
        public static final int grow_from_bottomright_to_topleft =R.anim.grow_from_bottomright_to_topleft;
        public static final int grow_from_top =R.anim.grow_from_top;
        public static final int grow_from_topleft_to_bottomright =R.anim.grow_from_topleft_to_bottomright;
        public static final int grow_from_topright_to_bottomleft =R.anim.grow_from_topright_to_bottomleft;
        public static final int hide_button_anims =R.anim.hide_button_anims;
        public static final int hide_button_anims_up =R.anim.hide_button_anims_up;
        public static final int layout_down =R.anim.layout_down;
        public static final int left_in =R.anim.left_in;
        public static final int left_out =R.anim.left_out;
        public static final int leftscale =R.anim.leftscale;
        public static final int mtrl_bottom_sheet_slide_in =R.anim.mtrl_bottom_sheet_slide_in;
        public static final int mtrl_bottom_sheet_slide_out =R.anim.mtrl_bottom_sheet_slide_out;
        /**
         * This id sits under R.anim like the rest and loads as an anim resource. What its XML
         * holds decides whether an animation loader or an interpolator loader accepts it.
         */
        public static final int mtrl_card_lowers_interpolator =R.anim.mtrl_card_lowers_interpolator;
        public static final int pump_bottom =R.anim.pump_bottom;
        public static final int pump_top =R.anim.pump_top;
        public static final int push_left_in2 =R.anim.push_left_in2;
        public static final int push_right_in2 =R.anim.push_right_in2;
        public static final int rail =R.anim.rail;
        /**
         * Field order carries no meaning. Callers refer to fields by name, so inserting or moving
         * a line changes nothing at run time.
         */
        public static final int zoomout =R.anim.zoomout;
        public static final int right_in =R.anim.right_in;
        public static final int right_out =R.anim.right_out;
        public static final int rightleft_gallery_anims =R.anim.rightleft_gallery_anims;
        public static final int rightscale =R.anim.rightscale;
        public static final int show_button_anims_down =R.anim.show_button_anims_down;
        public static final int show_button_anims_up =R.anim.show_button_anims_up;
        public static final int shrink_from_bottom =R.anim.shrink_from_bottom;
        public static final int shrink_from_bottomleft_to_topright =R.anim.shrink_from_bottomleft_to_topright;
        public static final int shrink_from_bottomright_to_topleft =R.anim.shrink_from_bottomright_to_topleft;
        public static final int shrink_from_top =R.anim.shrink_from_top;
        public static final int shrink_from_topleft_to_bottomright =R.anim.shrink_from_topleft_to_bottomright;
        public static final int shrink_from_topright_to_bottomleft =R.anim.shrink_from_topright_to_bottomleft;
        public static final int slide_down =R.anim.slide_down;
        public static final int slide_down_up =R.anim.slide_down_up;
        public static final int slide_left =R.anim.slide_left;
        public static final int slide_left_in =R.anim.slide_left_in;
        public static final int slide_left_out =R.anim.slide_left_out;
        public static final int slide_right =R.anim.slide_right;
        public static final int slide_right_in =R.anim.slide_right_in;
        public static final int slide_right_out =R.anim.slide_right_out;
        public static final int slide_up =R.anim.slide_up;
        public static final int slide_up_down =R.anim.slide_up_down;
        /**
         * The sticker_scale and text_scale groups each give one general scale id plus separate
         * zoom-in and zoom-out ids.
         */
        public static final int sticker_scale_anim =R.anim.sticker_scale_anim;
        public static final int sticker_scale_zoom_in =R.anim.sticker_scale_zoom_in;
        public static final int sticker_scale_zoom_out =R.anim.sticker_scale_zoom_out;
        public static final int text_scale_anim =R.anim.text_scale_anim;
        public static final int text_scale_zoom_in =R.anim.text_scale_zoom_in;
        public static final int text_scale_zoom_out =R.anim.text_scale_zoom_out;
        public static final int top_out =R.anim.top_out;
        public static final int up_slide =R.anim.up_slide;
        /**
         * The names zoom, zoomin, zoomout, zoomout1, zoom_enter and zoom_exit each map to a
         * distinct resource. Choosing between them means reading the XML, not the name.
         */
        public static final int zoom =R.anim.zoom;
        public static final int zoom_enter =R.anim.zoom_enter;
        public static final int zoomin =R.anim.zoomin;
        public static final int zoom_exit =R.anim.zoom_exit;
        public static final int zoomout1 =R.anim.zoomout1;
        /**
         * The last constant, like every other, is resolved at class initialization from R. Adding
         * one needs only a matching resource and a line in the same form.
         */
        public static final int zoomout_activity =R.anim.zoomout_activity;



}
