package com.syterel.compactcassetteplayes.fragments;

import android.support.v4.app.Fragment;

/**
 * A library page that ActivityRegistry keeps track of.
 */
public class PlaylistFragment extends Fragment {
}
