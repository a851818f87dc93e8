/*
 * Full-screen cassette player page: it builds its views after the base fragment creates the
 * layout, hands the panels and labels to a ControlsAutoHider that slides them away after idle
 * time, and mirrors player events onto the CassetteView and progress widget. Song, cassette, time
 * and playback-state callbacks each update only the views that exist and log any exception instead
 * of throwing. Clicks can switch to the settings fragment through ActivityRegistry, and each click
 * restarts the auto-hide countdown. onDestroyView disposes the hider and views and recycles the
 * two background bitmaps, then onDestroy stores the shown cassette's id in AppSettings.
 */
package com.syterel.compactcassetteplayes.fragments;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syterel.compactcassetteplayes.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayes.AppLog;
import com.syterel.compactcassetteplayes.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayes.MediaPlayer.enums.PlaybackState;
import com.syterel.compactcassetteplayes.R;
import com.syterel.compactcassetteplayes.Views.CassetteView;
import com.syterel.compactcassetteplayes.Views.CircleButton.CircleButton;
import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.catalog.TapeCatalog;
import com.syterel.compactcassetteplayes.enums.ReplaceMode;
import com.syterel.compactcassetteplayes.enums.SkipDirection;
import com.syterel.compactcassetteplayes.enums.Theme;
import com.syterel.compactcassetteplayes.model.Cassette;
import com.syterel.compactcassetteplayes.playback.ActivityRegistry;
import com.syterel.compactcassetteplayes.types.MeterType;
import com.syterel.compactcassetteplayes.utils.BitmapLoader;
import com.syterel.compactcassetteplayes.utils.DisplayUtils;

public class FullScreenPlayerFragment extends FragmentPlayerBase implements OnClickListener, OnLongClickListener, OnTouchListener {
    /**
     * These package-visible view fields are read directly by ControlsAutoHider when it animates
     * the controls.
     */
    CassetteView cassetteView;
    View maskView;
    ViewGroup lowPanel;
    ViewGroup highPanel;
    CircleButton selectCassetteButton;
    ViewGroup nameLabelLeft;
    ViewGroup nameLabelRight;
    private ToggleButton pinToggle;
    private ViewGroup highPanelBackground;
    private View contentView;
    private ControlsAutoHider controlsHider;
    /**
     * Strips cut from the theme background for the low and high panels, kept so they can be
     * recycled when replaced or when the view is destroyed.
     */
    private Bitmap bottomBitmap;
    private Bitmap topBitmap;

