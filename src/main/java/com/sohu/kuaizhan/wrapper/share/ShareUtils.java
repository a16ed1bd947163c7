/*
 * Shows a chooser of the configured share platforms. The chosen app receives the content as a
 * plain-text ACTION_SEND intent aimed at that platform's package.
 */
package com.sohu.kuaizhan.wrapper.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

public class ShareUtils {

    /**
     * Lists the platform labels; the chosen one gets the content as plain text.
     */
    public static void share(final Activity activity, ShareConfig config, final ShareContent content) {
        // keySet and values of the same LinkedHashMap iterate in the same order, so labels[i] and
        // packages[i] belong to one platform, and the dialog's which index selects both.
        final String[] labels = config.platforms.keySet().toArray(new String[0]);
        final String[] packages = config.platforms.values().toArray(new String[0]);
        new AlertDialog.Builder(activity)
                .setTitle("分享")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // setPackage confines the intent to that one app. If the app is not
                        // installed, startActivity throws ActivityNotFoundException, which is
                        // caught below and shown as a not-installed toast.
                        intent.setPackage(packages[which]);
                        intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
                        // The text is the description, a space, then the url; the title travels
                        // separately as EXTRA_SUBJECT.
                        intent.putExtra(Intent.EXTRA_TEXT, content.getDescription() + " " + content.getUrl());
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, "未安装" + labels[which], Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }
}
