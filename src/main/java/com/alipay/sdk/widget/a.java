/*
 * Wraps a ProgressDialog that shows a fixed message and cannot be cancelled with back. Method a
 * shows it, and b dismisses it only while it is showing, so calling b twice is harmless.
 */
package com.alipay.sdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/** The loading dialog. */
public class a {
    private final ProgressDialog dialog;

    public a(Activity activity, String message) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
    }

    public void a() {
        dialog.show();
    }

    public void b() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