    private void initViews() {
        // One try covers the whole setup, so a failing lookup or cast stops every remaining step
        // and is only logged.
        try {
            this.contentView = this.rootView.findViewById(R.id.content);
            this.maskView = this.rootView.findViewById(R.id.mask);
            this.lowPanel = (ViewGroup)this.rootView.findViewById(R.id.loPanel);
            this.lowPanel.setOnClickListener(this);
            this.highPanel = (ViewGroup)this.rootView.findViewById(R.id.hiPanel);
            this.highPanel.setOnClickListener(this);
            this.highPanelBackground = (ViewGroup)this.rootView.findViewById(R.id.hiPanelBackground);
            this.nameLabelLeft = (ViewGroup)this.rootView.findViewById(R.id.name_label_left);
            this.nameLabelRight = (ViewGroup)this.rootView.findViewById(R.id.name_label_right);
            this.selectCassetteButton = (CircleButton)this.rootView.findViewById(R.id.btn_select_cassette);
            this.selectCassetteButton.setOnClickListener(this);
            this.pinToggle = (ToggleButton)this.rootView.findViewById(R.id.tgl_pin);
            if(this.pinToggle != null) {
                this.pinToggle.setOnClickListener(this);
                // The pager's first setUserVisibleHint comes before this view exists, so the stored
                // pin state is shown here.
                this.pinToggle.setChecked(AppSettings.isPinned());
            }

            this.cassetteView = (CassetteView)this.rootView.findViewById(R.id.cassette);
            if(this.cassetteView != null) {
                this.cassetteView.setOnLongClickListener(this);
                // This click listener is overwritten by the ControlsAutoHider constructor below,
                // which sets its own listener on the same view; the long-click listener stays.
                this.cassetteView.setOnClickListener(this);
            }

            // setControlsVisible later reads the view fields assigned above from this fragment, so
            // they must be set before controls are toggled.
            this.controlsHider = new ControlsAutoHider(this, this.cassetteView, this.lowPanel, this.highPanel);
            this.applyBackgrounds(this.lowPanel, this.highPanelBackground);
            ViewGroup keyBlock = (ViewGroup)this.rootView.findViewById(R.id.lay_key_block);
            // When the layout has a key block, its toggle block and label layout are hidden.
            if(keyBlock != null) {
                ViewGroup child = (ViewGroup)keyBlock.findViewById(R.id.tgl_block);
                if(child != null) {
                    child.setVisibility(View.GONE);
                }

                child = (ViewGroup)keyBlock.findViewById(R.id.label_layout);
                if(child != null) {
                    child.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            AppLog.log("FragmentPlayerFullScreen", e);
        }

    }

    private void applyBackgrounds(View bottomView, View topView) {
        // Beige keeps the panels' own layout backgrounds; every other theme gets slices of the
        // theme background image.
        if(AppSettings.getTheme() != Theme.Beige) {
            // Backgrounds are cleared before the old bitmaps are recycled, so no view is left
            // drawing a recycled bitmap.
            BitmapLoader.clearBackground(bottomView);
            BitmapLoader.clearBackground(topView);
            BitmapLoader.recycleBitmap(this.bottomBitmap);
            BitmapLoader.recycleBitmap(this.topBitmap);
            Options options = new Options();
            // RGB_565 stores two bytes per pixel instead of four, halving the memory of the full
            // decoded image.
            options.inPreferredConfig = Config.RGB_565;
            options.inDither = true;
            options.inPreferQualityOverSpeed = true;
            // The landscape orientation selects the landscape background attribute; anything else
            // uses the portrait one.
            int backgroundId = DisplayUtils.getOrientation(this.activity) == Configuration.ORIENTATION_LANDSCAPE?BitmapLoader.resolveAttr(this.activity.getTheme(), R.attr.attrBackgroundLandscape):BitmapLoader.resolveAttr(this.activity.getTheme(), R.attr.attrBackground);
            Bitmap background = BitmapFactory.decodeResource(this.activity.getResources(), backgroundId, options);
            int keysHeight = (int)this.getResources().getDimension(R.dimen.keys_play_button_size);
            // The low panel gets the bottom keysHeight rows. Example: a 1280 px tall image with
            // keysHeight 160 yields rows 1120 to 1279.
            this.bottomBitmap = Bitmap.createBitmap(background, 0, background.getHeight() - keysHeight, background.getWidth(), keysHeight);
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), this.bottomBitmap);
            BitmapLoader.setBackground(bottomView, drawable);
            // The high panel gets the top 12 percent, truncated: 1280 * 0.12 = 153.6 gives 153
            // rows.
            this.topBitmap = Bitmap.createBitmap(background, 0, 0, background.getWidth(), (int)(background.getHeight() * 0.12D));
            drawable = new BitmapDrawable(this.getResources(), this.topBitmap);
            BitmapLoader.setBackground(topView, drawable);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fullscreen_player;
    }

    @Override
    public void refreshLabel() {
        try {
            if(this.cassetteView != null) {
                this.cassetteView.setCassetteLabel(this.currentSong);
            }
        } catch (Exception e) {
            AppLog.log("FragmentPlayerFullScreen", e);
        }

    }

    @Override
    public void cancelAutoHide() {
        if(this.controlsHider != null) {
            this.controlsHider.cancelHide();
        }

    }

    @Override
    public void resetAutoHide() {
        if(this.controlsHider != null) {
            // Restarts the same 4000 ms countdown the hider arms on its own.
            this.controlsHider.scheduleHide(4000);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs only after the base class has created the view, since it looks up
        // children of rootView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.initViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if(this.cassetteView != null) {
                this.cassetteView.resume();
            }
        } catch (Exception e) {
            AppLog.log("FragmentPlayerFullScreen", e);
        }

    }

