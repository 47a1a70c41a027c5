/*
 * Stand-in for the glide slider library's SliderLayout (not served): shows its slides one at a
 * time, moves to the next every few seconds while auto-cycling, and keeps the indicator in step.
 */
package com.glide.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderTypes.DefaultSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    private static final long CYCLE_DELAY = 4000;

    private final List<DefaultSliderView> sliders = new ArrayList<>();
    private PagerIndicator indicator;
    private int currentPosition;
    private boolean cycling;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (cycling && !sliders.isEmpty()) {
                setCurrentPosition((currentPosition + 1) % sliders.size());
                postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
    }

    public void addSlider(DefaultSliderView slider) {
        sliders.add(slider);
        if (sliders.size() == 1) {
            setCurrentPosition(0);
        } else if (indicator != null) {
            indicator.show(sliders.size(), currentPosition);
        }
    }

    public void removeAllSliders() {
        stopAutoCycle();
        sliders.clear();
        removeAllViews();
        currentPosition = 0;
    }

    /**
     * Unlike the library's slider, which pages through a view pager, this stub swaps its single
     * child view with no swipe or transition.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        removeAllViews();
        addView(sliders.get(position).getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (indicator != null) {
            indicator.show(sliders.size(), position);
        }
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        if (indicator != null) {
            indicator.setVisibility(visibility == PagerIndicator.IndicatorVisibility.Visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void startAutoCycle() {
        removeCallbacks(nextSlide);
        cycling = true;
        postDelayed(nextSlide, CYCLE_DELAY);
    }

    public void stopAutoCycle() {
        cycling = false;
        removeCallbacks(nextSlide);
    }
}
