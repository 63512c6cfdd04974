/*
 * Builds a SimpleDialog from a theme id, an optional content view and an optional Back-key
 * callback.
 */
package com.ke.libcore.core.ui.dialog.custom.core;

import android.content.Context;
import android.view.View;

public class SimpleDialogFactory
{
    public static SimpleDialog createDialog(Context context, int dialogStyle
            , View customView, SimpleDialog.CallBackFroBack  calbackForBack)
    {
        SimpleDialog dialog = null;
        // ERROR_STYLE_ID selects the platform default theme.
        if(dialogStyle != DialogCoreConstants.ERROR_STYLE_ID) {
            dialog = new SimpleDialog(context, dialogStyle);
        }else{
            dialog = new SimpleDialog(context);
        }
        // A null view leaves the dialog without content. This is what DialogCore passes when the
        // policy has no layout.
        if(customView != null)
            dialog.setContentView(customView);
        // Stored even when null, which SimpleDialog checks before each Back press.
        dialog.setOnCallForBack(calbackForBack);
        return dialog;
    }
}
