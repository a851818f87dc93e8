package com.syterel.compactcassetteplayes.Views.VUMeters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.audiofx.Visualizer;
import android.os.Looper;

import com.syterel.compactcassetteplayes.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayes.App;
import com.syterel.compactcassetteplayes.R;
import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.catalog.PlaylistManager;
import com.syterel.compactcassetteplayes.playback.PlayerCommands;
import com.syterel.compactcassetteplayes.support.TestLibrary;
import com.syterel.compactcassetteplayes.types.MeterMode;
import com.syterel.compactcassetteplayes.types.MeterType;
import com.syterel.compactcassetteplayes.utils.Palette;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/**
 * The compact player's VU meters: waveform captures fed through Robolectric's Visualizer turn
 * into levels, and VUMeterDrawer draws them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VUMeterTest.SizedVisualizer.class)
public class VUMeterTest {
    /**
     * The host's Visualizer gives no capture size range (null); a device gives one like this.
     */
    @Implements(Visualizer.class)
    public static class SizedVisualizer extends ShadowVisualizer {
        /**
         * Robolectric calls this in place of the platform's static method. The upper end, 1024, is
         * the length of wave, and capture copies buffer.length bytes from wave, so a longer buffer
         * would make that copy throw.
         */
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }
    }

    private VUMeterView meter;
    /**
     * Only bytes 0 to 255 are ever written, so bytes 256 to 1023 stay 0 for the whole test.
     */
    private final byte[] wave = new byte[1024];

    @After
    public void tearDown() {
        TestLibrary.tearDown();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock on by ms and runs every task that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Launches the app, opens the compact player, plays the first song and waits for the meter's
     * capture to start.
     */
    private void play() {
        TestLibrary.setUp(1, 60000);
        ShowcaseActivity activity = TestLibrary.launch().get();
        // Page 2 holds the compact player and its meter.
        activity.showPage(2);
        // Runs what is already due, so the page's views exist before the meter is looked up.
        idle(0);
        meter = (VUMeterView) activity.findViewById(R.id.vu_meter);
        PlayerCommands.chooseSong(PlaylistManager.getSongList().get(0));
        // chooseSong only starts the service with an intent, and pump delivers it.
        TestLibrary.pump();
        idle(0);
        PlayerCommands.sendAction("com.syterel.compactcassetteplayes.PLAY");
        TestLibrary.pump();
        // The meter's capture starts on its next poll, so the wait is one poll interval.
        idle(meter.pollInterval);
    }

    /**
     * One capture whose first quarter holds the byte b, so its RMS is |b|; the rest is 0.
     */
    private void capture(int b) {
        Arrays.fill(wave, 0, 256, (byte) b);
        // The source is set again on every call and reads wave when the capture fires, so the
        // latest fill is what gets delivered.
        ShadowVisualizer visualizer = shadowOf(meter.getVisualizer());
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] buffer) {
                System.arraycopy(wave, 0, buffer, 0, buffer.length);
                return 0;
            }
        });
        // The tests read the levels right after this with no idle, so the listener runs within
        // this call.
        visualizer.triggerDataCapture();
    }

    /**
     * The largest jitter every time: mask - 1 - mask / 2.
     */
    private void largestJitter() {
        meter.random = new Random() {
            @Override
            public int nextInt(int bound) {
                // For example, bound 13 gives 12, which less 13 / 2 = 6 makes +6.
                return bound - 1;
            }
        };
    }

    private String levels() {
        return meter.levelLeft + " " + meter.levelRight + " " + meter.displayLeft + " " + meter.displayRight;
    }

    /**
     * Draws the view and returns the needle lines and the lamps, "on" or "off", or the LED
     * segments: "o" lit, "R" the red one lit, "." unlit, with "-" when drawn dim.
     */
    private List<String> draw() {
        final List<String> drawn = new ArrayList<>();
        // The lamps are told apart from other bitmaps by identity (==), not by their content.
        final Bitmap on = ((BitmapDrawable) meter.getContext().getDrawable(R.drawable.vu_clip_on)).getBitmap();
        final Bitmap off = ((BitmapDrawable) meter.getContext().getDrawable(R.drawable.vu_clip_off)).getBitmap();
        // None of the overrides call super, so the calls are recorded and nothing is painted.
        meter.draw(new Canvas(Bitmap.createBitmap(meter.getWidth(), meter.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                drawn.add(x0 + "," + y0 + " " + x1 + "," + y1);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // Other bitmaps, such as the meter face, are left out of the list.
                if (bitmap == on || bitmap == off) drawn.add(bitmap == on ? "on" : "off");
            }

            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                // Sends scaled lamp draws to the method above, so they are counted too.
                drawBitmap(bitmap, 0f, 0f, paint);
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                // Setting full alpha lets a dimmed paint still match a Palette colour. A "-" marks
                // a paint whose alpha was below FF.
                int color = paint.getColor() | 0xFF000000;
                drawn.add((color == Palette.ledOn ? "o" : color == Palette.ledClipOn ? "R" : ".") + (paint.getColor() != color ? "-" : ""));
            }
        });
        return drawn;
    }

    private String lamps() {
        List<String> drawn = draw();
        // The needle meter draws its two needle lines first, as entries 0 and 1, and then its two
        // lamps.
        return drawn.get(2) + " " + drawn.get(3);
    }

    @Test
    public void capturesOfThePlayingSongMoveTheCompactPlayersNeedles() {
        play();
        List<String> rest = draw();

        // RMS 70 gives (127 - 70) * 2 = 114.
        capture(70);
        assertEquals(114, meter.levelLeft);
        // The display levels take up the new level only after refreshDelay.
        idle(meter.refreshDelay);

        assertEquals(114, meter.displayLeft);
        List<String> moved = draw();
        assertEquals(4, moved.size());
        assertNotEquals(rest.get(0), moved.get(0));
        // Both needles moved, so the right channel got a level from the same capture.
        assertNotEquals(rest.get(1), moved.get(1));
    }

    @Test
    public void levelsFollowTheWaveformRulesAndHundredLightsTheClipLamps() {
        play();
        largestJitter();

        // RMS 100 of the first quarter: (127 - 100) * 2 = 54; right: mask 13 gives 12 - 6 = +6.
        capture(100);
        assertEquals("54 60 -37 -34", levels());
        // Then RMS 128 masks to 0 and RMS 60 gives 134, clamped to 127; frames 3 and 6 carry no jitter.
        String frames = "";
        for (int b : new int[]{-128, 60, 100, 100, 100}) {
            capture(b);
            frames += meter.levelLeft + "/" + meter.levelRight + " ";
        }
        assertEquals("0/0 127/127 54/60 54/60 54/54 ", frames);

        // (127 - 77) * 2 = 100, which is the level that lights the lamps.
        capture(77);
        assertEquals("100 112 77 83", levels());
        // The lamps still show the old display until the refresh runs.
        assertEquals("off off", lamps());
        idle(meter.refreshDelay);
        assertEquals("on on", lamps());
        // A level of 124 with +15 of jitter still reads as loud on the right.
        capture(65);
        assertEquals("124 127 112 119", levels());
        assertEquals("on on", lamps());
    }

    /**
     * Capture stopped, every level back at -127, and a capture the platform still delivers ignored.
     */
    private void assertReset() {
        assertEquals("-127 -127 -127 -127", levels());
        assertEquals("-127 -127", meter.prevLeft + " " + meter.prevRight);
        assertFalse(meter.getVisualizer().getEnabled());
        // wave still holds the 70s from the last capture, so a listener that acted on it would
        // move the levels off -127.
        new WaveformListener(meter).onWaveFormDataCapture(meter.getVisualizer(), wave, 44100);
        assertEquals("-127 -127 -127 -127", levels());
    }

    @Test
    public void aFrozenOrDisabledMeterIgnoresCapturesAndResets() {
        play();
        capture(70);
        // As the compact player's onPause does.
        meter.freeze();
        assertReset();

        meter.unfreeze();
        // After unfreeze, capture starts again only on the next poll.
        idle(meter.pollInterval);
        capture(70);
        assertEquals(114, meter.levelLeft);
        // As the activity's receiver does for a state other than Playing.
        meter.disable();
        assertReset();
    }

    @Test
    public void disableModeAttachesNoCaptureListenerUntilALiveModeIsChosen() {
        AppSettings.setMeterMode(MeterMode.Disable);
        play();

        capture(70);
        assertEquals("-127 -127 -127 -127", levels());
        // As the settings' Look page does, while the song plays.
        AppSettings.setMeterMode(MeterMode.Normal);
        // The new mode takes effect on the next poll.
        idle(meter.pollInterval);
        capture(70);
        assertEquals(114, meter.levelLeft);
    }

    @Test
    public void theLedMeterLightsSegmentsUpToTheLevelAndTheRedOneFromHundred() {
        AppSettings.setMeterType(MeterType.LedADL400);
        play();
        largestJitter();

        // Levels 54 and 60 light 6 and 7 of the 15 segments before the red one.
        capture(100);
        idle(meter.refreshDelay);
        assertEquals("oooooo.......... ooooooo.........", leds());
        capture(77);
        idle(meter.refreshDelay);
        // At level 100 and above, the last segment lights red.
        assertEquals("oooooooooooo...R ooooooooooooo..R", leds());

        meter.disable();
        // When disabled, all 32 segments (16 per channel) are drawn unlit and dim.
        assertEquals(".-".repeat(32), String.join("", draw()));
    }

    private String leds() {
        String drawn = String.join("", draw());
        // The first 16 rects are one channel and the rest are the other.
        return drawn.substring(0, 16) + " " + drawn.substring(16);
    }

    @Test
    public void aNewSessionIdRebuildsTheVisualizer() {
        play();
        Visualizer old = meter.getVisualizer();

        // One more than the meter's id is sure to differ, so this forces a change of session.
        App.getInstance().getVisualizer().setAudioSessionId(meter.getSessionId() + 1);
        assertNotSame(old, meter.getVisualizer());
        // The old Visualizer has been released, so reading from it throws.
        assertThrows(IllegalStateException.class, old::getEnabled);
    }
}
