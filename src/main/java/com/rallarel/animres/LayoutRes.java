package com.rallarel.animres;

import com.vcsapps1.birthday_invitation.R;

/**
 * Each constant copies the matching R.layout value, so the code can name its layouts through this
 * class. Only the names the code uses are here; renaming or deleting one in the XML resources
 * breaks compilation here, and the constant must be changed with it.
 */
public final class LayoutRes{

        public static final int alert_dialog_header_icon =R.layout.alert_dialog_header_icon;
        public static final int custom_relative_layout =R.layout.custom_relative_layout;
        public static final int design_saved_success_dialog =R.layout.design_saved_success_dialog;
        public static final int dialog_design_retrieve_error =R.layout.dialog_design_retrieve_error;
        public static final int dialog_error_alert =R.layout.dialog_error_alert;
        public static final int enter_text_dialog =R.layout.enter_text_dialog;
        public static final int layer_items_list_layout =R.layout.layer_items_list_layout;
        public static final int layer_list_item =R.layout.layer_list_item;
        public static final int main =R.layout.main;
        public static final int permissions_dialog =R.layout.permissions_dialog;
        public static final int pic_effect_item =R.layout.pic_effect_item;
        public static final int single_textview =R.layout.single_textview;



}
