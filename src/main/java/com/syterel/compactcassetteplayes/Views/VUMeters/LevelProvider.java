/*
 * Holds one left and one right meter level fixed when it is built, so a renderer reads a single
 * consistent pair during a draw; dispose has nothing to release.
 */
package com.syterel.compactcassetteplayes.Views.VUMeters;

public class LevelProvider implements ValueProvider {

    private byte levelLeft;
    private byte levelRight;

	public LevelProvider(byte levelLeft, byte levelRight){
		this.levelLeft = levelLeft;
        this.levelRight = levelRight;
	}

	@Override
	public byte getLeftLevel() {
		return this.levelLeft;
	}

	@Override
	public byte getRightLevel() {
		return this.levelRight;
	}

	@Override
	public void dispose() {

	}
}
