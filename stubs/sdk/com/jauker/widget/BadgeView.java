/*
 * Stand-in for the BadgeView widget library (not served by any registry): a count badge drawn over a
 * target view. Called members only.
 */
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.RED);
        setGravity(Gravity.CENTER);
        setPadding(8, 2, 8, 2);
        setTextSize(12);
    }

    /** Puts the badge inside the target (a FrameLayout or RelativeLayout) on top of its content. */
    public void setTargetView(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Unlike the BadgeView library, which attaches the badge to the target's parent (wrapping
        // the target in a FrameLayout when needed), this stub adds the badge inside the target.
        // For any other kind of target it leaves the badge detached.
        if (target instanceof FrameLayout || target instanceof RelativeLayout) {
            ((ViewGroup) target).addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setBadgeGravity(int gravity) {
        ViewGroup.LayoutParams p = getLayoutParams();
        if (p instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) p).gravity = gravity;
        } else if (p instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) p;
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) r.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) r.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        setLayoutParams(p);
    }

    public void setBadgeMargin(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams p = getLayoutParams();
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) p).setMargins(left, top, right, bottom);
            setLayoutParams(p);
        }
    }

    /** Shows the count; a count of 0 or less hides the badge. */
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
