/*
 * Runs on the preview activity's handler after an image load completes, and turns the finished
 * download into a local file path. It clears the slot's pending image target and looks the URL up
 * in the ImageLoader disk cache. When a file exists, it stores the file's absolute path in the
 * slot chosen by the listener's type and signals the optional preload callback.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.view.View;
import java.io.File;
import com.nostra13.universalimageloader.core.ImageLoader;

class ApplyDownloadRunnable implements Runnable {
    final ImageLoadListener listener;

    ApplyDownloadRunnable(ImageLoadListener imageLoadListener) {
        this.listener = imageLoadListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Types outside 1 to 3 match no case, so for them neither the target nor a path is
        // touched.
        switch (this.listener.type) {
            case 1:
                this.listener.activity.imageAware1 = null;
                break;
            case 2:
                this.listener.activity.imageAware2 = null;
                break;
            case 3:
                this.listener.activity.imageAware3 = null;
                break;
        }
        File file = ImageLoader.getInstance().getDiskCache().get(this.listener.url);
        if (file != null) {
            switch (this.listener.type) {
                case 1:
                    this.listener.activity.previewPath1 = file.getAbsolutePath();
                    break;
                case 2:
                    this.listener.activity.previewPath2 = file.getAbsolutePath();
                    break;
                case 3:
                    this.listener.activity.previewPath3 = file.getAbsolutePath();
                    break;
            }
            if (this.listener.callback != null) {
                this.listener.callback.onReady();
                return;
            }
            return;
        }
        // A missing cache file is handled like a failed download: the progress views are hidden
        // and the failure dialog is shown.
        EventLogger.reportBug("download_file_null");
        this.listener.activity.progressBar.setVisibility(View.GONE);
        this.listener.activity.progressText.setVisibility(View.GONE);
        // Any exception from building or showing the dialog is reported rather than thrown.
        try {
            new DownloadFailedDialog(this.listener.activity, new CloseDialogCallback(this)).show();
        } catch (Exception e) {
            EventLogger.reportBug("PPreviewActivity516");
        }
    }
}
