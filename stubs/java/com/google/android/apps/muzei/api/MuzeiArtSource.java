/*
 * Stand-in for the Muzei host app's API (not served here): the base of an art source. The host
 * asks it for the next picture with the "next artwork" command; the published picture is kept in
 * the source's own preferences (no host is here to receive it), and a scheduled update is an
 * alarm that sends the same command.
 */
package com.google.android.apps.muzei.api;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public abstract class MuzeiArtSource extends IntentService {
    public static final String ACTION_HANDLE_COMMAND = "com.google.android.apps.muzei.api.action.HANDLE_COMMAND";
    public static final String EXTRA_COMMAND_ID = "com.google.android.apps.muzei.api.extra.COMMAND_ID";
    public static final int BUILTIN_COMMAND_ID_NEXT_ARTWORK = 1001;
    private static final int UPDATE_REASON_USER_NEXT = 2;

    private final String name;

    public MuzeiArtSource(String name) {
        super(name);
        this.name = name;
    }

    protected abstract void onUpdate(int reason);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_HANDLE_COMMAND.equals(intent.getAction())
                && intent.getIntExtra(EXTRA_COMMAND_ID, 0) == BUILTIN_COMMAND_ID_NEXT_ARTWORK) {
            onUpdate(UPDATE_REASON_USER_NEXT);
        }
    }

    private SharedPreferences state() {
        return getSharedPreferences("muzeiartsource_" + name, Context.MODE_PRIVATE);
    }

    protected final void publishArtwork(Artwork artwork) {
        state().edit().putString("title", artwork.getTitle())
                .putString("image_uri", artwork.getImageUri().toString()).apply();
    }

    /** The last published picture, or null. */
    protected final Artwork getCurrentArtwork() {
        String imageUri = state().getString("image_uri", null);
        return imageUri == null ? null : new Artwork.Builder().title(state().getString("title", null))
                .imageUri(Uri.parse(imageUri)).build();
    }

    protected final void scheduleUpdate(long scheduledTimeMillis) {
        Intent intent = new Intent(ACTION_HANDLE_COMMAND).setComponent(new ComponentName(this, getClass()))
                .putExtra(EXTRA_COMMAND_ID, BUILTIN_COMMAND_ID_NEXT_ARTWORK);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, scheduledTimeMillis,
                PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
