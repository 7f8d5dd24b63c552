/*
 * Draws a text button on a rounded rectangle whose fill switches to a second color while pressed;
 * changing either color rebuilds the background.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.brilavan.core.common.ui.DipUtils;

/**
 * 圆角按钮：常态用按钮色，按下时用水波色
 */
public class DYButtonView extends TextView {
    /**
     * The pressed color is the default color with alpha 0x80, about half transparent.
     */
    private int buttonColor = Color.parseColor("#0099FF");
    private int ripplesColor = Color.parseColor("#800099FF");

    public DYButtonView(Context context) {
        this(context, null);
    }

    /**
     * Without XML attributes the text is centred and white; a background already supplied by
     * attributes is kept instead of the default.
     */
    public DYButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) {
            setGravity(Gravity.CENTER);
            setTextColor(Color.WHITE);
        }
        if (getBackground() == null) {
            updateBackground();
        }
    }

    public void setButtonColor(int color) {
        buttonColor = color;
        updateBackground();
    }

    public void setRipplesColor(int color) {
        ripplesColor = color;
        updateBackground();
    }

    /**
     * The pressed state must be added first because a StateListDrawable uses the first matching
     * entry and the empty state set matches every state.
     */
    private void updateBackground() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRound(ripplesColor));
        drawable.addState(new int[]{}, createRound(buttonColor));
        setBackground(drawable);
    }

    private GradientDrawable createRound(int color) {
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.RECTANGLE);
        round.setCornerRadius(DipUtils.dip2px(getContext(), 20));
        round.setColor(color);
        return round;
    }
}
