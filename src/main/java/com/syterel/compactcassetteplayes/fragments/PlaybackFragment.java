package com.syterel.compactcassetteplayes.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayes.MediaPlayer.enums.PlaybackState;
import com.syterel.compactcassetteplayes.R;
import com.syterel.compactcassetteplayes.Views.VUMeters.VUMeterView;
import com.syterel.compactcassetteplayes.playback.ActivityRegistry;
import com.syterel.compactcassetteplayes.playback.PlayerCommands;

/**
 * The compact player: the song's labels, progress and play button over a pair of VU meters.
 */
public class PlaybackFragment extends FragmentPlayerBase {
    VUMeterView meterView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_playback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.meterView = (VUMeterView) view.findViewById(R.id.vu_meter);
        // Cleared again in onDestroyView.
        ActivityRegistry.setPlaybackFragment(this);
        // A new meter asks for the player's audio session; it comes before the state that the
        // resume asks for, so the meter has it before it is enabled.
        PlayerCommands.sendAction("com.syterel.compactcassetteplayes.GET_SESSION_ID");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unfrozen after super.onResume; onPause freezes before super.onPause, in the reverse
        // order.
        this.meterView.unfreeze();
    }

    @Override
    public void onPause() {
        this.meterView.freeze();
        super.onPause();
    }

    @Override
    public void onPlayerStateChanged(PlaybackState state) {
        super.onPlayerStateChanged(state);
        // Any other state, null included, stops the progress and sets the button without
        // animation.
        if (state == PlaybackState.Playing) {
            this.progress.start();
            this.setRunning(true, true);
        } else {
            this.progress.stop();
            this.setRunning(false);
        }
    }

    @Override
    public void onDestroyView() {
        // The meter is disposed before the view goes, and the registry is cleared so it keeps no
        // destroyed fragment.
        this.meterView.dispose();
        ActivityRegistry.setPlaybackFragment(null);
        super.onDestroyView();
    }
}
