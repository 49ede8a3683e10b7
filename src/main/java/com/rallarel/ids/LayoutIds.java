/*
 * Copies layout resource ids from the generated R.layout class into constants of a final class.
 * Each field equals its same-named R.layout field, so inflating either gives the same layout. The
 * values are assigned at build time and can change between builds, so keep names, not numbers, in
 * storage.
 */
package com.rallarel.ids;

import com.vcsapps1.birthday_invitation.R;

public final class LayoutIds{

        /**
         * The two colorpickervel layouts are distinct resources: one for the dialog and one for
         * the preference widget. Each needs its own matching view ids when inflated.
         */
        public static final int colorpickervel_dialog =R.layout.colorpickervel_dialog;
        public static final int colorpickervel_pref_widget =R.layout.colorpickervel_pref_widget;
        public static final int notification_action =R.layout.notification_action;
        public static final int notification_action_tombstone =R.layout.notification_action_tombstone;
        public static final int notification_media_action =R.layout.notification_media_action;
        public static final int notification_media_cancel_action =R.layout.notification_media_cancel_action;
        /**
         * Each of the notification_template entries points at its own layout file. A name
         * differing only by narrow or custom is still a separate resource.
         */
        public static final int notification_template_big_media =R.layout.notification_template_big_media;
        public static final int notification_template_big_media_narrow =R.layout.notification_template_big_media_narrow;
        public static final int notification_template_big_media_narrow_custom =R.layout.notification_template_big_media_narrow_custom;
        public static final int notification_template_big_media_custom =R.layout.notification_template_big_media_custom;
        public static final int notification_template_part_chronometer =R.layout.notification_template_part_chronometer;
        public static final int notification_template_part_time =R.layout.notification_template_part_time;
        public static final int notification_template_icon_group =R.layout.notification_template_icon_group;
        public static final int notification_template_custom_big =R.layout.notification_template_custom_big;
        public static final int notification_template_media =R.layout.notification_template_media;
        public static final int notification_template_lines_media =R.layout.notification_template_lines_media;
        /**
         * Removing any referenced layout file breaks compilation here, so this list must follow
         * the resource set.
         */
        public static final int notification_template_media_custom =R.layout.notification_template_media_custom;



}
