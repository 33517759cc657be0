/*
 * Shared UI helpers for the app's activities. A single progress dialog is tracked in mLoader,
 * alert dialogs report to an optional listener, and there are toasts and an input filter for
 * address fields. Both loader entry points go through showLoader, which dismisses any loader still
 * showing before it opens a new one, and both cancel methods end with mLoader set to null. Every
 * onCreate replaces the process-wide default uncaught exception handler with one bound to the
 * activity being created.
 */
package com.fenbetor.sastasundar.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.base.CrashHandler;
import com.fenbetor.sastasundar.ui.base.fragment.NavigationDrawerFragment;

/**
 * Base of the app's activities: toasts, loaders and the alert dialogs every screen shows.
 */
public class AppBaseActivity extends AppCompatActivity {

    /**
     * At most one loader per activity; null when none is showing, so the cancel methods are
     * harmless to call twice.
     */
    private ProgressDialog mLoader;

    /** The hub's drawer, set by MainActivity while it lives; screens reset it or update its city. */
    public static NavigationDrawerFragment mNavigationInstance;

    /**
     * Keeps address lines to letters, digits, spaces and the punctuation an address needs.
     */
    public final InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (!Character.isLetterOrDigit(c) && " ,./-#()".indexOf(c) < 0) {
                    return "";
                }
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A crash opens CrashHandleActivity, which sends the report.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    /**
     * onCancel fires only when the dialog was given a cancel label. Dismissing a cancelable dialog
     * by back press or an outside tap calls neither method.
     */
    public interface OnDialogInteractListener {
        void onOk();

        void onCancel();
    }

    public void alertDialog(String title, String message, String okText, OnDialogInteractListener listener, boolean cancelable) {
        alertDialog(title, message, okText, null, listener, cancelable);
    }

    public void alertDialog(String title, String message, String okText, String cancelText,
                            final OnDialogInteractListener listener, boolean cancelable) {
        // A finishing activity can no longer show a window, so the dialog is skipped and the
        // listener is never called.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                });
        // With a null cancelText the dialog has only the positive button.
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
        builder.show();
    }

    public void showMaterialDialog(String title, String message) {
        alertDialog(title, message, getString(R.string.ok_txt), null, true);
    }

    public void showNoInternetDialog() {
        // Posted to the UI thread so that network callbacks running on other threads can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog(getString(R.string.connectivity_txt), getString(R.string.no_internet_txt), getString(R.string.ok_txt), null, true);
            }
        });
    }

    public void showLoaderWithText(String text) {
        showLoader(text, false);
    }

    public void showCustomLoader(boolean cancelable) {
        showLoader(null, cancelable);
    }

    private void showLoader(String text, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        // The old loader is dismissed first, so a second call cannot leave an earlier dialog on
        // screen with nothing left to close it.
        cancelLoaderWithText();
        // An indeterminate spinner with no title; only showCustomLoader can make it cancelable.
        mLoader = ProgressDialog.show(this, null, text, true, cancelable);
    }

    public void cancelLoaderWithText() {
        // The null check covers a cancel call with no loader open; isShowing skips a dialog that
        // is already gone.
        if (mLoader != null && mLoader.isShowing()) {
            mLoader.dismiss();
        }
        mLoader = null;
    }

    public void cancelCustomLoader() {
        cancelLoaderWithText();
    }

    public void shortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void longToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void centeredToast(String message) {
        // LENGTH_LONG, placed at the screen centre instead of the default bottom position.
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
