package com.quamedex.zhw.lite.ui.main;

import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hides the root view on every login-state event, whatever the Boolean value.
 */
final class LoginStateObserver implements Observer<Boolean> {
    final LinearLayout rootView;

    @Override
    public final void onChanged(Boolean loginState) {
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        rootView.setVisibility(View.GONE);
    }

    LoginStateObserver(LinearLayout rootView) {
        this.rootView = rootView;
    }
}
