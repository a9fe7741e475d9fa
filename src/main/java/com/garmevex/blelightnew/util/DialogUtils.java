/*
 * Shows and closes a single process-wide loading dialog from the LoadingDialog library. The static
 * methods create or reuse that one dialog. An instance adds a repeating one-second timer that
 * marks the dialog as succeeded or failed and closes it on the third tick. closeDialog is the
 * common exit: it closes the shared dialog, clears the reference so the next show creates a fresh
 * one, and cancels the instance's timer.
 */
package com.garmevex.blelightnew.util;

import android.app.Activity;
import android.os.Handler;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class DialogUtils {

    /**
     * Shared by every caller and every instance. Null means no dialog is open, and each show
     * method creates one on demand.
     */
    private static LoadingDialog loadingDialog;

    private Timer dialogTimer;
    private double dialog_count;

    public static void showLoadingDialog(Activity activity, String loadingText, long time) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setLoadingText(loadingText)
                .show();
        // Captured so the delayed close below acts only if this same dialog is still the current
        // one, leaving a newer dialog opened by loading() untouched.
        final LoadingDialog shownDialog = loadingDialog;
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, normally the UI thread. The close runs after time milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // the dialog may already have been closed or replaced elsewhere
                if (loadingDialog != null && loadingDialog == shownDialog) {
                    loadingDialog.close();
                    loadingDialog= null;
                }
            }
        }, time);
    }

    public static LoadingDialog showLoadingDialog(Activity activity, String loadingText) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setLoadingText(loadingText)
                .show();
        return loadingDialog;
    }

    /**
     * Unlike the other show methods, this replaces the dialog every time, closing any open one
     * first. It also sets success text, back-press interception, a 1500 show time and a repeat
     * count of 500.
     */
    public static LoadingDialog loading(Activity activity,String loadingText,String successText) {
        if (loadingDialog != null) {
            loadingDialog.close();
        }
        loadingDialog = new LoadingDialog(activity);

        loadingDialog.setLoadingText(loadingText)
                .setSuccessText(successText)
                .setInterceptBack(true)
                .closeSuccessAnim()
                .setShowTime(1500)
                .setRepeatCount(500)
                .show();
        return loadingDialog;
    }

    /**
     * Requires a dialog to be open already, since each tick calls loadSuccess on the shared
     * reference. Restarting cancels any previous timer first.
     */
    public void startDialogSucceedTimer(Activity activity)
    {
        if (dialogTimer != null)
        {
            dialogTimer.cancel();
            dialogTimer = null;
        }

        dialogTimer = new Timer();
        dialogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.loadSuccess();
                        // With dialog_count starting at 0, the ticks at 0 s and 1 s raise it to 1
                        // and 2. The tick at 2 s finds it above 1, resets it and closes the
                        // dialog.
                        if (dialog_count > 1)
                        {
                            dialog_count = 0;
                            closeDialog();
                            return;
                        }
                        dialog_count++;
                    }
                });
            }
        },0,1000 );
    }

    public void startDialogFailTimer(Activity activity)
    {
        if (dialogTimer != null)
        {
            dialogTimer.cancel();
            dialogTimer = null;
        }

        dialogTimer = new Timer();
        dialogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         // Same counting as the success timer, but each tick marks the dialog as
                         // failed.
                         loadingDialog.loadFailed();
                        if (dialog_count > 1)
                        {
                            dialog_count = 0;
                            closeDialog();
                            return;
                        }
                        dialog_count++;
                    }
                });
            }
        },0,1000 );
    }

    /**
     * A second call does nothing further, since both references are null-checked and then cleared.
     */
    public void closeDialog()
    {
        if (loadingDialog != null)
        {
            loadingDialog.close();
            loadingDialog = null;
        }

        if (dialogTimer != null)
        {
            dialogTimer.cancel();
            dialogTimer = null;
        }
    }
}
