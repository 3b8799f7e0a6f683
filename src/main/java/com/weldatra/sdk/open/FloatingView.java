/*
 * The constructor styles the view. showFloat adds it to the Activity window's decor view,
 * vertically centred at the start edge. dismissFloatView removes it from whatever parent it has.
 */
package com.weldatra.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wwhd.zqxz.R;

/**
 * A small placeholder button with a word on it, laid over the game's window at its left edge.
 */
public class FloatingView extends TextView {

    public FloatingView(Context context) {
        super(context);
        setId(R.id.float_view);
        setText(R.string.float_text);
        setTextColor(0xFFFFFFFF);
        setBackgroundResource(R.color.float_bg);
        // 8 dp in pixels, truncated: density 2.0 gives 16 px, and 2.625 gives 21 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    public void showFloat() {
        // The context must be an Activity, or this cast throws ClassCastException; calling
        // showFloat again while the view is attached makes addView throw, since a view can have
        // only one parent.
        ViewGroup window = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        window.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void dismissFloatView() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }
}
