package net.talvolix.usacitylivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;

/** The phone's part for a wallpaper engine: a screen-sized surface whose canvas draws into a bitmap. */
class BitmapSurfaceHolder extends BaseSurfaceHolder {
    /**
     * Sized to the system display, so the engine draws at full screen size.
     */
    final Bitmap frame;
    /**
     * Counts lockCanvas calls, which is the number of frames the engine began drawing.
     */
    int frames;

    private BitmapSurfaceHolder() {
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        frame = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
    }

    /** Gives the engine this surface and makes it visible, its first frame drawn, as the system does once the wallpaper is set. */
    static BitmapSurfaceHolder attach(WallpaperService.Engine engine) throws ReflectiveOperationException {
        BitmapSurfaceHolder holder = new BitmapSurfaceHolder();
        // The engine's holder is private, so it is set by reflection; otherwise the engine would
        // not draw into this bitmap.
        Field field = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        field.setAccessible(true);
        field.set(engine, holder);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onVisibilityChanged(true);
        // Runs what the engine posted, so the first frame is drawn before this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return holder;
    }

    @Override public Canvas lockCanvas() {
        frames++;
        // Every frame draws over the same bitmap, so the bitmap holds the latest frame; posting
        // does nothing.
        return new Canvas(frame);
    }

    @Override public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override public boolean isCreating() {
        return false;
    }

    @Override public void setKeepScreenOn(boolean screenOn) {
    }

    @Override public void onUpdateSurface() {
    }

    @Override public void onRelayoutContainer() {
    }

    @Override public boolean onAllowLockCanvas() {
        return true;
    }
}
