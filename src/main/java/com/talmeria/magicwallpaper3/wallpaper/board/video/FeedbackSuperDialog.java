/*
 * Reason-based feedback dialog with five reason rows and no email route. It posts the typed text,
 * the reasons and the device details to the Remote Config feedback URL. Each row toggles its own
 * non-clickable box. submit requires text or a reason, records in ParallaxSpManager that the
 * super-rate flow was used, then checks the network and queues the post. Its success toast uses a
 * different message string from the other feedback dialogs.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.utils.NetworkUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Locale;

public class FeedbackSuperDialog extends Dialog implements TextView.OnEditorActionListener{
    private View sendButton;
    private View cancelButton;
    private EditText contentEdit;

    private CheckBox badUiCheck;
    private CheckBox noFunctionCheck;
    private CheckBox noEasyCheck;
    private CheckBox translationCheck;
    /**
     * Fifth reason. It is bound to its row before translation, but buildReasons emits it last, as
     * #5.
     */
    private CheckBox complexCheck;

    public FeedbackSuperDialog(Context context) {
        super(context, R.style.base_dialog_theme);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_feedback_super);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setDimAmount(0.7f);
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        sendButton = findViewById(R.id.dialog_feedback_send);
        cancelButton = findViewById(R.id.dialog_feedback_cancel);
        contentEdit = (EditText) findViewById(R.id.dialog_feedback_edit);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentEdit.setOnEditorActionListener(this);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        badUiCheck = (CheckBox) findViewById(R.id.feedback_bad_ui_check);
        noFunctionCheck = (CheckBox) findViewById(R.id.feedback_no_function_check);
        noEasyCheck = (CheckBox) findViewById(R.id.feedback_no_easy_check);
        complexCheck = (CheckBox) findViewById(R.id.feedback_complex_check);
        translationCheck = (CheckBox) findViewById(R.id.feedback_translation_check);

        // The boxes ignore direct taps, so only the row listeners flip them.
        badUiCheck.setClickable(false);
        noFunctionCheck.setClickable(false);
        noEasyCheck.setClickable(false);
        translationCheck.setClickable(false);
        complexCheck.setClickable(false);

        // Each row flips its box, and a second tap clears it again.
        findViewById(R.id.feedback_bad_ui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                badUiCheck.setChecked(!badUiCheck.isChecked());
            }
        });

        findViewById(R.id.feedback_no_function).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noFunctionCheck.setChecked(!noFunctionCheck.isChecked());
            }
        });

        findViewById(R.id.feedback_no_easy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noEasyCheck.setChecked(!noEasyCheck.isChecked());
            }
        });

        findViewById(R.id.feedback_complex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complexCheck.setChecked(!complexCheck.isChecked());
            }
        });

        findViewById(R.id.feedback_translation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translationCheck.setChecked(!translationCheck.isChecked());
            }
        });
    }


    /**
     * True only when none of the five boxes is checked.
     */
    private boolean hasNoReasonChecked() {
        return  !badUiCheck.isChecked()
                && !noFunctionCheck.isChecked()
                && !noEasyCheck.isChecked()
                && !complexCheck.isChecked()
                && !translationCheck.isChecked();
    }


    /**
     * Only empty text with no reason returns silently. Otherwise the super-rate flag is set before
     * the network check, so it is saved even when the device is offline and the dialog stays open
     * with a network toast. With a network, the post is queued, the toast is shown and the dialog
     * closes without waiting for the server.
     */
    private void submit() {
        Log.d("FeedbackDialog", "send");

        String content = contentEdit.getText().toString();
        if(content.isEmpty() && hasNoReasonChecked()) {
            return;
        }

        ParallaxSpManager.getInstance().setSuperRateClicked();

        boolean isValid = NetworkUtils.isNetworkAvailable(getContext());
        if (isValid) {
            postFeedback(content, buildReasons(getContext()) + buildDeviceInfo(getContext()));
            Toast.makeText(getContext(), getContext().getString(R.string.feedback_super_ok), Toast.LENGTH_SHORT).show();
            dismiss();
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.network_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Emits a leading newline and one "#n text" line per checked box, in the order #1 bad UI, #2
     * no function, #3 not easy, #4 translation, #5 complex. Each checked reason is also reported
     * to EventLogger. Example: no-function and complex checked give "\n#2 <text>\n#5 <text>\n";
     * nothing checked gives "\n". The tags follow the order of this method, not the order of the
     * fields or the row bindings.
     */
    private String buildReasons(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append('\n');
        if(badUiCheck.isChecked()) {
            sb.append("#1 ");
            sb.append(context.getString(R.string.super_reason_bad_ui));
            sb.append('\n');

            EventLogger.reportBadReason("#1");
        }

        if(noFunctionCheck.isChecked()) {
            sb.append("#2 ");
            sb.append(context.getString(R.string.super_reason_no_function));
            sb.append('\n');

            EventLogger.reportBadReason("#2");
        }

        if(noEasyCheck.isChecked()) {
            sb.append("#3 ");
            sb.append(context.getString(R.string.super_reason_no_easy));
            sb.append('\n');

            EventLogger.reportBadReason("#3");
        }

        if(translationCheck.isChecked()) {
            sb.append("#4 ");
            sb.append(context.getString(R.string.super_reason_translation));
            sb.append('\n');

            EventLogger.reportBadReason("#4");
        }

        if(complexCheck.isChecked()) {
            sb.append("#5 ");
            sb.append(context.getString(R.string.super_reason_complex));
            sb.append('\n');

            EventLogger.reportBadReason("#5");
        }
        return sb.toString();
    }

    /**
     * Returns the lower-cased SIM country, or else the default locale's country. Any exception in
     * the telephony lookup is swallowed and leads to the fallback.
     */
    public static String getSimCountry(Context c) {
        String countryId = null;
        try {
            TelephonyManager telephonyMgr = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyMgr != null) {
                countryId = telephonyMgr.getSimCountryIso().toLowerCase();
            }
        } catch (Throwable err) {

        }
        if(countryId == null || countryId.equals("")) {
            countryId = Locale.getDefault().getCountry().toLowerCase();
        }
        return countryId;
    }


    /**
     * Same key=value block as in FeedbackNewDialog, pkg line included. AppVersion stays empty if
     * the package lookup fails.
     */
    public static String buildDeviceInfo(Context c) {

        StringBuffer sb = new StringBuffer();
        sb.append("\nPhoneModel=" + android.os.Build.MODEL)
                .append("\nROM=" + android.os.Build.DISPLAY)
                .append("\nDensity=" + String.valueOf(c.getResources().getDisplayMetrics().density))
                .append("\nAndroidVersion=" + Build.VERSION.RELEASE)
                .append("\nCountry=" + getSimCountry(c))
                .append("\npkg=" + c.getApplicationContext().getPackageName());

        String versionName = "";
        try {
            versionName = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sb.append("\nAppVersion=" + versionName);

        return sb.toString();
    }

    /**
     * One client for each dialog instance.
     */
    private OkHttpClient httpClient = new OkHttpClient();

    /**
     * Form fields: a fixed "feedback" label, the typed text, and the reasons plus device block.
     * The call is asynchronous; success and failure only log, and the response body is closed.
     */
    private void postFeedback(String feedback, String device) {

        // Build request for OkHttp
        FormBody formBody = new FormBody.Builder()
                .add("feedback_email", "feedback" )
                .add("feedback_content", feedback )
                .add("feedback_device", device)
                .build();

        Request request = new Request.Builder()
                .url(com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("feedback_url"))
                .post(formBody).build();


        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("FeedbackDialog", "send feedback succ");
                response.close();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("FeedbackDialog", "send feedback err");
            }
        });
    }

    /**
     * Submits on the IME send action. Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEND) {
            submit();
        }
        return false;
    }
}
