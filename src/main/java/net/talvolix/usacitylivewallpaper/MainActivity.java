/*
 * Collects the wallpaper choices from the settings screen into public static fields, then opens
 * the system live wallpaper picker aimed at LiveWallpaperService. Nothing is stored until Set
 * wallpaper is clicked, so until then every static stays null, zero or false. Each click decodes
 * both bitmaps again and overwrites every setting.
 */
package net.talvolix.usacitylivewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

public class MainActivity extends Activity {
    //Settings read by LiveWallpaperService
    public static int[] twinklingparticle = {R.drawable.twinkle1, R.drawable.twinkle2, R.drawable.twinkle3,
            R.drawable.twinkle4, R.drawable.twinkle5, R.drawable.twinkle6};
    /**
     * Holds a reference to one of the two six-entry arrays below, not a copy, so writing into it
     * would change that shared constant array.
     */
    public static int[] selectedparticle;
    public static int speed;
    public static boolean lantern;
    public static Bitmap rainbowimage, finalbackground;

    static final int[] bubbleparticle = {R.drawable.bubble1, R.drawable.bubble2, R.drawable.bubble3,
            R.drawable.bubble4, R.drawable.bubble5, R.drawable.bubble6};
    static final int[] lanternparticle = {R.drawable.lantern1, R.drawable.lantern2, R.drawable.lantern3,
            R.drawable.lantern4, R.drawable.lantern5, R.drawable.lantern6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Only the Chicago button is read here, so any other state, including none
                // checked, falls back to New York.
                boolean chicago = ((RadioButton) findViewById(R.id.chicago)).isChecked();
                finalbackground = BitmapFactory.decodeResource(getResources(),
                        chicago ? R.drawable.chicago : R.drawable.new_york);
                rainbowimage = BitmapFactory.decodeResource(getResources(), R.drawable.rainbow);
                lantern = ((RadioButton) findViewById(R.id.lanterns)).isChecked();
                // Only the lanterns button decides the particle set; when it is unchecked, bubbles
                // are used.
                selectedparticle = lantern ? lanternparticle : bubbleparticle;
                // The raw bar position is stored with no scaling; MainActivityTest sets 37 and
                // reads 37 back.
                speed = ((SeekBar) findViewById(R.id.speed)).getProgress();

                //Open the system live wallpaper picker on this wallpaper
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(MainActivity.this, LiveWallpaperService.class));
                // This runs only after every static above is set, so the settings are complete
                // before the picker starts.
                startActivity(intent);
            }
        });
    }
}
