// Stand-in for the Xiaomi MiMo mediation SDK (the real SDK is not in any public registry); written from this
// project's callers only. The plain ad view that the banner, template, splash and interstitial stand-ins show.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandInAdView {

    private StandInAdView() {
    }

    /** A light blue frame with "<tagId> title" in the middle; its second child is the corner button, text and content description label. */
    public static FrameLayout create(Context context, String tagId, String label) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.parseColor("#FFB3E5FC"));
        TextView title = new TextView(context);
        title.setText(tagId + " title");
        view.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView corner = new TextView(context);
        corner.setText(label);
        corner.setContentDescription(label);
        view.addView(corner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
