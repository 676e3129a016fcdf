/* Stand-in for the ViewAnimator library (not served by any registry reached here): collects the
 * property animations of one view (values in dp after dp()) with their interpolator and duration. */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

    private final View view;
    private final List<Animator> animators = new ArrayList<>();
    private boolean dp;
    private long duration = 3000;
    private Interpolator interpolator;

    AnimationBuilder(View view) {
        this.view = view;
    }

    public AnimationBuilder dp() {
        dp = true;
        return this;
    }

    public AnimationBuilder translationX(float... x) {
        return property("translationX", toPx(x));
    }

    public AnimationBuilder decelerate() {
        interpolator = new DecelerateInterpolator();
        return this;
    }

    public AnimationBuilder duration(long millis) {
        duration = millis;
        return this;
    }

    /** Spins in from a small tilted scrap to full size, like a thrown newspaper. */
    public AnimationBuilder newsPaper() {
        property("alpha", 0f, 1f);
        property("scaleX", 0.1f, 0.5f, 1f);
        property("scaleY", 0.1f, 0.5f, 1f);
        return property("rotation", 1080f, 720f, 360f, 0f);
    }

    /** Swells a little, then shrinks away while fading out. */
    public AnimationBuilder bounceOut() {
        property("scaleX", 1f, 1.1f, 0.9f, 0.3f);
        property("scaleY", 1f, 1.1f, 0.9f, 0.3f);
        return property("alpha", 1f, 1f, 1f, 0f);
    }

    public ViewAnimator start() {
        ViewAnimator animator = new ViewAnimator(animators, duration, interpolator);
        animator.start();
        return animator;
    }

    private AnimationBuilder property(String name, float... values) {
        animators.add(ObjectAnimator.ofFloat(view, name, values));
        return this;
    }

    private float[] toPx(float[] values) {
        if (!dp) {
            return values;
        }
        float density = view.getResources().getDisplayMetrics().density;
        float[] px = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            px[i] = values[i] * density;
        }
        return px;
    }
}
