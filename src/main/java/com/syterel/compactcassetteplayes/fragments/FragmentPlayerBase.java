/*
 * Base of the player pages. onCreateView inflates the subclass's layout, wires the labels,
 * progress bar, play button and menu, and registers the page for the position and song-info
 * events; onDestroyView unregisters it. The events feed onTimeChanged and onSongChanged, which
 * fill the labels and the progress bar. On resume the page asks the player service for its state,
 * which comes back through onPlayerStateChanged. The empty hooks (refreshLabel, the auto-hide
 * pair, onCassetteChanged) are for subclasses to fill.
 */
package com.syterel.compactcassetteplayes.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syterel.compactcassetteplayes.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayes.AppLog;
import com.syterel.compactcassetteplayes.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayes.MediaPlayer.enums.PlaybackState;
import com.syterel.compactcassetteplayes.R;
import com.syterel.compactcassetteplayes.Views.CircleButton.CircleButton;
import com.syterel.compactcassetteplayes.Views.Menu.MenuView;
import com.syterel.compactcassetteplayes.Views.SongProgressBar;
import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.catalog.TapeCatalog;
import com.syterel.compactcassetteplayes.model.Cassette;
import com.syterel.compactcassetteplayes.playback.EventBus;
import com.syterel.compactcassetteplayes.playback.MeterListener;
import com.syterel.compactcassetteplayes.playback.PlayerCommands;
import com.syterel.compactcassetteplayes.playback.PositionListener;
import com.syterel.compactcassetteplayes.playback.SongInfoListener;
import com.syterel.compactcassetteplayes.types.MeterType;

/**
 * A player page of ShowcaseActivity: the song's labels, its progress, the play button and the
 * menu, following the service's song, position and state.
 */
public abstract class FragmentPlayerBase extends Fragment implements OnClickListener, OnTouchListener,
        PositionListener, SongInfoListener {
    /**
     * Package-private, so subclasses and PlayerMenu can reach these; PlayerMenu builds its adapter
     * from activity.
     */
    View rootView;
    Activity activity;
    SongInfo currentSong;
    /**
     * Last position passed to onTimeChanged.
     */
    int currentTime;
    PlaybackState playerState;
    TextView titleLabel;
    TextView artistLabel;
    TextView albumLabel;
    SongProgressBar progress;
    CircleButton playButton;
    private PlayerMenu menu;

    public abstract int getLayoutId();

    /**
     * Shows the compact player page of the fragment's activity.
     */
    public static void openPlaybackFragment(FragmentPlayerBase fragment) {
        ((ShowcaseActivity) fragment.activity).showPage(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(this.getLayoutId(), container, false);
        this.activity = this.getActivity();

        // A missing view or a view of the wrong type throws here. The remaining lookups and the
        // event registrations are then skipped, the exception is logged, and the root view is
        // still returned.
        try {
            this.titleLabel = (TextView) this.rootView.findViewById(R.id.lbl_title);
            this.artistLabel = (TextView) this.rootView.findViewById(R.id.lbl_artist);
            this.albumLabel = (TextView) this.rootView.findViewById(R.id.lbl_album);
            this.progress = (SongProgressBar) this.rootView.findViewById(R.id.progress);
            this.playButton = (CircleButton) this.rootView.findViewById(R.id.btn_play);
            this.playButton.setOnClickListener(this);
            this.rootView.findViewById(R.id.btn_menu).setOnClickListener(this);
            this.menu = new PlayerMenu(this, (MenuView) this.rootView.findViewById(R.id.menu));
            this.rootView.setOnTouchListener(this);

            // Paired with the unregister calls in onDestroyView, so a destroyed view no longer
            // receives events.
            EventBus.positionDispatcher.register(this);
            EventBus.songInfoDispatcher.register(this);
        } catch (Exception e) {
            AppLog.log("FragmentPlayerBase", e);
        }

        return this.rootView;
    }

    /**
     * Shows the cassette the user chose last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no saved choice, the id is 0; whatever findById returns for that id is passed on
        // unchanged.
        this.onCassetteChanged(TapeCatalog.getInstance().findById(AppSettings.getCassetteId()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reply arrives through onPlayerStateChanged, so a page that was paused catches up
        // with the real state.
        PlayerCommands.sendAction("com.syterel.compactcassetteplayes.GET_STATE");
    }

    @Override
    public void onDestroyView() {
        EventBus.positionDispatcher.unregister(this);
        EventBus.songInfoDispatcher.unregister(this);
        super.onDestroyView();
    }

    public void setCurrentSong(SongInfo song) {
        this.currentSong = song;
    }

    public void updateProgress(int time) {
        this.onTimeChanged(time);
    }

    public void notifySongChanged(SongInfo song) {
        this.refreshLabel();
    }

    /**
     * The play button is activated while running, which its background shows as the playing look,
     * faded in over 300 ms when animated. A show of the controls resets its transition, not this.
     */
    public void setRunning(boolean running, boolean animate) {
        // Null when onCreateView failed before the button was found.
        if (this.playButton == null) return;
        this.playButton.setActivated(running);
        // jumpDrawablesToCurrentState skips the background transition, so the new look shows at
        // once.
        if (!animate)
            this.playButton.jumpDrawablesToCurrentState();
    }

    public void setRunning(boolean running) {
        this.setRunning(running, false);
    }

    public void onTimeChanged(int time) {
        this.currentTime = time;
        if (this.progress != null)
            this.progress.setPosition(time);
    }

    /**
     * Empty hooks; notifySongChanged calls refreshLabel, and onTouch calls resetAutoHide.
     */
    public void refreshLabel() {
    }

    public void cancelAutoHide() {
    }

    public void resetAutoHide() {
    }

    public void onSongChanged(SongInfo song) {
        this.setCurrentSong(song);
        // A null song is stored but leaves the labels and duration showing the previous song.
        if (song == null) return;
        this.titleLabel.setText(song.getTitle());
        this.artistLabel.setText(song.getArtist());
        this.albumLabel.setText(song.getAlbum());
        // The duration is set before notifySongChanged, so subclasses see the bar already sized
        // for the new song.
        this.progress.setDuration(song.getDuration());
        this.notifySongChanged(song);
    }

    public void onCassetteChanged(Cassette cassette) {
    }

    /**
     * Saves the type and hands it to the meters.
     */
    public void onMeterTypeChanged(MeterType meterType) {
        AppSettings.setMeterType(meterType);
        // Every meter that EventBus reports gets the type, not only the meters of this page.
        for (MeterListener meter : EventBus.meters())
            meter.setType(meterType);
    }

    public void onPlayerStateChanged(PlaybackState state) {
        this.playerState = state;
    }

    @Override
    public void onPositionChanged(int position) {
        this.onTimeChanged(position);
    }

    @Override
    public void onSongInfoChanged(SongInfo songInfo) {
        this.onSongChanged(songInfo);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id, so the same listener serves the play and menu buttons.
        if (view.getId() == R.id.btn_play)
            PlayerCommands.sendAction("com.syterel.compactcassetteplayes.TOGGLE_PLAYBACK");
        else if (view.getId() == R.id.btn_menu)
            this.menu.toggle();
    }

    /**
     * Any touch on the page restarts the auto-hide delay; the touch goes on to other handlers.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.resetAutoHide();
        return false;
    }
}
