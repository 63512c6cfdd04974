/*
 * Click callback receiving the clicked view and the dialog's show/dismiss handle.
 */
package com.ke.libcore.core.ui.dialog.custom.inter;

import android.view.View;

public interface IOnClickListener {

    void onClick(View clickView, IShowCore core);
}
