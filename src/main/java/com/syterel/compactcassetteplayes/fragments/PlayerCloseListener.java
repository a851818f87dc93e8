/*
 * Menu close listener that rebuilds the host PlayerMenu's entries from its items list once the
 * menu closes; any exception is logged under the FragmentPlayerBase tag rather than thrown.
 */
package com.syterel.compactcassetteplayes.fragments;

import com.syterel.compactcassetteplayes.AppLog;
import com.syterel.compactcassetteplayes.Views.Menu.OnCloseListener;

class PlayerCloseListener implements OnCloseListener {
    final PlayerMenu host;
    final FragmentPlayerBase parent;

    PlayerCloseListener(PlayerMenu host, FragmentPlayerBase parent) {
        this.host = host;
        this.parent = parent;
    }

    @Override
    public void onClose() {
        try {
            this.host.refreshItems(this.host.items);
        } catch (Exception e) {
            AppLog.log("FragmentPlayerBase", e);
        }

    }
}
