/*
 * Shows an OpenGL ES 2.0 view drawn on demand by a VideoWallpaperRenderer and paced by a timer
 * that calls requestRender every 16 ms. The renderer's onReady callback starts the timer, and
 * pausing, detaching, hiding the window, a surface change or surface destruction each cancel it.
 * At construction a sensor controller is chosen and given to the renderer as its GyroSource,
 * started on surface creation and stopped on destruction.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.render;

import android.content.Context;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.AccelerometerController;
import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.GyroSource;
import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.SensorSelector;
import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.SensorSupport;
import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.TiltController;

import java.util.Timer;
import java.util.TimerTask;

public class WallpaperSurfaceView extends GLSurfaceView implements VideoWallpaperRenderer.ReadyListener {

    private VideoWallpaperRenderer renderer;
    /**
     * Null until a sensor is chosen, and stays null when the device reports neither sensor.
     */
    private GyroSource sensorController = null;

    /**
     * Null whenever rendering is stopped; each enable replaces it with a new timer.
     */
    Timer renderTimer;

    public WallpaperSurfaceView(Context context) {
        super(context);
        // Has to come before setRenderer so the context is created for OpenGL ES 2.0.
        setEGLContextClientVersion(2);

        renderer = new VideoWallpaperRenderer(context);
        // Set before setRenderer so the renderer's ready callback reaches onReady here.
        renderer.listener = this;
        /*
         * This registers the renderer with GLSurfaceView and then calls the
         * renderer's onSurfaceCreated after the context for glsurfaceview is created
         */
        setRenderer(renderer);
        // Frames are drawn on request, so the timer's 16 ms period sets the rate: 1000 / 16 gives
        // about 62 frames per second.
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        // Runs after the renderer exists, since the chosen controller is handed to it.
        selectSensor();
    }

    /**
     * Stops any earlier controller, detaches it from the renderer, then binds a new one; each step
     * logs its exception instead of throwing out of the constructor.
     */
    private void selectSensor()
    {
        //release any existing sensors
        if (sensorController != null)
        {
            try
            {
                sensorController.stop();
                sensorController = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            if (renderer != null)
                renderer.setGyroSource(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //bind the selected controller
        SensorSelector support = new SensorSupport((SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE));
        // A reported gyroscope selects AccelerometerController; TiltController is used when only
        // an accelerometer is present.
        if (support.hasGyroscope()) {
            sensorController = new AccelerometerController((SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE), getContext());
        } else if (support.hasAccelerometer()) {
            sensorController = new TiltController((SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE), getContext());
        } else {
            // With neither sensor, the renderer is left with a null source.
            return;
        }

        if (sensorController != null && renderer != null) {
            try {
                sensorController.start();
                renderer.setGyroSource(sensorController);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels any running timer first, so repeated enabling never leaves two timers requesting
     * frames.
     */
    private void setRenderTimer(boolean enabled) {
        if(renderTimer != null) {
            renderTimer.cancel();
            renderTimer = null;
        }

        if(enabled == true) {
            renderTimer = new Timer();
            // Zero delay renders at once; with a fixed rate, late runs are caught up instead of
            // shifting the schedule.
            renderTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    requestRender();
                }
            }, 0, 16);
        }
    }

    @Override
    public void onReady() {
        setRenderTimer(true); //call this function from renderer
    }

    public void setSource(String videoPath, String frontPath, String backPath){
        renderer.setImagePaths(videoPath, frontPath, backPath);
    }

    @Override
    protected void onDetachedFromWindow() {
        setRenderTimer(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onPause() {
        setRenderTimer(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Does not restart the timer; that waits for onReady.
        super.onResume();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if(visibility == View.INVISIBLE || visibility == View.GONE)
            setRenderTimer(false);

        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Every size change halts frame requests until onReady starts the timer again.
        setRenderTimer(false);

        super.surfaceChanged(holder, format, w, h);

        Log.e("GLVIEW", "surfaceChanged w: " + w + " h " + h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // The sensor runs only while there is a surface to draw on.
        if (sensorController != null)
            sensorController.start();

        Log.e("GLVIEW", "onSurfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        setRenderTimer(false);
        // Stopped before the renderer is released and before the superclass handles destruction.
        if (sensorController != null)
            sensorController.stop();
        if(renderer != null)
            renderer.release();
        super.surfaceDestroyed(holder);
    }


}
