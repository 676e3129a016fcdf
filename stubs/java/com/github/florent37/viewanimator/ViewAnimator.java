/* Stand-in for the ViewAnimator library (not served by any registry reached here): view animations
 * described in a chain and played together with the platform's AnimatorSet. */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.List;

public class ViewAnimator {

    private final AnimatorSet set = new AnimatorSet();
    private AnimationListener.Stop stopListener;

    ViewAnimator(List<Animator> animators, long duration, Interpolator interpolator) {
        set.playTogether(animators);
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
    }

    public static AnimationBuilder animate(View view) {
        return new AnimationBuilder(view);
    }

    void start() {
        set.start();
    }

    /** Called when the animation ends; may be set right after start(). */
    public ViewAnimator onStop(AnimationListener.Stop listener) {
        stopListener = listener;
        return this;
    }
}
