package com.syterel.compactcassetteplayes.model;

import android.graphics.Rect;

import com.syterel.compactcassetteplayes.enums.CassetteSeries;
import com.syterel.compactcassetteplayes.enums.TapeType;

/**
 * One cassette of the catalog: its facts and the images and areas CassetteView draws it from.
 * Image fields hold drawable resource ids; 0 means none.
 */
public class Cassette implements Cloneable {
    /**
     * A byte allows at most 256 distinct ids.
     */
    private final byte id;
    private final String name;
    private final int year;
    private final int countryId;
    private final TapeType tapeType;
    private final CassetteSeries series;
    /**
     * The fields below start at 0, false or null until a setter is called.
     */
    private int typeIcon;
    private int leftReel;
    private int rightReel;
    private int spoolImage;
    private int frontImage;
    private int previewImage;
    private int backgroundImage;
    private Rect labelArea;
    private Rect backgroundArea;
    private boolean clearShell;
    private boolean openReel;
    private int reelHole;
    private int reelMask;
    private int reelShadow;
    private int reelSpacing;
    private int leftReelLabel;
    private int rightReelLabel;

    public Cassette(byte id, String name, int year, int countryId, TapeType tapeType, CassetteSeries series) {
        this.id = id;
        this.name = name;
        this.year = year;
        this.countryId = countryId;
        this.tapeType = tapeType;
        this.series = series;
    }

    /**
     * A copy whose areas are copies too, so changing it leaves this cassette as it is.
     */
    public Cassette copy() {
        try {
            // clone copies fields shallowly, so the mutable Rects would be shared without the next
            // two lines.
            Cassette c = (Cassette) super.clone();
            c.labelArea = labelArea == null ? null : new Rect(labelArea);
            c.backgroundArea = backgroundArea == null ? null : new Rect(backgroundArea);
            return c;
        } catch (CloneNotSupportedException e) {
            // Cassette implements Cloneable, so clone does not throw here.
            throw new AssertionError(e);
        }
    }

    public byte getId() { return id; }
    public String getName() { return name; }
    public int getYear() { return year; }
    public CassetteSeries getSeries() { return series; }

    public void setTypeIcon(int value) { typeIcon = value; }
    public void setPreviewImage(int value) { previewImage = value; }
    public void setClearShell(boolean value) { clearShell = value; }
    public void setOpenReel(boolean value) { openReel = value; }
    public void setReelMask(int value) { reelMask = value; }
    public void setReelShadow(int value) { reelShadow = value; }
    public void setLeftReelLabel(int value) { leftReelLabel = value; }
    public void setRightReelLabel(int value) { rightReelLabel = value; }

    public int getFrontImage() { return frontImage; }
    public void setFrontImage(int value) { frontImage = value; }

    public int getLeftReel() { return leftReel; }
    public void setLeftReel(int value) { leftReel = value; }

    /**
     * Most cassettes set only a left reel, which then serves for both.
     */
    public int getRightReel() { return rightReel != 0 ? rightReel : leftReel; }
    /**
     * 0 makes getRightReel return the left reel.
     */
    public void setRightReel(int value) { rightReel = value; }

    public int getSpoolImage() { return spoolImage; }
    public void setSpoolImage(int value) { spoolImage = value; }

    public int getBackgroundImage() { return backgroundImage; }
    public void setBackgroundImage(int value) { backgroundImage = value; }

    public Rect getBackgroundArea() { return backgroundArea; }
    /**
     * Stores the given Rect itself; only copy() duplicates it.
     */
    public void setBackgroundArea(Rect value) { backgroundArea = value; }

    public Rect getLabelArea() { return labelArea; }
    public void setLabelArea(Rect value) { labelArea = value; }

    /**
     * The x of the left reel's hub on the front image; 0 when not set.
     */
    public int getReelHole() { return reelHole; }
    public void setReelHole(int value) { reelHole = value; }

    /**
     * The distance between the two hubs of an open reel; 0 when not set.
     */
    public int getReelSpacing() { return reelSpacing; }
    public void setReelSpacing(int value) { reelSpacing = value; }
}
