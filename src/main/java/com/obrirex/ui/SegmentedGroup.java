/*
 * The group keeps an unchecked tint and an unchecked text colour. setUnCheckedTintColor applies
 * them to each RadioButton child as two-state colour lists, beside fixed constants for the checked
 * state.
 */
package com.obrirex.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup drawn as segments: the checked button takes the tint colour, the others the
 * unchecked one.
 */
public class SegmentedGroup extends RadioGroup {

    private int mUnCheckedTint = 0xFFFFFFFF;
    private int mUnCheckedTextColor = 0xFF000000;

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only children already added are recoloured, so call this after the buttons exist.
     */
    public void setUnCheckedTintColor(int unCheckedTintColor, int unCheckedTextColor) {
        mUnCheckedTint = unCheckedTintColor;
        mUnCheckedTextColor = unCheckedTextColor;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                // The order matters: a ColorStateList picks the first entry that matches, and the
                // empty set matches every state, so the checked entry must come first.
                int[][] states = {{android.R.attr.state_checked}, {}};
                ((RadioButton) child).setTextColor(new ColorStateList(states, new int[]{0xFFFFFFFF, mUnCheckedTextColor}));
                android.support.v4.view.ViewCompat.setBackgroundTintList(child, new ColorStateList(states, new int[]{0xFF00897B, mUnCheckedTint}));
            }
        }
    }
}