    @Override
    public void onSongChanged(SongInfo song) {
        try {
            // A null song only clears the current song; the labels keep their old text. A song
            // with the same id as the current one is ignored, so repeated notifications do not
            // reset the views.
            if(song == null) {
                this.setCurrentSong(null);
            } else if(this.currentSong == null || this.currentSong.getId() != song.getId()) {
                this.setCurrentSong(song);
                if(this.titleLabel != null) {
                    this.titleLabel.setText(song.getTitle());
                }

                if(this.artistLabel != null) {
                    this.artistLabel.setText(song.getArtist());
                }

                if(this.albumLabel != null) {
                    this.albumLabel.setText(song.getAlbum());
                }

                if(this.progress != null) {
                    this.progress.setDuration(song.getDuration());
                }

                if(this.cassetteView != null) {
                    this.cassetteView.setCassetteLabel(song);
                    this.cassetteView.setMaxTimeLength(song.getDuration());
                    // Redraws the position for the current time against the new duration.
                    this.updateProgress(this.currentTime);
                }

                this.notifySongChanged(song);
            }
        } catch (Exception e) {
            AppLog.log("FragmentPlayerFullScreen", e);
        }

    }

    @Override
    public void onCassetteChanged(Cassette cassette) {
        try {
            if(this.cassetteView != null) {
                this.cassetteView.setCassetteInfo(cassette);
            }
        } catch (Exception e) {
            AppLog.log("FragmentPlayerFullScreen", e);
        }

    }

    public void skipCassette(SkipDirection direction) {
        try {
            if(this.cassetteView != null) {
                Cassette cassette = this.cassetteView.getCassetteInfo();
                // With NeverReplace an already loaded cassette is kept; when none is loaded, one
                // is still fetched from the catalog.
                if(AppSettings.getReplaceMode() == ReplaceMode.NeverReplace && cassette != null) {
                    return;
                }

                if(direction == SkipDirection.Forward) {
                    // next and previous receive the current cassette, which may be null here.
                    cassette = TapeCatalog.getInstance().next(cassette);
                } else {
                    cassette = TapeCatalog.getInstance().previous(cassette);
                }

                this.cassetteView.setCassetteInfo(cassette);
            }
        } catch (Exception e) {
            AppLog.log("FragmentPlayerFullScreen", e);
        }

    }

