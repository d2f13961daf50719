/*
 * A RecyclerView lists the rows named in SETTINGS. The inner adapter sends each row click to
 * onSettingClicked with the row's current position. That method flips the dark-theme preference
 * and redraws its row, or opens the languages or licences dialog. The order of SETTINGS is all
 * that ties a position to its action.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.fragments.dialogs.LanguagesFragment;
import com.talmeria.magicwallpaper3.wallpaper.board.fragments.dialogs.LicensesFragment;
import lib.board.app.content.base.preferences.Preferences;

/**
 * The drawer's settings page: the dark theme, the language and the licences.
 */
public class SettingsFragment extends Fragment {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Order matters: index 0 must be the dark theme and index 1 the language, because
     * onSettingClicked and the checkbox visibility test those positions; any other index opens the
     * licences.
     */
    private static final int[] SETTINGS = {R.string.settings_dark_theme, R.string.settings_language, R.string.settings_licenses};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);
        mToolbar.setTitle(R.string.navigation_view_settings);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(new SettingsAdapter());
        return view;
    }

    /**
     * Position 0 stores the flipped preference and rebinds only that row, so its checkbox reads
     * the new value.
     */
    private void onSettingClicked(int position, RecyclerView.Adapter<?> adapter) {
        if (position == 0) {
            Preferences preferences = Preferences.get(getActivity());
            preferences.setDarkTheme(!preferences.isDarkTheme());
            adapter.notifyItemChanged(position);
        } else if (position == 1) {
            // Both dialogs go through the fragment manager that holds this page, each under its
            // own tag.
            new LanguagesFragment().show(getParentFragmentManager(), "languages");
        } else {
            new LicensesFragment().show(getParentFragmentManager(), "licenses");
        }
    }

    private class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_settings_item, parent, false);
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(SETTINGS[position]);
            CheckBox checkBox = holder.itemView.findViewById(R.id.checkbox);
            // Every row sets its checkbox state, but only the dark-theme row shows it.
            checkBox.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            checkBox.setChecked(Preferences.get(getActivity()).isDarkTheme());
            // The position is read at click time, not captured at bind, and inside the lambda this
            // is the adapter, which onSettingClicked needs for notifyItemChanged.
            holder.itemView.setOnClickListener(v -> onSettingClicked(holder.getAdapterPosition(), this));
        }

        @Override
        public int getItemCount() {
            return SETTINGS.length;
        }
    }
}
