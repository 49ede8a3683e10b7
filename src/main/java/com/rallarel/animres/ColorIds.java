package com.rallarel.animres;

import com.vcsapps1.birthday_invitation.R;

/**
 * Each constant copies the matching R.color value, so the code can name its colours through this
 * class. Only the names the code uses are here; renaming or deleting one in the XML resources
 * breaks compilation here, and the constant must be changed with it.
 */
public final class ColorIds{

        public static final int colorAccent =R.color.colorAccent;
        public static final int white_semi_transparent_color =R.color.white_semi_transparent_color;



}
