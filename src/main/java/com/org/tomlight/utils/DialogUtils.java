/*
 * Shows queued AlertDialogs one at a time through one shared instance. Dialogs wait in a first-in,
 * first-out queue, and isShow marks that one is on screen. Each dismissal reaches this listener,
 * which shows the next waiting dialog.
 */
package com.org.tomlight.utils;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Dialog 弹窗管理
 */
public class DialogUtils implements DialogInterface.OnDismissListener {

    private static DialogUtils instance;
    private Queue<AlertDialog> queue;
    private volatile boolean isShow;

    private DialogUtils() {
        queue = new ConcurrentLinkedQueue<>();
        isShow = false;
    }

    public static synchronized DialogUtils share() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    /**
     * This only queues the dialog; nothing appears until showDialog or addDialogAndShow is called.
     */
    public synchronized void addDialog(AlertDialog dialog) {
        if (dialog != null) queue.offer(dialog);
    }

    public synchronized void showDialog() {
        if (!isShow && !queue.isEmpty()) {
            AlertDialog dialog = queue.poll();
            if (dialog == null) return;
            isShow = true;
            // Registering as the dismiss listener is what moves the queue on to the next dialog.
            dialog.setOnDismissListener(this);
            dialog.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared first so that, with an empty queue, a later showDialog call can show a dialog
        // again.
        isShow = false;
        if (!queue.isEmpty()) {
            AlertDialog dialogs = queue.poll();
            if (dialogs == null) return;
            isShow = true;
            dialogs.setOnDismissListener(this);
            dialogs.show();
        }
    }

    public void addDialogAndShow(AlertDialog dialog) {
        if (dialog != null) queue.offer(dialog);
        if (!isShow && !queue.isEmpty()) {
            AlertDialog alertDialog = queue.poll();
            if (alertDialog == null) return;
            isShow = true;
            alertDialog.setOnDismissListener(this);
            alertDialog.show();
        }
    }
}
