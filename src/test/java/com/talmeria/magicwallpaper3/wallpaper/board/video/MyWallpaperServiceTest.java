/*
 * Drives MyWallpaperService and its engine under Robolectric with shadow sensors. The tests check
 * that the engine picks an orientation source from the sensors present, registers it only while
 * visible, and hands it to the renderer. They also check that hiding and destroying release the
 * sensors, the timer and the ready listener. Each engine is built by hand: setupService creates
 * the service, onCreateEngine plus onCreate set up the renderer and GL view, and setVisible
 * toggles visibility. Engine and renderer internals are read by field name, so renaming those
 * fields breaks the tests at run time. The last test checks that the manifest exposes exactly one
 * service to the system wallpaper chooser.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Frame;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Layer;
import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.AccelerometerController;
import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.TiltController;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MyWallpaperServiceTest {
    private Application app;
    /**
     * Shadow of the application's sensor manager. Tests add sensors here before the engine becomes
     * visible, and the engine looks them up at that point.
     */
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Clears the preferences singleton so init starts from a fresh instance rather than one
        // left by an earlier test.
        ParallaxSpManager.instance = null;
        ParallaxSpManager.init(app);
    }

    private Sensor addSensor(int type) {
        // Adding the sensor to the shadow manager is what lets getDefaultSensor find it for this
        // type.
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    /** Shows or hides the engine as the system does: its visible state, then the callback. */
    private static void setVisible(WallpaperService.Engine engine, boolean visible) {
        // Engine.isVisible reads this field, so setting it before the callback means code run from
        // the callback already sees the new state.
        ReflectionHelpers.setField(engine, "mReportedVisible", visible);
        engine.onVisibilityChanged(visible);
    }

    /**
     * The return type is inferred from the assignment target, so a wrong target type fails with
     * ClassCastException at the caller's assignment.
     */
    private static <T> T field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    @Test
    public void engineStartsTheGyroscopeWhenVisibleAndReleasesAllWhenHiddenAndDestroyed() {
        // Both sensors exist, so the gyroscope must win: the controller is expected to listen on
        // it, not on the accelerometer.
        Sensor gyroscope = addSensor(Sensor.TYPE_GYROSCOPE);
        addSensor(Sensor.TYPE_ACCELEROMETER);
        MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
        // The service registers on the default EventBus as soon as it is created; the end of the
        // test checks that it unregisters on destroy.
        assertTrue(EventBus.getDefault().isRegistered(service));
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        ParallaxRenderer renderer = field(engine, "renderer");
        // The engine is the renderer's ready listener, which is how the render timer gets started.
        assertSame(engine, renderer.readyListener);
        // The GL view draws on the engine's surface: it hears the surface's callbacks.
        SurfaceHolder.Callback[] callbacks = ReflectionHelpers.callInstanceMethod(engine.getSurfaceHolder(), "getCallbacks");
        assertTrue(Arrays.asList(callbacks).contains(field(engine, "glView")));
        // Not yet visible, so no sensor listener may be registered.
        assertTrue(sensors.getListeners().isEmpty());

        setVisible(engine, true);
        Object source = field(engine, "sensorController");
        assertTrue(source instanceof AccelerometerController);
        assertTrue(sensors.hasListener((AccelerometerController) source, gyroscope));
        assertSame(source, field(renderer, "orientationSource"));
        // Calls the ready callback directly, as the renderer would after loading, to start the
        // timer.
        renderer.readyListener.onWallpaperReady();
        assertNotNull(field(engine, "timer"));

        // Hiding stops the timer, removes every sensor listener and detaches the source from the
        // renderer.
        setVisible(engine, false);
        assertNull(field(engine, "timer"));
        assertTrue(sensors.getListeners().isEmpty());
        assertNull(field(renderer, "orientationSource"));

        // Destroying while still visible must release the sensors too, so the release cannot
        // depend on a hide coming first.
        setVisible(engine, true);
        engine.onDestroy();
        assertTrue(sensors.getListeners().isEmpty());
        assertNull(renderer.readyListener);
        service.onDestroy();
        assertFalse(EventBus.getDefault().isRegistered(service));
    }

    @Test
    public void withoutGyroscopeTheAccelerometerIsUsedAndWithNeitherNoSource() {
        // Only an accelerometer is present, so the engine falls back to TiltController on it.
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        setVisible(engine, true);
        Object source = field(engine, "sensorController");
        assertTrue(source instanceof TiltController);
        assertTrue(sensors.hasListener((TiltController) source, accelerometer));

        setVisible(engine, false);
        // The sensor is removed while hidden, so the next show finds no usable sensor: the engine
        // keeps no controller and the renderer gets none.
        sensors.removeSensor(accelerometer);
        setVisible(engine, true);
        assertNull(field(engine, "sensorController"));
        assertNull(field(field(engine, "renderer"), "orientationSource"));
        engine.onDestroy();
        service.onDestroy();
    }

    @Test
    public void eventsReachTheRendererWhichDrawsTheStoredLayersOrTheDefaultPicture() throws Exception {
        MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        ParallaxRenderer renderer = field(engine, "renderer");
        setVisible(engine, true);
        // The GL thread's first calls: no layers stored yet, so the default picture and its depth map.
        renderer.onSurfaceCreated(null, null);
        ThemeInfo layers = field(renderer, "layerSettings");
        assertTrue(layers.useDefaultWallpaper && layers.layer1HasDepthMap && !layers.hasLayer2);

        // A stored strength of 300 reads back as a parallax scale of 0.03 once a Layer event
        // reaches the renderer. The scale is a static field, so every renderer shares it.
        ParallaxSpManager.getInstance().setEfStrength(300);
        EventBus.getDefault().post(new Layer());
        assertEquals(0.03f, (float) ReflectionHelpers.getStaticField(ParallaxRenderer.class, "parallaxScale"), 1e-6f);

        // A wallpaper of two layers was applied: a 4096-wide one with its depth map, a plain one.
        File layer1 = new File(app.getFilesDir(), "l1.png");
        File layer2 = new File(app.getFilesDir(), "l2.png");
        // Real PNG files of the stated sizes, so the renderer has actual images to load from these
        // paths.
        ImageIO.write(new BufferedImage(4096, 2048, BufferedImage.TYPE_INT_RGB), "png", layer1);
        ImageIO.write(new BufferedImage(2048, 2048, BufferedImage.TYPE_INT_RGB), "png", layer2);
        // The empty third path counts as no third layer, as the hasLayer3 check below shows.
        ParallaxSpManager.getInstance().setWallPaths(layer1.getPath(), layer2.getPath(), "");
        // The Frame event followed by a draw call is what makes the renderer pick up the newly
        // stored paths.
        EventBus.getDefault().post(new Frame());
        renderer.onDrawFrame(null);

        layers = field(renderer, "layerSettings");
        assertFalse(layers.useDefaultWallpaper);
        assertTrue(layers.layer1HasDepthMap);
        assertTrue(layers.hasLayer2);
        assertFalse(layers.layer2HasDepthMap);
        assertFalse(layers.hasLayer3);
        // Reloading ends in the ready callback, which starts the render timer.
        assertNotNull(field(engine, "timer"));
        setVisible(engine, false);
        engine.onDestroy();
        service.onDestroy();
    }

    @Test
    public void theLiveWallpaperChooserFindsTheService() throws Exception {
        PackageManager pm = app.getPackageManager();
        // Asks for the services that handle the wallpaper action, as the system chooser does.
        // GET_META_DATA includes the meta-data that WallpaperInfo needs.
        List<ResolveInfo> found = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals("android.permission.BIND_WALLPAPER", found.get(0).serviceInfo.permission);
        // The WallpaperInfo constructor parses the service's wallpaper meta-data and throws if it
        // is missing or malformed, so this line also checks that XML.
        WallpaperInfo info = new WallpaperInfo(app, found.get(0));
        assertEquals(MyWallpaperService.class.getName(), info.getServiceName());
    }
}
