/*
 * Runs a live wallpaper whose engine draws onto the wallpaper surface through a GLSurfaceView
 * subclass and a ParallaxRenderer. Frames are drawn only on request: once the renderer reports
 * ready, a Timer asks for a render every 16 ms, about 62 frames per second. While the wallpaper is
 * visible, the engine attaches a sensor-based orientation source to the renderer, retrying every
 * second on a main-thread handler. When hidden, it stops the timer, pauses the GL view and stops
 * the sensors. The service also passes EventBus Layer and Frame events on to the current renderer.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.content.Context;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Frame;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Layer;
import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.AccelerometerController;
import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.GyroSource;
import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.SensorSelector;
import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.SensorSupport;
import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.TiltController;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MyWallpaperService extends WallpaperService {

    /**
     * Holds the most recently created engine. The EventBus handlers reach the renderer only
     * through it and skip while it or its renderer is null.
     */
    private WallpaperEngine engine;

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with unregister in onDestroy. The @Subscribe methods below run on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public Engine onCreateEngine() {
        engine = new WallpaperEngine();
        return engine;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Layer events only rescale the gyro effect, and the payload is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEffectStrengthChange(Layer layer) {
        if (engine != null && engine.renderer != null)
            engine.renderer.updateGyroScale();
    }

    /**
     * Any Frame event asks the renderer to reload, whatever the Frame holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChange(Frame theme) {
        if (engine != null && engine.renderer != null)
            engine.renderer.requestReload();
    }

    private final class WallpaperEngine extends Engine implements ParallaxRenderer.WallpaperReadyListener {

        /**
         * Runs on the main-looper handler. It reposts itself after 1000 ms while the renderer is
         * missing or an exception occurs, ends once hidden, and otherwise hands off to
         * restartSensors, which schedules its own retries.
         */
        final Runnable retryRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isVisible()) {
                        //界面不可见，丢弃
                        return;
                    }
                    if (renderer == null) {
                        //renderer还没好，稍等一会
                        handler.postDelayed(retryRunnable, 1000);
                    } else {
                        restartSensors();
                    }
                } catch (Exception ex) {
                    //等1秒再试
                    handler.postDelayed(retryRunnable, 1000);
                    EventLogger.reportBug("MyWallpaperService71");
                }
            }
        };
        private ParallaxRenderer renderer;
        private RenderSurfaceView glView;
        private GyroSource sensorController;
        Handler handler;
        /**
         * Requests renders from a background thread. It is null whenever no periodic render is
         * scheduled.
         */
        Timer timer;

        /**
         * Cancels any running timer first, so at most one exists. Mode 1 only stops it. Any other
         * value starts a timer with no initial delay and a 16 ms period, whose task requests a
         * render and returns early once glView is null.
         */
        private void updateTimer(int mode) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (mode==1)return;
            try {
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (glView == null) {
                            return;
                        }
                        glView.requestRender();
                    }
                }, 0, 16);
            }catch(Exception e)
            {
                e.printStackTrace();
                EventLogger.reportBug("timer_err");
            }
        }

        /**
         * Stops the current controller and detaches it from the renderer before picking a new one.
         * Each teardown step catches its own exception, so a failure there does not block the new
         * setup.
         */
        private void restartSensors() {
            if (sensorController != null) {
                try {
                    sensorController.stop();
                    sensorController = null;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {
                if (renderer != null) {
                    renderer.setOrientationSource(null);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            SensorSelector sensorSupport = new SensorSupport((SensorManager) MyWallpaperService.this.getSystemService(Context.SENSOR_SERVICE));
            // The gyroscope is preferred over the accelerometer. With neither, the renderer keeps
            // no orientation source and no retry is scheduled.
            if (sensorSupport.hasGyroscope()) {
                sensorController = new AccelerometerController((SensorManager) MyWallpaperService.this.getSystemService(Context.SENSOR_SERVICE), getApplicationContext());
            } else if (sensorSupport.hasAccelerometer()) {
                sensorController = new TiltController((SensorManager) MyWallpaperService.this.getSystemService(Context.SENSOR_SERVICE), getApplicationContext());
            } else {
                return;
            }

            // The controller is handed to the renderer only after start succeeds. A failure or a
            // missing renderer schedules retryRunnable after 1000 ms.
            if (sensorController != null && renderer != null) {
                try {
                    sensorController.start();
                    renderer.setOrientationSource(sensorController);
                } catch (Exception exception) {
                    //一段时间后重新加载
                    handler.postDelayed(retryRunnable, 1000);
                    exception.printStackTrace();
                }
            } else {
                //一段时间后重新加载
                handler.postDelayed(retryRunnable, 1000);
            }
        }

        @Override
        public void onWallpaperReady() {
            // Called by the renderer through readyListener. Mode 0 starts the periodic render
            // timer.
            updateTimer(0);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            handler = new Handler(Looper.getMainLooper());
            renderer = new ParallaxRenderer(MyWallpaperService.this);
            renderer.readyListener = this;
            glView = new RenderSurfaceView(MyWallpaperService.this);
            glView.setEGLContextClientVersion(2);
            glView.setPreserveEGLContextOnPause(true);
            glView.setRenderer(renderer);
            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            glView.onPause();
        }

        @Override
        public void onDestroy() {
            // Clears the renderer's callback link, detaches the GL view, removes any pending retry
            // and stops the sensor controller, reporting failures instead of throwing.
            super.onDestroy();
            setTouchEventsEnabled(false);
            renderer.readyListener = null;
            glView.detachFromWindow();
            glView = null;
            renderer = null;
            try {
                handler.removeCallbacks(retryRunnable);
            } catch (Exception ex) {
                EventLogger.reportBug("MyWallpaperService164");
            }
            if ((sensorController != null)) {
                try {
                    sensorController.stop();
                    sensorController = null;
                } catch (Exception ex) {
                    EventLogger.reportBug("MyWallpaperService171");
                }
            }
        }

        /**
         * GLSurfaceView whose getHolder returns the wallpaper engine's SurfaceHolder, so it draws
         * onto the wallpaper surface.
         */
        private final class RenderSurfaceView extends GLSurfaceView {
            public RenderSurfaceView(Context context) {
                super(context);
            }

            /**
             * Exposes the protected detach callback so the engine can call it when it is
             * destroyed.
             */
            public void detachFromWindow() {
                super.onDetachedFromWindow();
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }
        }

        @Override
        public void onOffsetsChanged(
                float xOffset,
                float yOffset,
                float xOffsetStep,
                float yOffsetStep,
                int xPixelOffset,
                int yPixelOffset
        ) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // Pending retries are removed before restartSensors, so only retries scheduled by this
            // new attempt remain.
            if (visible) {
                glView.onResume();
                //去掉超时处理
                try {
                    handler.removeCallbacks(retryRunnable);
                } catch (Exception ex) {
                    EventLogger.reportBug("MyWallpaperService188");
                }
                //开始监听感应器
                restartSensors();
            } else {
                //停止timer
                updateTimer(1);
                if (glView != null) {
                    glView.onPause();
                }
                // With no controller, for example after restartSensors found no sensor, stop()
                // throws a NullPointerException. The catch reports it, and setOrientationSource is
                // skipped.
                try {
                    sensorController.stop();
                    renderer.setOrientationSource(null);
                    sensorController = null;
                } catch (Exception ex) {
                    EventLogger.reportBug("MyWallpaperService202");
                }
            }
        }

        private WallpaperEngine() {
        }
    }
}
