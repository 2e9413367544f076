/*
 * Starts a linear 0-to-1 animator that repeats every 1500 ms and passes each frame's value to
 * WaveView.setWaveShiftRatio; a listener added to the same view cancels the animator when the view
 * detaches.
 */
package com.mirelio.mppt.view;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Moves the wave of a WaveView until the view leaves its window.
 */
public class WaveHelper {
    private final WaveView mWaveView;
    private ValueAnimator mAnimator;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
    }

    public void start() {
        // Each call builds a new animator and adds one more attach listener; every listener
        // cancels whichever animator mAnimator holds at detach time.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setDuration(1500);
        mAnimator.setInterpolator(new LinearInterpolator());
        // A full 0-to-1 cycle adds 2π to WaveView's sine phase, so the wave slides exactly one
        // wavelength per 1500 ms.
        mAnimator.addUpdateListener(animation -> mWaveView.setWaveShiftRatio((float) animation.getAnimatedValue()));
        mAnimator.start();
        mWaveView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Re-attaching does nothing, so after a detach start must be called again to move
                // the wave.
                mAnimator.cancel();
            }
        });
    }
}
