package com.britedex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A centred dialog showing one layout: new BaseDialog(context).config(layout, cancelable).show(),
 * then its views are found with findViewById. The layout draws its own panel (size and
 * background); the window around it is transparent and dimmed.
 */
public class BaseDialog extends Dialog {

    private boolean mCancelable = true;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Sets the content layout and whether back or a tap beside the panel closes the dialog.
     */
    public BaseDialog config(int layoutRes, boolean cancelable) {
        mCancelable = cancelable;
        setContentView(layoutRes);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

        // the window spans the screen width, so centre the panel in it; a tap beside the panel
        // reaches the content frame and counts as a tap outside
        ViewGroup contentFrame = (ViewGroup) findViewById(android.R.id.content);
        if (contentFrame != null && contentFrame.getChildCount() > 0) {
            View panel = contentFrame.getChildAt(0);
            panel.setClickable(true);
            if (panel.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panel.getLayoutParams();
                params.gravity = Gravity.CENTER;
                panel.setLayoutParams(params);
            }
            contentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCancelable) {
                        cancel();
                    }
                }
            });
        }
        return this;
    }
}
