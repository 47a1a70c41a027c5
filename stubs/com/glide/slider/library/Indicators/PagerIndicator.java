/*
 * Stand-in for the glide slider library's PagerIndicator (not served): a row of dots, the current
 * slide's filled.
 */
package com.glide.slider.library.Indicators;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PagerIndicator extends TextView {

    public enum IndicatorVisibility {
        Visible, Invisible
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(int count, int current) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < count; i++) {
            dots.append(i == current ? '\u25CF' : '\u25CB');
        }
        setText(dots);
    }
}
