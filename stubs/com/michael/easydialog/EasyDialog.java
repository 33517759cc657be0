// Stand-in for EasyDialog (com.michael.easydialog, JitPack-only, no registry serves it): a tip
// bubble shown next to a view. Here it is a plain dialog holding the tip layout near the top of
// the window; the animation, margin and colour settings are kept but only the colours are used.
package com.michael.easydialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class EasyDialog {

    private final Context context;
    private final Dialog dialog;
    private View tipView;
    private int backgroundColor;
    private int outsideColor;
    private boolean touchOutsideDismiss = true;

    public EasyDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public EasyDialog setLayoutResourceId(int layoutResourceId) {
        tipView = LayoutInflater.from(context).inflate(layoutResourceId, null, false);
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /**
     * The attached view is ignored in this stub, whereas EasyDialog positions the tip next to it
     * with its arrow pointing at that view.
     */
    public EasyDialog setLocationByAttachedView(View attachedView) {
        return this;
    }

    public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
        return this;
    }

    public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) {
        return this;
    }

    /**
     * Ignored here, while EasyDialog uses it to place the tip above, below or beside the attached
     * view.
     */
    public EasyDialog setGravity(int gravity) {
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        touchOutsideDismiss = dismiss;
        return this;
    }

    /**
     * Ignored; the window is always made full width by show().
     */
    public EasyDialog setMatchParent(boolean matchParent) {
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        outsideColor = color;
        return this;
    }

    public EasyDialog show() {
        if (tipView != null) {
            tipView.setBackgroundColor(backgroundColor);
            dialog.setContentView(tipView);
        }
        dialog.setCanceledOnTouchOutside(touchOutsideDismiss);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(outsideColor));
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return this;
    }

    public View getTipViewInstance() {
        return tipView;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
