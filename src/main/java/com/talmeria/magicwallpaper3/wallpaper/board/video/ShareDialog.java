/*
 * Shows a share chooser listing installed apps that take plain-text sends, with a reward attached.
 * The constructor fills shareItems through loadShareApps and binds that same list to the ListView
 * through ShareAdapter. A tap sends a store link to the chosen app, marks the user as shared in
 * CoinManager, adds one coin and posts Flag(true) on EventBus. show() is overridden so that when
 * no app is listed the dialog stays hidden but the same reward and event are still given.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Flag;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {

    private ListView shareList;
    private List<ShareItem> shareItems;

    public ShareDialog(Context context, boolean cancelable) {
        super(context, R.style.base_dialog_theme);
        setCanceledOnTouchOutside(cancelable);
        setContentView(R.layout.share_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        shareList = (ListView) findViewById(R.id.share_app_list);
        shareItems = new ArrayList<>();
        // Must run before setAdapter and before show(), which both read shareItems.
        loadShareApps();
        shareList.setAdapter(new ShareAdapter(shareItems));
        shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain"); // mime type
                intent.putExtra(
                        Intent.EXTRA_TITLE,
                        "share with");
                String shareBody = getContext().getResources().getString(
                        R.string.share_app_body,
                        getContext().getResources().getString(R.string.app_name),
                        ("https://play.google.com/store/apps/details?id=" + getContext().getPackageName() + "&referrer=utm_source%3Dsharerw"));
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        shareBody);
                // Click positions index shareItems directly, because the adapter draws from the
                // same list. The stored package name keeps its original case, so setPackage sends
                // the text straight to that app with no system chooser.
                intent.setPackage(shareItems.get(position).packageName);
                getContext().startActivity(intent);
                EventLogger.reportSharePkg(shareItems.get(position).packageName);
                // Shared flag, one coin and the Flag event are given right after the share
                // activity starts, whether or not the user finishes sending.
                CoinManager.getInstance().setShared(true);
                CoinManager.getInstance().addCoins(1);
                EventBus.getDefault().post(new Flag(true));
                dismiss();
            }
        });
    }

    /**
     * Queries every activity that accepts a text/plain ACTION_SEND. It keeps those whose
     * lowercased package name contains any fragment in a fixed list. If none match, it falls back
     * to all resolved apps. The outcome is reported as a count: for example 3 matches reports 3,
     * no match reports -1 (all apps then listed), and an empty query reports 0 and leaves
     * shareItems empty.
     */
    private void loadShareApps() {
        PackageManager packageManager = getContext().getPackageManager();
        Log.d("ShareDialog", "start get app:");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        if (!infos.isEmpty()) {
            for (ResolveInfo resolveInfo : infos) {

                String packageName = resolveInfo.activityInfo.packageName.toLowerCase();
                Log.d("ShareDialog", "app: " + packageName);
                // Matching uses contains on the lowercased name, so one fragment can match several
                // packages that share a prefix, and an app with several share activities can
                // appear more than once.
                if (packageName.contains("android.email")
                        || packageName.contains("com.twitter.android")
                        || packageName.contains("com.facebook")
                        || packageName.contains("android.gm")
                        || packageName.contains("com.instagram.android")
                        || packageName.contains("com.reddit.frontpage")
                        || packageName.contains("com.google.android.apps.plus")
                        || packageName.contains("com.vkontakte.android")
                        || packageName.contains("com.whatsapp")
                        || packageName.contains("com.tencent.mm")
                        || packageName.contains("jp.naver.line.android")
                        || packageName.contains("com.viber.voip")
                        || packageName.contains("org.telegram.messenger")
                        || packageName.contains("com.kakao.talk")
                        || packageName.contains("com.skype")
                        || packageName.contains("com.snapchat.android")
                        || packageName.contains("kik.android")) {
                    ShareItem item = new ShareItem();
                    item.icon = resolveInfo.loadIcon(packageManager);
                    item.label = resolveInfo.loadLabel(packageManager).toString();
                    item.packageName = resolveInfo.activityInfo.packageName;
                    shareItems.add(item);
                }
            }
            if (shareItems.isEmpty()) {
                EventLogger.reportShareAppCount(-1);
                for (ResolveInfo resolveInfo : infos) {
                    ShareItem item = new ShareItem();
                    item.icon = resolveInfo.loadIcon(packageManager);
                    item.label = resolveInfo.loadLabel(packageManager).toString();
                    item.packageName = resolveInfo.activityInfo.packageName;
                    shareItems.add(item);
                }
            } else {
                EventLogger.reportShareAppCount(shareItems.size());
            }
        } else {
            EventLogger.reportShareAppCount(0);
            Log.e("ShareDialog", "empty send app list");
        }
        Log.d("ShareDialog", "end get app: " + shareItems.size());
    }

    @Override
    public void show() {
        // With an empty list the dialog is never shown, and the reward is granted at once,
        // matching the tap path without the share itself.
        if (!shareItems.isEmpty()) {
            super.show();
        } else {
            CoinManager.getInstance().setShared(true);
            CoinManager.getInstance().addCoins(1);
            EventBus.getDefault().post(new Flag(true));
            EventLogger.reportBug("no_share_app");
        }
    }

    /**
     * Label and package name default to empty strings. The icon stays null until loadShareApps
     * sets it.
     */
    public class ShareItem {
        public Drawable icon;
        public String label = "";
        public String packageName = "";
    }

    /**
     * Adapter over the shared list that recycles row views through a ViewHolder kept in each
     * view's tag. Only getCount and getView carry data.
     */
    private class ShareAdapter extends BaseAdapter {

        private ViewHolder holder;
        private List<ShareItem> items;
        private LayoutInflater inflater;

        public ShareAdapter(List<ShareItem> items) {
            this.items = items;
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated only when there is no recycled view. Otherwise the holder
            // stored in the tag is reused, so findViewById runs once per row view.
            if (view == null) {
                view = inflater.inflate(R.layout.share_dialog_item, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.bind(items.get(i));
            return view;
        }

        class ViewHolder {

            public ImageView icon;
            public TextView name;

            public ViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.icon);
                name = (TextView) view.findViewById(R.id.name);
            }

            public void bind(ShareItem item) {
                icon.setImageDrawable(item.icon);
                name.setText(item.label);
            }

        }
    }
}
