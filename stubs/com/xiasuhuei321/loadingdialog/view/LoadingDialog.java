/*
 * Stand-in for the LoadingDialog of the xiasuhuei321 loading-dialog library, which no registry here
 * serves. Written from the app's callers: a small modal android.app.Dialog, its views made in code
 * (a spinning ProgressBar over a text), shown with a loading text and closed by close(). loadFailed()
 * swaps the spinner for a failure mark and text and closes the dialog after the show time.
 * loadSuccess() does the same with a success mark and the success text. setInterceptBack(true)
 * keeps the back key from dismissing it. The success animation settings are only kept.
 */
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog {

    private static final String FAILED_TEXT = "Failed";
    private static final String FAILED_MARK = "\u2715";
    private static final String SUCCESS_MARK = "\u2713";

    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView resultMark;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String loadingText;
    private String successText;
    private boolean successAnim = true;
    private long showTime = 1000;
    private int repeatCount;

    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    public LoadingDialog(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (24 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                (int) (40 * density), (int) (40 * density)));

        resultMark = new TextView(context);
        resultMark.setText(FAILED_MARK);
        resultMark.setTextColor(Color.WHITE);
        resultMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        resultMark.setGravity(Gravity.CENTER);
        resultMark.setVisibility(View.GONE);
        content.addView(resultMark, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (12 * density);
        content.addView(textView, textParams);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
    }

    public LoadingDialog setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        if (progressBar.getVisibility() == View.VISIBLE) {
            textView.setText(loadingText);
        }
        return this;
    }

    public LoadingDialog setSuccessText(String successText) {
        this.successText = successText;
        return this;
    }

    /**
     * true: the back key does not dismiss the dialog.
     */
    public LoadingDialog setInterceptBack(boolean interceptBack) {
        dialog.setCancelable(!interceptBack);
        return this;
    }

    public LoadingDialog closeSuccessAnim() {
        this.successAnim = false;
        return this;
    }

    /**
     * How long (ms) a finished state stays on screen before the dialog closes.
     */
    public LoadingDialog setShowTime(long showTime) {
        this.showTime = showTime;
        return this;
    }

    public LoadingDialog setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    /**
     * Shows the loading state: the spinner and the loading text.
     */
    public void show() {
        handler.removeCallbacks(closeTask);
        progressBar.setVisibility(View.VISIBLE);
        resultMark.setVisibility(View.GONE);
        textView.setText(loadingText);
        textView.setVisibility(loadingText == null || loadingText.isEmpty() ? View.GONE : View.VISIBLE);
        dialog.show();
    }

    /**
     * Dismisses the dialog; does nothing when it is not showing.
     */
    public void close() {
        handler.removeCallbacks(closeTask);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the failure state, then closes the dialog after the show time.
     */
    public void loadFailed() {
        showResult(FAILED_MARK, FAILED_TEXT);
    }

    /**
     * Shows the success state, then closes the dialog after the show time.
     */
    public void loadSuccess() {
        showResult(SUCCESS_MARK, successText);
    }

    private void showResult(String mark, String text) {
        progressBar.setVisibility(View.GONE);
        resultMark.setText(mark);
        resultMark.setVisibility(View.VISIBLE);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(closeTask);
        handler.postDelayed(closeTask, showTime);
    }
}
