package com.syterel.compactcassetteplayes.fragments;

import android.view.View;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayes.R;
import com.syterel.compactcassetteplayes.Views.Menu.MenuItem;
import com.syterel.compactcassetteplayes.Views.Menu.MenuView;

/**
 * The menu of a player page: 1 shows the page the user last settled on, 2 the compact player.
 */
public class PlayerMenu {
    final FragmentPlayerBase fragment;
    final ArrayAdapter<MenuItem> items;
    private final MenuView view;

    /**
     * Built in onCreateView after fragment.activity is set, since the adapter needs that context.
     */
    PlayerMenu(FragmentPlayerBase fragment, MenuView view) {
        this.fragment = fragment;
        this.view = view;
        this.items = new ArrayAdapter<MenuItem>(fragment.activity, android.R.layout.simple_list_item_1);
        this.refreshItems(this.items);
        view.setAdapter(this.items);
        view.setOnMenuItemClickListener(new PlayerItemClickListener(this, fragment));
        view.setOnCloseListener(new PlayerCloseListener(this, fragment));
    }

    /**
     * Opens the menu, or closes it when it is open.
     */
    void toggle() {
        // Any other visibility, GONE or INVISIBLE, opens the menu.
        if (this.view.getVisibility() == View.VISIBLE)
            this.view.close();
        else
            this.view.open();
    }

    void refreshItems(ArrayAdapter<MenuItem> items) {
        // Cleared first, so another call does not add the items twice.
        items.clear();
        items.add(new MenuItem(1, this.fragment.getString(R.string.menu_show_page)));
        items.add(new MenuItem(2, this.fragment.getString(R.string.menu_compact_player)));
    }
}
