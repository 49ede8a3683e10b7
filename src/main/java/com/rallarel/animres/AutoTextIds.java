package com.rallarel.animres;

import com.vcsapps1.birthday_invitation.R;

/**
 * This points at a string array (the add-text dialog's suggestions, read with getStringArray),
 * not an animation, despite the package name.
 */
public final class AutoTextIds{

        public static final int auto_text_suggestions =R.array.auto_text_suggestions;



}
