/*
 * Receives the menu, the clicked row's position and that item's id.
 */
package com.syterel.compactcassetteplayes.Views.Menu;

public interface OnItemClickListener {
    public void onItemClick(MenuView menuView, int position, int itemId);
}
