/*
 * MenuView calls this each time it closes, after hiding itself.
 */
package com.syterel.compactcassetteplayes.Views.Menu;

public interface OnCloseListener {
    public void onClose();
}
