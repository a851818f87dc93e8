/*
 * Handles item clicks in the player menu: item id 1 shows the showcase activity's current page, id
 * 2 opens the playback fragment, and any other id shows a short toast with the item name; the
 * host's items are refreshed afterwards.
 */
package com.syterel.compactcassetteplayes.fragments;

import android.widget.Toast;

import com.syterel.compactcassetteplayes.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayes.AppLog;
import com.syterel.compactcassetteplayes.Views.Menu.MenuItem;
import com.syterel.compactcassetteplayes.Views.Menu.MenuView;
import com.syterel.compactcassetteplayes.Views.Menu.OnItemClickListener;

class PlayerItemClickListener implements OnItemClickListener {
    final PlayerMenu host;
    final FragmentPlayerBase parent;

    PlayerItemClickListener(PlayerMenu host, FragmentPlayerBase parent) {
        this.host = host;
        this.parent = parent;
    }

    @Override
    public void onItemClick(MenuView menuView, int position, int itemId) {
        try {
            // The item is fetched by list position but only the toast branch reads it; the branch
            // itself is chosen by itemId.
            MenuItem item = this.host.items.getItem(position);
            if(itemId == 1) {
                ((ShowcaseActivity)this.host.fragment.activity).showCurrentPage();
            } else if(itemId == 2) {
                FragmentPlayerBase.openPlaybackFragment(this.host.fragment);
            } else {
                Toast.makeText(this.host.fragment.activity.getApplicationContext(), item.getName() + " selected", Toast.LENGTH_SHORT).show();
            }

            this.host.refreshItems(this.host.items);
        } catch (Exception e) {
            AppLog.log("FragmentPlayerBase", e);
        }

    }
}
