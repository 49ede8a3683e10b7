package com.rallarel.animres;

import com.vcsapps1.birthday_invitation.R;

/**
 * Each constant copies the matching R.string value, so the code can name its strings through this
 * class. Only the names the code uses are here; renaming or deleting one in the XML resources
 * breaks compilation here, and the constant must be changed with it.
 */
public final class StringRes{

        public static final int alert =R.string.alert;
        public static final int alert_error =R.string.alert_error;
        public static final int app_name =R.string.app_name;
        public static final int err_create_dir =R.string.err_create_dir;
        public static final int facebook_app_unit =R.string.facebook_app_unit;
        public static final int is_frame =R.string.is_frame;
        public static final int permission =R.string.permission;
        public static final int permission_sys =R.string.permission_sys;
        public static final int please_wait =R.string.please_wait;
        public static final int show_facebook_ad =R.string.show_facebook_ad;



}
