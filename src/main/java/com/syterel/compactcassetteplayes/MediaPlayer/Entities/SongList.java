package com.syterel.compactcassetteplayes.MediaPlayer.Entities;

import java.util.ArrayList;

/**
 * The playlist, in play order.
 */
public class SongList extends ArrayList<SongInfo> {
}
