package com.rallarel.animres;

import com.vcsapps1.birthday_invitation.R;

/**
 * Each constant copies the matching R.style value, so the code can name its styles through this
 * class. Only the names the code uses are here; renaming or deleting one in the XML resources
 * breaks compilation here, and the constant must be changed with it.
 */
public final class StyleRes{

        public static final int dialog_theme_no_actionbar =R.style.dialog_theme_no_actionbar;
        public static final int DialogAnimation_ =R.style.DialogAnimation_;
        public static final int DialogCustom =R.style.DialogCustom;



}
