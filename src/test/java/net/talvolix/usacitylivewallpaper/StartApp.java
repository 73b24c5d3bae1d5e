/*
 * Runs the app end to end under Robolectric and saves two images: the settings screen as first
 * shown, and the wallpaper after five touches and one simulated second. The service class is
 * looked up from the picker intent's component, so the run follows whatever Set wallpaper names.
 */
package net.talvolix.usacitylivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as a phone would: the settings screen, Set wallpaper, then the wallpaper it picks, touched. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View screen = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the image size, so drawing the view into it captures
        // the whole window.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        write(shot, "target/main.png");

        activity.findViewById(R.id.set_wallpaper).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        ComponentName wallpaper = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        WallpaperService service = Robolectric.setupService(
                Class.forName(wallpaper.getClassName()).asSubclass(WallpaperService.class));
        WallpaperService.Engine engine = service.onCreateEngine();
        BitmapSurfaceHolder surface = BitmapSurfaceHolder.attach(engine);
        // The touches climb up and to the right across the screen: i = 1 lands at (w/6, 6h/8) and
        // i = 5 at (5w/6, 2h/8).
        for (int i = 1; i <= 5; i++) {
            long now = SystemClock.uptimeMillis();
            engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                    surface.frame.getWidth() * i / 6f, surface.frame.getHeight() * (7 - i) / 8f, 0));
        }
        // One simulated second of main-looper time lets posted drawing run before the frame is
        // saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        write(surface.frame, "target/wallpaper.png");
        System.out.println(wallpaper.getClassName() + " drew " + surface.frames
                + " frames; wrote target/main.png and target/wallpaper.png");
    }

    /**
     * Overwrites any existing file; FileOutputStream throws if the target directory is missing,
     * which fails the run.
     */
    private static void write(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
