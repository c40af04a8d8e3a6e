/*
 * Callback contract with one method per dialog button: positive and negative.
 */
package com.galredor.lib.widget;

public interface OnDialogConfirmListener {
    public void onPositiveButtonClicked();
    public void onNegativeButtonClicked();
}
