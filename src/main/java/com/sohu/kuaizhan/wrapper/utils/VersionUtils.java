/*
 * Checks the fs server for a newer app version and offers an update dialog that opens the download
 * url. Callers gating on shouldCheck check at most once per calendar day. checkVersion records
 * today's date before sending the request, so a failed request still counts as today's check.
 */
package com.sohu.kuaizhan.wrapper.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.VersionInfo;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VersionUtils {
    private static final String KEY_LAST_CHECK = "version_last_check";

    /** True when no check has been made today. */
    public static boolean shouldCheck(Context context) {
        // today() is the receiver, so a missing key (null) simply compares unequal and a check is
        // due.
        return !today().equals(SharedPreferencesUtils.getString(context, KEY_LAST_CHECK));
    }

    /** Offers the update when the server has a newer version; says so otherwise if showLatest. */
    public static void checkVersion(final Context context, final boolean showLatest) {
        // Stored before any response arrives; failures stay silent because ResultCallback's
        // failure handlers are empty.
        SharedPreferencesUtils.putString(context, KEY_LAST_CHECK, today());
        final KZApplication app = KZApplication.getInstance();
        FSApi.getHttpClient().getService(ApplicationService.class)
                .getVersionInfo(app.getSiteId())
                .enqueue(new ResultCallback<VersionInfo>() {
                    @Override
                    public void onSuccess(final VersionInfo info) {
                        // Compares integer version codes. With server 12 and installed 11, the
                        // dialog is shown. With 11 and 11, it falls through to the latest-version
                        // toast if showLatest is set.
                        if (info.versionCode > app.getVersionCode()) {
                            // Building an AlertDialog needs an activity context, so callers should
                            // pass one here.
                            new AlertDialog.Builder(context)
                                    .setTitle(info.versionName)
                                    .setMessage(info.description)
                                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        } else if (showLatest) {
                            Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private static String today() {
        // Locale.US fixes the digit form and the device time zone decides when a day ends; only
        // this string is compared.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
