/*
 * Text view that shows the current date as abbreviated weekday, full month and day, refreshed by a
 * ticker that reposts itself on whole seconds of uptime while the view is attached. A content
 * observer on system settings rebuilds the date format whenever any system setting changes; it is
 * registered on attach and unregistered on detach. The ticker stops rescheduling itself once the
 * detached flag is set, so that flag is what ends the refresh loop.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.talmeria.magicwallpaper3.wallpaper.board.video.EventLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CustomDigitalClock extends AppCompatTextView
{
    /**
     * One calendar reused by every tick, reset to the current time before each format.
     */
    Calendar calendar;
    DateFormat dateFormat;
    private SettingsObserver settingsObserver;

    public CustomDigitalClock(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init();
    }

    private void init() {
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        this.settingsObserver = new SettingsObserver();
        this.updateDateFormat();
    }

    private void updateDateFormat() {
        android.text.format.DateFormat.is24HourFormat(this.getContext());
        // Uses the default locale, e.g. "Tue, March 5" in English.
        this.dateFormat = new SimpleDateFormat("EEE, MMMM d");
    }

    public CharSequence getAccessibilityClassName() {
        return CustomDigitalClock.class.getName();
    }

    private boolean detached = false;
    private Handler handler;
    private Runnable ticker;

    protected void onAttachedToWindow() {
        this.detached = false;
        super.onAttachedToWindow();
        // Listens to all system settings and their descendants while attached, so any settings
        // change rebuilds the date format. onDetachedFromWindow unregisters it.
        this.getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.settingsObserver);
        // A new handler on each attach, bound to the thread running onAttachedToWindow, which is
        // the UI thread.
        handler = new Handler();
        ticker = new Runnable() {
            @Override
            public void run() {
                if (detached) return;
                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(dateFormat.format(calendar.getTime()));
                invalidate();
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second of uptime, e.g. now 12345 gives next 13000;
                // uptime is used because postAtTime takes an uptime-based time.
                long next = now + (1000 - now % 1000);
                handler.postAtTime(ticker, next);
            }
        };
        // The first tick runs at once so the text is set without waiting a second.
        ticker.run();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.detached = true;
        // A failed unregister is reported instead of crashing the detach.
        try {
            this.getContext().getContentResolver().unregisterContentObserver(this.settingsObserver);
        }
        catch (Exception e) {
            EventLogger.reportBug("CustomDigitalClock");
        }
    }

    private class SettingsObserver extends ContentObserver
    {
        public SettingsObserver() {
            super(new Handler());
        }

        public void onChange(final boolean selfChange) {
            CustomDigitalClock.this.updateDateFormat();
        }
    }
}
