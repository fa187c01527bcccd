package com.melritia.gopika.mposroutesale.helper;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Message dialogs for the printer screens. Call on the UI thread with an Activity context.
 */
public class ShowMsg {

    public static void showException(Exception e, String method, Context context) {
        show(method + ": " + e.toString(), context);
    }

    public static void showMsg(String msg, Context context) {
        show(msg, context);
    }

    /**
     * Shows an Epson print result code with its message.
     */
    public static void showResult(int code, String errMsg, Context context) {
        show("Result: " + code + (errMsg == null || errMsg.isEmpty() ? "" : "\n" + errMsg), context);
    }

    private static void show(String msg, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }
}
