package net.talvolix.usacitylivewallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Live wallpaper that draws a background, a rainbow, twinkling particles, and bubbles spawned by
 * touch.
 */
public class LiveWallpaperService extends WallpaperService {
    static final String TAG = "NYAN";
    int count = 0;
    int l1x, l1y, l2x, l2y, l3x, l3y, l4x, l4y; //Create four leaf images x and y positions here

    class MyWallpaperEngine extends Engine {
        public Bitmap leaf1, leaf2, leaf3, leaf4,rainbow; //4 leaf images
        public Bitmap twinkle1,twinkle2,twinkle3,twinkle4,twinkle5,twinkle6;
        Bubble oneBubble;
        private Bitmap[] bubbleImageArray = new Bitmap[6];
        private final Handler handler = new Handler();
        private ArrayList<Bubble> bubbles = new ArrayList<Bubble>();
        /**
         * Eviction in createBubble starts once the list holds more than this many.
         */
        private int bubblesLimit = 30;
        private ArrayList<Collision> collision = new ArrayList<Collision>();
        private final Runnable drawRunner = new Runnable() {
            @Override public void run() {
                draw();
            }
        };
        private boolean visible = true;
        private boolean once = false;
        int shiftX=0,shiftY =0,height;


        /**
         * Height comes from the system display metrics, not the surface, and sizes every sprite.
         */
        MyWallpaperEngine() {
            collision.clear();
            //Get screen height for responsive size
            height = Resources.getSystem().getDisplayMetrics().heightPixels;
        }


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        /**
         * Starts the frame loop when shown and cancels any queued frame when hidden.
         */
        @Override public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                handler.post(drawRunner);
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            // Cleared before removing callbacks so a draw still running does not queue another
            // frame.
            visible = false;
            handler.removeCallbacks(drawRunner);

        }
        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            // Redraws on every home-screen scroll; the offsets themselves are ignored.
            draw();
        }

        void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // The canvas may be null, but the bitmaps below are rebuilt anyway.
                c = holder.lockCanvas();
                //Get images from ArrayList and create responsive bitmap images with respect to screen size
                twinkle1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.twinklingparticle[0]), (height/50)+50, (height/50)+50, false);
                twinkle2=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.twinklingparticle[1]), (height/50)+50, (height/50)+50, false);
                twinkle3=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.twinklingparticle[2]), (height/50)+50, (height/50)+50, false);
                twinkle4=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.twinklingparticle[3]), (height/50)+50, (height/50)+50, false);
                twinkle5=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.twinklingparticle[4]), (height/50)+50, (height/50)+50, false);
                twinkle6=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.twinklingparticle[5]), (height/50)+50, (height/50)+50, false);

                // Same size as the twinkles: a 1920 px tall display gives 1920/50 + 50 = 88 px
                // squares. createBubble reads these, so draw must run once before the first touch.
                bubbleImageArray[0]=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[0]), (height/50)+50, (height/50)+50, false);
                bubbleImageArray[1]=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[1]), (height/50)+50, (height/50)+50, false);
                bubbleImageArray[2]=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[2]), (height/50)+50, (height/50)+50, false);
                bubbleImageArray[3]=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[3]), (height/50)+50, (height/50)+50, false);
                bubbleImageArray[4]=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[4]), (height/50)+50, (height/50)+50, false);
                bubbleImageArray[5]=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[5]), (height/50)+50, (height/50)+50, false);

                if (c != null) {
                    drawScene(c);
                }
            } finally {
                // The finally block still posts the locked canvas if drawScene throws.
                if (c != null) holder.unlockCanvasAndPost(c);
            }
            // draw is also called from touches and scrolls. Clearing first keeps one queued frame,
            // not several chains. 100 ms gives about ten frames a second.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, 100);
            }
        }
        @Override
        public void onTouchEvent(MotionEvent event) {
            // Every touch event, including each move of a drag, adds a bubble.
            createBubble((int)event.getX(), (int)event.getY());
            super.onTouchEvent(event);
        }


        public void createBubble(int tX, int tY){
            // Same monitor as the synchronized drawScene, so the list is not changed while it is
            // being drawn.
            synchronized (this){
                oneBubble = new Bubble();
                oneBubble.x = tX;
                oneBubble.y = tY;
                // Picks 0 to 5, one of the six bubble images.
                oneBubble.imageIndex = (int)(Math.random() * bubbleImageArray.length);
                Log.v(TAG, "image: " + Integer.toString(oneBubble.imageIndex));
                // Half the scaled width, e.g. 44 for an 88 px image.
                oneBubble.radius = bubbleImageArray[oneBubble.imageIndex].getWidth() / 2;
                // The step size is below MainActivity.speed, and the sign is chosen at random.
                oneBubble.offsetX = (int)(Math.random() * MainActivity.speed);
                if(Math.random() > 0.5)
                    oneBubble.offsetX *= -1;

                oneBubble.offsetY = (int)(Math.random() * MainActivity.speed);
                if(Math.random() > 0.5)
                    oneBubble.offsetY *= -1;

                // delete a random bubble if we have reached our limit
                if(bubbles.size() > bubblesLimit){
                    try{
                        shiftX = (int)(Math.random() * bubblesLimit - 1);
                        bubbles.remove(shiftX);
                    } catch(ArrayIndexOutOfBoundsException e) {
                        Log.v(TAG, "size: " + Integer.toString(bubbles.size()) + "index: " + Integer.toString(shiftX));
                    }
                }
                bubbles.add(oneBubble);
                // Draws at once so the new bubble appears without waiting for the next tick.
                draw();
            }
        }


        /**
         * Paint order sets stacking: background, rainbow, twinkles, then bubbles on top.
         */
        synchronized void drawScene(Canvas c) {
            c.save();
            int cHeight = c.getHeight();
            int cWidth = c.getWidth();

            // Full width and the top third of the canvas, drawn 50 px above the top edge.
            rainbow = Bitmap.createScaledBitmap(
                    MainActivity.rainbowimage, c.getWidth(), c.getHeight()/3, true);

            c.drawBitmap(Bitmap.createScaledBitmap(
                    MainActivity.finalbackground, c.getWidth(), c.getHeight(), true)
                    , 0, 0, null);//setting chosen background

            c.drawBitmap(rainbow, 0, -50, null);//setting rainbow

            // Twinkle positions are random each frame, so the particles jump rather than glide.
            // nextInt needs a canvas width and height above zero.
            Random twinklerand= new Random();
            //setting twinkling particles
            c.drawBitmap(twinkle1, twinklerand.nextInt(cWidth) + shiftX, twinklerand.nextInt(cHeight) - shiftY, null);
            c.drawBitmap(twinkle2, twinklerand.nextInt(cWidth) - shiftX, twinklerand.nextInt(cHeight) + shiftY, null);
            c.drawBitmap(twinkle3, twinklerand.nextInt(cWidth) + shiftX, twinklerand.nextInt(cHeight) + shiftY, null);
            c.drawBitmap(twinkle4, twinklerand.nextInt(cWidth) - shiftX, twinklerand.nextInt(cHeight) + shiftY, null);
            c.drawBitmap(twinkle5, twinklerand.nextInt(cWidth) + shiftX, twinklerand.nextInt(cHeight) - shiftY, null);
            c.drawBitmap(twinkle6, twinklerand.nextInt(cWidth) - shiftX, twinklerand.nextInt(cHeight) + shiftY, null);

            c.drawBitmap(twinkle1, twinklerand.nextInt(cWidth) - shiftX, twinklerand.nextInt(cHeight) - shiftY, null);
            c.drawBitmap(twinkle2, twinklerand.nextInt(cWidth) + shiftX, twinklerand.nextInt(cHeight) - shiftY, null);
            c.drawBitmap(twinkle3, twinklerand.nextInt(cWidth) - shiftX, twinklerand.nextInt(cHeight) + shiftY, null);
            c.drawBitmap(twinkle4, twinklerand.nextInt(cWidth) - shiftX, twinklerand.nextInt(cHeight) - shiftY, null);
            c.drawBitmap(twinkle5, twinklerand.nextInt(cWidth) - shiftX, twinklerand.nextInt(cHeight) - shiftY, null);
            c.drawBitmap(twinkle5, twinklerand.nextInt(cWidth) + shiftX, twinklerand.nextInt(cHeight) - shiftY, null);
            c.drawBitmap(twinkle1, twinklerand.nextInt(cWidth) - shiftX, twinklerand.nextInt(cHeight) + shiftY, null);
            c.drawBitmap(twinkle2, twinklerand.nextInt(cWidth) + shiftX, twinklerand.nextInt(cHeight) - shiftY, null);
            c.drawBitmap(twinkle3, twinklerand.nextInt(cWidth) - shiftX, twinklerand.nextInt(cHeight) + shiftY, null);
            c.drawBitmap(twinkle4, twinklerand.nextInt(cWidth) - shiftX, twinklerand.nextInt(cHeight) - shiftY, null);
            c.drawBitmap(twinkle5, twinklerand.nextInt(cWidth) + shiftX, twinklerand.nextInt(cHeight) + shiftY, null);
            c.drawBitmap(twinkle6, twinklerand.nextInt(cWidth) - shiftX, twinklerand.nextInt(cHeight) - shiftY, null);

            // Each frame the drift grows by 10 to 19 px. On a 1080 px wide canvas it resets once
            // shiftX passes 540, after about 28 to 54 frames.
            shiftX+=(twinklerand.nextInt(10)+10);
            shiftY+=(twinklerand.nextInt(10)+10);
            if(shiftX>(cWidth/2)){
                shiftX=0;
                shiftY=0;
            }
            // moving the bubbles and putting them on the screen
            if (bubbles.size() > 0) {
                Iterator<Bubble> iter = bubbles.iterator();
                while (iter.hasNext()) {
                    oneBubble = iter.next();
                    // Subtracting the radius centres the image on x, y. The bubble is drawn before
                    // it moves, so it shows the previous position.
                    c.drawBitmap(bubbleImageArray[oneBubble.imageIndex], oneBubble.x - oneBubble.radius, oneBubble.y - oneBubble.radius, null);
                    // In lantern mode bubbles rise by 0 to 59 plus speed px per frame and offsetY
                    // is ignored.
                    if(MainActivity.lantern) {
                        oneBubble.x = oneBubble.x + oneBubble.offsetX;
                        oneBubble.y = oneBubble.y - (twinklerand.nextInt(60) + MainActivity.speed);
                    }
                    else {
                        oneBubble.x = oneBubble.x + oneBubble.offsetX;
                        oneBubble.y = oneBubble.y + oneBubble.offsetY;
                    }

                    //check for collision
                    for(int i = 0; i < bubbles.size(); i++)
                        for(int j = i + 1; j < bubbles.size(); j++){
                            int a, b;
                            a = bubbles.get(i).x - bubbles.get(j).x;
                            b = bubbles.get(i).y - bubbles.get(j).y;
                            // Euclidean distance between centres.
                            double distance = Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));

                            // Overlap or touch when the distance is at most the sum of the radii,
                            // e.g. 44 + 44 = 88.
                            if(bubbles.get(i).radius + bubbles.get(j).radius >= distance){
                                // Each i, j pair is recorded once while it stays overlapped.
                                boolean isNew = true;
                                for(int k = 0; k < collision.size(); k++){
                                    if(collision.get(k).key1 == i && collision.get(k).key2 == j){
                                        isNew = false;
                                    }
                                }
                                if(isNew){
                                    Collision c1 = new Collision();
                                    c1.key1 = i;
                                    c1.key2 = j;
                                    collision.add(c1);
                                }


                            } else {
                                // A pair that no longer overlaps is dropped from the list.
                                int index = -1;
                                for(int k = 0; k < collision.size(); k++){
                                    if(collision.get(k).key1 == i && collision.get(k).key2 == j){
                                        index = k;
                                    }
                                }

                                if(index != -1){
                                    try{
                                        collision.remove(index);
                                        collision.trimToSize();
                                    } catch(RuntimeException e){
                                    }

                                }
                            }
                        }
                }
            }
            //Restore the saved canvas state
            c.restore();
        }

    }

    @Override public void onCreate() {
        super.onCreate();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each call makes a new engine with its own bubble list and frame loop.
     */
    @Override public Engine onCreateEngine() {
        return new MyWallpaperEngine();
    }



}
