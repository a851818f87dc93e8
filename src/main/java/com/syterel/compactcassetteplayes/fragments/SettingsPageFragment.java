/*
 * Builds one settings page in code from the "page" argument. Pages 0 and 1 are columns of check
 * boxes; page 2 is the cassette catalog as a list; any other number gives radio groups for the
 * enum settings. Each control is set from the stored value before its listener is attached, so
 * building the page saves nothing. Some changes go further than AppSettings: shuffle and
 * continuous reach the player, the theme recreates the activity, and the meter type and cassette
 * go to every player page of ShowcaseActivity.
 */
package com.syterel.compactcassetteplayes.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syterel.compactcassetteplayes.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.catalog.TapeCatalog;
import com.syterel.compactcassetteplayes.enums.ReplaceMode;
import com.syterel.compactcassetteplayes.enums.Theme;
import com.syterel.compactcassetteplayes.model.Cassette;
import com.syterel.compactcassetteplayes.playback.PlayerCommands;
import com.syterel.compactcassetteplayes.types.MeterMode;
import com.syterel.compactcassetteplayes.types.MeterType;
import com.syterel.compactcassetteplayes.R;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * One page of the settings. Each setting is a control that shows its stored value and saves a
 * change.
 */
public class SettingsPageFragment extends Fragment {
    private LinearLayout layout;

    /**
     * The page number travels in the arguments Bundle, so the framework can rebuild the fragment
     * with the same page after a restart.
     */
    public static SettingsPageFragment newInstance(int page) {
        SettingsPageFragment fragment = new SettingsPageFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assumes the host is ShowcaseActivity; only the meter type and cassette handlers call it.
     */
    private ShowcaseActivity showcase() {
        return (ShowcaseActivity) this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layout = new LinearLayout(this.getActivity());
        this.layout.setOrientation(LinearLayout.VERTICAL);

        // Numbers other than 0, 1 and 2 all fall to default, so page 3 and any higher number give
        // the choice page.
        switch (this.getArguments().getInt("page")) {
            case 0:
                // Shuffle and continuous are also sent to the player, so a change takes effect
                // without the player reading the settings again.
                addToggle(R.string.setting_shuffle, AppSettings::isShuffleEnabled, value -> {
                    AppSettings.setShuffleEnabled(value);
                    PlayerCommands.setShuffle(value);
                });
                addToggle(R.string.setting_continuous, AppSettings::isContinuousEnabled, value -> {
                    AppSettings.setContinuousEnabled(value);
                    PlayerCommands.setContinuous(value);
                });
                // These toggles only save; whatever reads them picks up the new value on its next
                // read.
                addToggle(R.string.setting_rewind_sound, AppSettings::isRewindSoundEnabled, AppSettings::setRewindSoundEnabled);
                addToggle(R.string.setting_pause_on_unplug, AppSettings::isPauseOnUnplug, AppSettings::setPauseOnUnplug);
                addToggle(R.string.setting_resume_on_plug, AppSettings::isResumeOnPlug, AppSettings::setResumeOnPlug);
                addToggle(R.string.setting_remote_control, AppSettings::isRemoteControlEnabled, AppSettings::setRemoteControlEnabled);
                addToggle(R.string.setting_stream_volume, AppSettings::shouldSetStreamVolume, AppSettings::setSetStreamVolume);
                addToggle(R.string.setting_max_stream_volume, AppSettings::isMaxStreamVolume, AppSettings::setMaxStreamVolume);
                addToggle(R.string.setting_muted_on_start, AppSettings::isMutedOnStart, AppSettings::setMutedOnStart);
                break;
            case 1:
                addToggle(R.string.setting_notification, AppSettings::isNotificationEnabled, AppSettings::setNotificationEnabled);
                addToggle(R.string.setting_media_controls, AppSettings::isMediaControlsEnabled, AppSettings::setMediaControlsEnabled);
                addToggle(R.string.setting_media_session, AppSettings::isMediaSessionEnabled, AppSettings::setMediaSessionEnabled);
                addToggle(R.string.setting_album_art, AppSettings::isShowAlbumArt, AppSettings::setShowAlbumArt);
                break;
            case 2:
                // Returned directly rather than wrapped in the ScrollView below, since a ListView
                // scrolls on its own.
                return this.createCassetteList();
            default:
                addChoice(R.string.setting_theme, Theme.values(), AppSettings.getTheme(), value -> {
                    AppSettings.setTheme(value);
                    // recreate() rebuilds the activity, so the newly saved theme is applied.
                    this.getActivity().recreate();
                });
                addChoice(R.string.setting_meter_type, MeterType.values(), AppSettings.getMeterType(), value -> {
                    // Each page's onMeterTypeChanged saves the type and sets it on all EventBus
                    // meters, so with two pages both steps run twice with the same value.
                    for (FragmentPlayerBase page : this.showcase().getPlayerPages())
                        page.onMeterTypeChanged(value);
                });
                // setMeterMode saves the mode and notifies LevelObservers.
                addChoice(R.string.setting_meter_mode, MeterMode.values(), AppSettings.getMeterMode(), AppSettings::setMeterMode);
                addChoice(R.string.setting_replace_mode, ReplaceMode.values(), AppSettings.getReplaceMode(), AppSettings::setReplaceMode);
        }

        ScrollView scrollView = new ScrollView(this.getActivity());
        scrollView.addView(this.layout);
        return scrollView;
    }

    private void addToggle(int label, BooleanSupplier getter, final Consumer<Boolean> setter) {
        CheckBox box = new CheckBox(this.getActivity());
        box.setText(label);
        // The stored value is set before the listener exists, so this first setChecked saves
        // nothing.
        box.setChecked(getter.getAsBoolean());
        // Fires on every change, including unchecking; the new state goes to the setter as a boxed
        // Boolean.
        box.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> setter.accept(checked));
        this.layout.addView(box);
    }

