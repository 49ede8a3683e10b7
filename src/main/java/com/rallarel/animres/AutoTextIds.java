package com.rallarel.animres;

import com.vcsapps1.birthday_invitation.R;

/**
 * This points at an XML resource, not an animation, despite the package name.
 */
public final class AutoTextIds{

        public static final int auto_text_suggestions =R.xml.auto_text_suggestions;



}
