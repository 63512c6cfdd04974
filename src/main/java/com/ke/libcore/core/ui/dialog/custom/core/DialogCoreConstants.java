/*
 * Sentinel value -1 meaning that no animation, layout or theme was given. DialogCore and
 * SimpleDialogFactory compare against these values to skip the window animation, skip inflation or
 * use the default theme.
 */
package com.ke.libcore.core.ui.dialog.custom.core;

public class DialogCoreConstants {


    public static final int ERROR_ANIM_ID = -1;

    public static final int ERROR_VIEW_ID = -1;

    public static final int ERROR_STYLE_ID = -1;
}
