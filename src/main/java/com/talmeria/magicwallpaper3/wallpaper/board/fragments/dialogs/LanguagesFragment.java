/*
 * Two string arrays drive the list: languages_name gives the rows, and languages_locale gives the
 * value stored for the row at the same index, so both must keep the same order and a locale for
 * every name. A tap stores the locale in Preferences, has LocaleHelper apply it to the activity,
 * dismisses the dialog and recreates the activity.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import lib.board.app.content.base.helpers.LocaleHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talmeria.magicwallpaper3.R;
import lib.board.app.content.base.preferences.Preferences;

/**
 * The languages that the app's strings hold. A pick is stored, applied, and the screen is made
 * again in it.
 */
public class LanguagesFragment extends DialogFragment {

    /**
     * Bound by ButterKnife from the layout inflated in onCreateDialog.
     */
    @BindView(R.id.listview)
    ListView mListView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = requireActivity();
        View view = View.inflate(activity, R.layout.fragment_languages, null);
        ButterKnife.bind(this, view);

        final String[] locales = getResources().getStringArray(R.array.languages_locale);
        mListView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.languages_name)));
        mListView.setOnItemClickListener((parent, item, position, id) -> {
            // The tapped position indexes the locale array, so a names array longer than it would
            // throw here.
            Preferences.get(activity).setLanguage(locales[position]);
            LocaleHelper.setLocale(activity);
            dismiss();
            // Dismissing first removes this dialog, so the recreated activity does not bring it
            // back.
            activity.recreate();
        });
        return new AlertDialog.Builder(activity).setTitle(R.string.settings_language).setView(view).create();
    }
}
