/*
 * The dialog reads the stored rotate time in milliseconds and shows it in a picker of 1 to 60 with
 * a minutes or hours choice. On OK it writes the picked value back in milliseconds and calls back
 * into the host activity, which must be a WallpaperBoardMuzeiActivity. Closing the dialog, on
 * either button, ends the host except during a configuration change.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.DialogFragment;

import lib.board.app.content.base.preferences.Preferences;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.activities.WallpaperBoardMuzeiActivity;

/**
 * Sets how often Muzei's picture changes: a number of minutes or hours.
 */
public class RefreshDurationFragment extends DialogFragment {
    public static final String TAG = "refresh_duration";
    /**
     * One minute in milliseconds, the unit the rotate time is stored in.
     */
    private static final long MINUTE = 60 * 1000L;

    @BindView(R.id.number_picker)
    NumberPicker mNumberPicker;
    @BindView(R.id.minute)
    AppCompatRadioButton mMinute;
    @BindView(R.id.hour)
    AppCompatRadioButton mHour;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(requireActivity(), R.layout.fragment_refresh_duration, null);
        ButterKnife.bind(this, view);
        // A whole number of hours shows in hours, any other duration in minutes.
        long minutes = Preferences.get(requireActivity()).getRotateTime() / MINUTE;
        // For example, 7,200,000 ms is 120 minutes, which divides by 60, so the picker shows 2
        // with hours checked; 2,700,000 ms is 45 minutes and shows 45 with minutes checked.
        boolean hours = minutes % 60 == 0;
        // The range is set before the value, because a value set first would be limited by the
        // picker's default range.
        mNumberPicker.setMinValue(1);
        mNumberPicker.setMaxValue(60);
        mNumberPicker.setValue((int) (hours ? minutes / 60 : minutes));
        mHour.setChecked(hours);
        mMinute.setChecked(!hours);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.muzei_refresh_duration)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picked int is multiplied by a long, so 2 hours gives 2 × 3,600,000 =
                        // 7,200,000 ms without overflow; the host cast then needs this dialog to
                        // be shown from WallpaperBoardMuzeiActivity.
                        Preferences.get(requireActivity()).setRotateTime(mNumberPicker.getValue() * (mHour.isChecked() ? 60 * MINUTE : MINUTE));
                        ((WallpaperBoardMuzeiActivity) requireActivity()).onRefreshDurationSet();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * The dialog is the whole settings screen, so closing it closes the screen.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // During a rotation the dialog is dismissed and restored, so the host stays open;
        // getActivity is null once the fragment is detached.
        if (getActivity() != null && !getActivity().isChangingConfigurations()) {
            getActivity().finish();
        }
    }
}
