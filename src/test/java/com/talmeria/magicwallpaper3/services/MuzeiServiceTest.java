/*
 * Two checks on the Muzei art source. The first fills the database with three wallpapers, sets a
 * two-minute rotation and runs four updates, each from the intent the previous update's alarm
 * would fire; every update must publish Lake or Town, never the one just shown, with the matching
 * title, and schedule the next run two minutes on. The second reads the manifest for the
 * art-source service and its settings activity.
 */
package com.talmeria.magicwallpaper3.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.MuzeiArtSource;
import com.talmeria.magicwallpaper3.activities.MuzeiActivity;

import lib.board.app.content.base.models.Wallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import lib.board.app.content.base.preferences.Preferences;
import lib.board.app.content.base.databases.Database;

@RunWith(RobolectricTestRunner.class)
public class MuzeiServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachUpdatePublishesAnotherFreeWallpaperAndSchedulesTheNextAfterTheKeptDuration() throws Exception {
        // Both singletons are cleared so they open again on this test's application, not one left
        // from an earlier test.
        ReflectionHelpers.setStaticField(Database.class, "instance", null);
        ReflectionHelpers.setStaticField(Preferences.class, "instance", null);
        // Only Lake and Town may be published, and each update drops the picture showing, so the
        // rounds have to alternate between them.
        Database.get(app).addWallpapers(Arrays.asList(
                new Wallpaper("Lake", "Nature", "http://localhost:8700/lake.jpg", null, null, null, false, false, false),
                new Wallpaper("Town", "City", "http://localhost:8700/town.jpg", null, null, null, false, false, false),
                new Wallpaper("Gold", "City", "http://localhost:8700/gold.jpg", null, null, null, true, false, false)));
        // Two minutes, 120,000 ms, is the gap every scheduled alarm must keep.
        Preferences.get(app).setRotateTime(2 * 60 * 1000L);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        Intent intent = new Intent(MuzeiArtSource.ACTION_HANDLE_COMMAND)
                .putExtra(MuzeiArtSource.EXTRA_COMMAND_ID, MuzeiArtSource.BUILTIN_COMMAND_ID_NEXT_ARTWORK);
        String shown = null;
        for (int i = 0; i < 4; i++) {
            // before and the time read after handleIntent bracket the scheduling call, so the
            // trigger must fall two minutes after some moment between them.
            long before = System.currentTimeMillis();
            MuzeiService service = Robolectric.buildIntentService(MuzeiService.class, intent).create().handleIntent().get();
            // getCurrentArtwork is protected in MuzeiArtSource, so it is reached through
            // reflection.
            Artwork artwork = ReflectionHelpers.callInstanceMethod(MuzeiArtSource.class, service, "getCurrentArtwork");
            String url = artwork.getImageUri().toString();
            // In the first round shown is null, so any url passes.
            assertNotEquals(shown, url);
            // A url ending in lake.jpg must be titled Lake and any other must be Town, which also
            // rules out Gold being published.
            assertEquals(url.endsWith("lake.jpg") ? "Lake" : "Town", artwork.getTitle());
            shown = url;

            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertTrue(alarm.triggerAtTime >= before + 2 * 60 * 1000L);
            assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 2 * 60 * 1000L);
            // The next round comes from the alarm, as the system would start it.
            intent = shadowOf(alarm.operation).getSavedIntent();
            // The alarm's saved intent targets MuzeiService and becomes the next round's intent.
            assertEquals(MuzeiService.class.getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void theManifestDeclaresAnArtSourceWithMuzeiActivityAsItsSettings() throws Exception {
        PackageManager pm = app.getPackageManager();
        List<ResolveInfo> found = pm.queryIntentServices(
                new Intent("com.google.android.apps.muzei.api.MuzeiArtSource"), PackageManager.GET_META_DATA);
        // Exactly one service in the app answers the art-source action.
        assertEquals(1, found.size());
        assertEquals(MuzeiService.class.getName(), found.get(0).serviceInfo.name);
        assertTrue(found.get(0).serviceInfo.exported);
        // Muzei resolves the settings activity against the source's package.
        ComponentName settings = ComponentName.unflattenFromString(
                app.getPackageName() + "/" + found.get(0).serviceInfo.metaData.getString("settingsActivity"));
        // The meta-data value is a class name taken relative to the app's package, and it must
        // resolve to MuzeiActivity.
        assertEquals(MuzeiActivity.class.getName(), settings.getClassName());
        // The settings activity must be exported, since Muzei starts it from another app.
        assertTrue(pm.getActivityInfo(settings, 0).exported);
    }
}
