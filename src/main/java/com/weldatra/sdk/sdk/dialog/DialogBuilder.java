package com.weldatra.sdk.sdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * The SDK dialogs' common Builder: the account, the password and whether the dialog is forced
 * closed go to the dialog as its arguments.
 */
public abstract class DialogBuilder<D extends DialogFragment> {

    private final Bundle args = new Bundle();

    public DialogBuilder<D> setAccount(String account) {
        args.putString("account", account);
        return this;
    }

    public DialogBuilder<D> setPassword(String password) {
        args.putString("password", password);
        return this;
    }

    public DialogBuilder<D> setForceClosed(boolean forceClosed) {
        args.putBoolean("force", forceClosed);
        return this;
    }

    protected abstract D create();

    public D show(FragmentManager manager) {
        D dialog = create();
        dialog.setArguments(args);
        dialog.show(manager, dialog.getClass().getSimpleName());
        return dialog;
    }
}