    private <T extends Enum<T>> void addChoice(int label, final T[] values, T current, final Consumer<T> setter) {
        TextView title = new TextView(this.getActivity());
        title.setText(label);
        // White on a dark band, like the tabs, reads on every theme's background.
        title.setTextColor(this.getResources().getColor(R.color.white));
        title.setBackgroundResource(R.color.darkGray);
        this.layout.addView(title);

        RadioGroup group = new RadioGroup(this.getActivity());
        // A button's id is its value's index + 1.
        for (int i = 0; i < values.length; i++) {
            RadioButton button = new RadioButton(this.getActivity());
            button.setId(i + 1);
            // The groups of a page share these ids, so a saved checked state would be restored
            // into the other groups' buttons (checking a theme, say): none is saved.
            button.setSaveEnabled(false);
            button.setText(values[i].name());
            group.addView(button);
            button.setChecked(values[i] == current);
        }
        // The id is mapped back to its value: for Theme, checking the button with id 2 gives
        // values[1], Dark. The listener is attached after the loop, so the initial check does not
        // call the setter.
        group.setOnCheckedChangeListener((RadioGroup radioGroup, int checkedId) -> setter.accept(values[checkedId - 1]));
        this.layout.addView(group);
    }

    /**
     * The catalog by series; choosing a cassette saves it and shows it on the player pages.
     */
    private View createCassetteList() {
        final TapeCatalog catalog = TapeCatalog.getInstance();
        ArrayList<String> names = new ArrayList<>();
        // Each row reads as the series, a colon, the name, then the year in brackets.
        for (Cassette cassette : catalog) {
            names.add(cassette.getSeries() + ": " + cassette.getName() + " (" + cassette.getYear() + ")");
        }

        ListView list = new ListView(this.getActivity());
        list.setAdapter(new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // The row position is used as the catalog index, so the rows are built in the
            // catalog's iteration order.
            Cassette cassette = catalog.get(position);
            // Saved first, so the choice survives even if a page fails to show it.
            AppSettings.setCassetteId(cassette.getId());
            for (FragmentPlayerBase page : this.showcase().getPlayerPages())
                page.onCassetteChanged(cassette);
        });
        return list;
    }
}
