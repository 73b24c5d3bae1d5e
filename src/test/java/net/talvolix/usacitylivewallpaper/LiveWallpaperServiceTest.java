/*
 * Robolectric tests that run the wallpaper engine the way the app is used: settings are chosen on
 * MainActivity, then an engine is attached to a BitmapSurfaceHolder. The tests then inspect that
 * holder's frame bitmap and frame count. Simulated main-looper time decides how many frames are
 * drawn, so each count is checked against a known number of idled milliseconds.
 */
package net.talvolix.usacitylivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {
    private LiveWallpaperService.MyWallpaperEngine engine;
    private BitmapSurfaceHolder surface;

    /**
     * Set wallpaper is clicked before the engine exists, so the MainActivity statics are filled
     * first; each call replaces the engine and surface fields.
     */
    private void start(boolean lanterns, int speed) throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        if (lanterns) activity.findViewById(R.id.lanterns).performClick();
        ((SeekBar) activity.findViewById(R.id.speed)).setProgress(speed);
        activity.findViewById(R.id.set_wallpaper).performClick();
        engine = (LiveWallpaperService.MyWallpaperEngine)
                Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        surface = BitmapSurfaceHolder.attach(engine);
    }

    /**
     * Advances the main looper's fake clock, running anything due, and returns the running total
     * of frames rather than the frames drawn during this call.
     */
    private int frames(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return surface.frames;
    }

    private void touch(int x, int y) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void framesShowBackgroundAndRainbowWhileVisibleOnly() throws Exception {
        start(false, 10);
        Bitmap frame = surface.frame;
        // The rainbow must lie wholly above band and the background wholly at or below it; for a
        // frame 900 pixels high, band is 300 - 50 = 250. Each image's top-left pixel serves as its
        // marker colour.
        int band = frame.getHeight() / 3 - 50, rainbow = 0, background = 0;
        int rainbowColour = MainActivity.rainbowimage.getPixel(0, 0);
        int backgroundColour = MainActivity.finalbackground.getPixel(0, 0);
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                int pixel = frame.getPixel(x, y);
                if (pixel == rainbowColour) {
                    assertTrue("rainbow below its band at " + y, y < band);
                    rainbow++;
                } else if (pixel == backgroundColour) {
                    assertTrue("background over the rainbow at " + y, y >= band);
                    background++;
                }
            }
        }
        // At least a quarter of each region must carry its marker colour.
        assertTrue(rainbow > band * frame.getWidth() / 4);
        assertTrue(background > (frame.getHeight() - band) * frame.getWidth() / 4);

        int shown = surface.frames;
        // While visible the engine must draw ten frames per simulated second and none while
        // hidden. An offset change must draw exactly one frame at once.
        assertEquals(shown + 10, frames(1000));
        engine.onVisibilityChanged(false);
        assertEquals(shown + 10, frames(1000));
        engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, 100, 0);
        assertEquals(shown + 11, surface.frames);
        assertEquals(shown + 11, frames(1000));

        engine.onVisibilityChanged(true);
        // On becoming visible again, eleven frames are expected within one second (shown + 11 to
        // shown + 22); once the surface is destroyed, none follow.
        assertEquals(shown + 22, frames(1000));
        engine.onSurfaceDestroyed(surface);
        assertEquals(shown + 22, frames(1000));
    }

    @Test
    public void aTouchedParticleIsDrawnWhereTouchedThenRisesAsALanternOrMovesByItsOffsets() throws Exception {
        // Each pass calls start again, which rebuilds the activity and engine and overwrites the
        // static settings.
        for (boolean lanterns : new boolean[] {true, false}) {
            start(lanterns, 20);
            int x = surface.frame.getWidth() / 2, y = surface.frame.getHeight() * 3 / 4;
            touch(x, y);
            Bubble bubble = engine.oneBubble;
            Bitmap image = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                    MainActivity.selectedparticle[bubble.imageIndex]);
            int particle = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
            // The frame pixel at the touch point must equal the particle image's centre pixel, so
            // the particle must be drawn centred where it was touched.
            assertEquals(particle, surface.frame.getPixel(x, y));
            for (int frame = 0; frame < 3; frame++) {
                x = bubble.x;
                y = bubble.y;
                frames(100);
                // Each 100 ms must draw the particle at the position it held before, then move it
                // exactly once: x by offsetX, and y either up by at least 20 pixels for lanterns
                // or by offsetY for bubbles.
                assertEquals(particle, surface.frame.getPixel(x, y));
                assertEquals(x + bubble.offsetX, bubble.x);
                if (lanterns) assertTrue(bubble.y <= y - 20);
                else assertEquals(y + bubble.offsetY, bubble.y);
            }
        }
    }

    @Test
    public void touchesPastTheLimitRemoveAParticleFirst() throws Exception {
        start(false, 10);
        for (int i = 0; i < 40; i++) touch(10 + i * 7, 200);
        Field bubbles = LiveWallpaperService.MyWallpaperEngine.class.getDeclaredField("bubbles");
        bubbles.setAccessible(true);
        // Forty touches, 7 pixels apart along y = 200, must leave exactly 31 entries in the
        // private list, which is read by reflection.
        assertEquals(31, ((List<?>) bubbles.get(engine)).size());
    }
}
