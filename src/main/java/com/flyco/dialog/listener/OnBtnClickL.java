package com.flyco.dialog.listener;

/**
 * Called when a button of a NormalDialog is clicked.
 */
public interface OnBtnClickL {
    void onBtnClick();
}
