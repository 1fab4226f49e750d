package com.quamedex.zhw.lite.ui.main;

import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hides the root view on every login-state event, whatever the Boolean value; 8 is View.GONE.
 */
final class LoginStateObserver<T> implements Observer<Boolean> {
    final LinearLayout rootView;

    @Override
    public final void onChanged(Boolean loginState) {
        LinearLayout rootView = this.rootView;
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        rootView.setVisibility(8);
    }

    LoginStateObserver(LinearLayout rootView) {
        this.rootView = rootView;
    }
}
