/*
 * Resolves resources by name, at runtime, within the context's own package, and builds a
 * two-button dialog from a named layout. showCustomMessage needs that layout to hold views named
 * dialog_title, dialog_message, ok and cancel. The short overload lets a touch outside close the
 * dialog.
 */
package com.weldatra.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.weldatra.sdk.open.callback.ExitCallback;

/**
 * 按名称查找资源，并显示两个按钮的提示框
 */
public final class DialogUtil {

    /**
     * type 为资源类型（id、layout、string...），找不到时为 0
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        // The named string must exist in the package.
        return context.getString(getIdByName(context, "string", name));
    }

    public static Dialog showCustomMessage(Context context, String title, String message, String ok, String cancel,
                                           ExitCallback callback, String layoutName) {
        return showCustomMessage(context, true, title, message, ok, cancel, callback, layoutName);
    }

    /**
     * 第一个按钮回调 "1"，第二个回调 ExitCallback.Result.CANCEL，点击后都关闭弹框
     */
    public static Dialog showCustomMessage(Context context, boolean cancelable, String title, String message, String ok,
                                           String cancel, final ExitCallback callback, String layoutName) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, since the dialog's window takes the view through
        // setContentView.
        View view = LayoutInflater.from(context).inflate(getIdByName(context, "layout", layoutName), null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(getIdByName(context, "id", "dialog_title"))).setText(title);
        ((TextView) view.findViewById(getIdByName(context, "id", "dialog_message"))).setText(message);
        TextView okView = view.findViewById(getIdByName(context, "id", "ok"));
        okView.setText(ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is already closing when the callback runs.
                dialog.dismiss();
                // A null callback is allowed; the buttons then only close the dialog.
                if (callback != null) callback.callback("1");
            }
        });
        TextView cancelView = view.findViewById(getIdByName(context, "id", "cancel"));
        cancelView.setText(cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) callback.callback(ExitCallback.Result.CANCEL);
            }
        });
        // Only touches outside follow cancelable. The Dialog stays cancelable by back press by
        // default, which closes it without any callback.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }
}
