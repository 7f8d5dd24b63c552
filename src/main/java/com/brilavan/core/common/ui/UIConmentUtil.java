/*
 * Detaches a view so it can be added elsewhere. A parent that is not a ViewGroup is left
 * untouched.
 */
package com.brilavan.core.common.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class UIConmentUtil {

    // 从父布局移除，view 或父布局为空时不处理
    public static void removeView(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
