/*
 * Keeps one progress dialog in static fields. init must supply a context before the first
 * ShowProgressDialog call, which creates the dialog if none exists and reuses it otherwise.
 * UpdateMsg and CloseProgressDialog do nothing when no dialog exists. Closing drops the instance,
 * so the next show creates a new one.
 */
package com.sollerio.controler.ui;

import android.content.Context;

public final class ShowProgressDialog {
    private static Context context;
    private static ProgressDialog progressDialog;

    public static void init(Context c) {
        context = c;
    }

    public static void ShowProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createDialog(context);
        }

        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void UpdateMsg(String message) {
        if (progressDialog == null) {
            return;
        }
        progressDialog.setMessage(message);
    }

    public static void CloseProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }
}