    @Override
    public void onMeterTypeChanged(MeterType meterType) {
        try {
            // The choice is stored before the toast, so it persists even if showing the message
            // fails.
            AppSettings.setMeterType(meterType);
            Toast.makeText(this.activity.getApplicationContext(), this.getResources().getString(R.string.msgbox_vumeters_requires_compact_mode), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            AppLog.log("FragmentPlayerFullScreen", e);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            if(this.cassetteView != null) {
                this.cassetteView.pause();
            }
        } catch (Exception e) {
            AppLog.log("FragmentPlayerFullScreen", e);
        }

    }

    @Override
    public void onTimeChanged(int time) {
        // The base class gets the time first; the cassette view is then set to the same position.
        super.onTimeChanged(time);

        try {
            if(this.cassetteView != null) {
                this.cassetteView.setCurrentTimePosition(time);
            }
        } catch (Exception e) {
            AppLog.log("FragmentPlayerFullScreen", e);
        }

    }

    @Override
    public void onPlayerStateChanged(PlaybackState state) {
        try {
            this.playerState = state;
            // Playing starts spinning and progress; Rewinding moves the cassette and progress to
            // currentTime and marks it running; Paused and Stopped stop both; any other state only
            // updates playerState.
            if(state == PlaybackState.Playing) {
                if(this.cassetteView != null) {
                    this.cassetteView.startSpinning();
                }

                if(this.progress != null) {
                    this.progress.start();
                }

                this.setRunning(true, true);
            } else if(state != PlaybackState.Paused && state != PlaybackState.Stopped) {
                if(state == PlaybackState.Rewinding) {
                    if(this.cassetteView != null) {
                        this.cassetteView.rewind(this.currentTime);
                    }

                    if(this.progress != null) {
                        this.progress.setPosition(this.currentTime);
                    }

                    this.setRunning(true);
                }
            } else {
                if(this.cassetteView != null) {
                    this.cassetteView.stopSpinning();
                }

                if(this.progress != null) {
                    this.progress.stop();
                }

                this.setRunning(false);
            }
        } catch (Exception e) {
            AppLog.log("FragmentPlayerFullScreen", e);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        try {
            // Re-syncs the toggle with the stored pin state on every visibility change.
            this.pinToggle.setChecked(AppSettings.isPinned());
        } catch (Exception e) {
            AppLog.log("FragmentPlayerFullScreen", e);
        }

    }

    @Override
    public void onDestroy() {
        if(this.cassetteView != null) {
            Cassette cassette = this.cassetteView.getCassetteInfo();
            // Only a non-null cassette is stored, so an empty view leaves the saved id unchanged.
            if(cassette != null) {
                AppSettings.setCassetteId(cassette.getId());
            }
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        try {
            switch(view.getId()) {
                case R.id.btn_select_cassette:
                    // The settings fragment is reached through ActivityRegistry and is null when
                    // none is registered, so the page switch is then skipped; showPage(0) still
                    // switches the activity.
                    if(ActivityRegistry.getSettingsFragment() != null) {
                        ActivityRegistry.getSettingsFragment().selectPage(2);
                    }

                    ((ShowcaseActivity)this.activity).showPage(0);
                    break;
                case R.id.tgl_pin:
                    // The pin is stored before hiding, because setControlsVisible refuses to hide
                    // while isPinned() is still true; unpinning therefore hides the controls at
                    // once.
                    AppSettings.setPinned(this.pinToggle.isChecked());
                    if(!this.pinToggle.isChecked() && this.controlsHider != null) {
                        this.controlsHider.setControlsVisible(false);
                    }
                    break;
                default:
                    // Other views, such as the panels, fall through to the base class handler.
                    super.onClick(view);
            }

            // Any handled click restarts the 4000 ms hide countdown.
            this.resetAutoHide();
        } catch (Exception e) {
            AppLog.log("FragmentPlayerFullScreen", e);
        }

    }

    @Override
    public boolean onLongClick(View view) {
        try {
            // The long press is reported as consumed for any view, so no click follows it; only an
            // exception returns false.
            if(view.getId() == R.id.cassette) {
                if(ActivityRegistry.getSettingsFragment() != null) {
                    ActivityRegistry.getSettingsFragment().selectPage(2);
                }

                ((ShowcaseActivity)this.activity).showPage(0);
            }

            return true;
        } catch (Exception e) {
            AppLog.log("FragmentPlayerFullScreen", e);
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // The hider is disposed first so its pending hide cannot animate views that are being
            // torn down.
            if(this.controlsHider != null) {
                this.controlsHider.dispose();
                this.controlsHider = null;
            }

            // The disposed view is kept: onDestroy runs after this and saves its cassette.
            if(this.cassetteView != null) {
                this.cassetteView.dispose();
            }

            if(this.selectCassetteButton != null) {
                this.selectCassetteButton.dispose();
            }

            // Bitmaps are recycled only after the root's backgrounds are cleared and its views
            // released.
            BitmapLoader.clearBackground(this.rootView);
            BitmapLoader.releaseView(this.rootView);
            BitmapLoader.recycleBitmap(this.bottomBitmap);
            BitmapLoader.recycleBitmap(this.topBitmap);
        } catch (Exception e) {
            AppLog.log("FragmentPlayerFullScreen", e);
        }

        // The base teardown runs last, after every resource here is released.
        super.onDestroyView();
    }
}
