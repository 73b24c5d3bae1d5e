/*
 * Checks that Set wallpaper copies the screen's choices into MainActivity's statics and starts the
 * live wallpaper picker aimed at LiveWallpaperService. A first click with the defaults must give
 * New York and bubbles. A second click, after choosing Chicago, lanterns and speed 37, must
 * overwrite every setting.
 */
package net.talvolix.usacitylivewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void setWallpaperFillsTheSettingsFromTheChoicesAndOpensThePicker() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.set_wallpaper).performClick();
        // Bitmaps are compared by content with sameAs, since each click decodes a fresh bitmap.
        assertTrue(MainActivity.finalbackground.sameAs(
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.new_york)));
        assertFalse(MainActivity.lantern);
        assertArrayEquals(MainActivity.bubbleparticle, MainActivity.selectedparticle);

        activity.findViewById(R.id.chicago).performClick();
        activity.findViewById(R.id.lanterns).performClick();
        ((SeekBar) activity.findViewById(R.id.speed)).setProgress(37);
        activity.findViewById(R.id.set_wallpaper).performClick();

        assertTrue(MainActivity.finalbackground.sameAs(
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.chicago)));
        assertTrue(MainActivity.rainbowimage.sameAs(
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.rainbow)));
        assertTrue(MainActivity.lantern);
        assertArrayEquals(MainActivity.lanternparticle, MainActivity.selectedparticle);
        assertEquals(37, MainActivity.speed);
        // Robolectric records started intents instead of opening them; both clicks' intents carry
        // the same action and component.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // ComponentName equality compares package and class name, so this pins the picker to
        // LiveWallpaperService.
        assertEquals(new ComponentName(activity, LiveWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
