/*
 * Slides one view along Y while fading a text view, over 260ms, and can reverse partway. state is
 * 0 while idle, 1 while showing and any other non-zero value while hiding. transitionTo starts or
 * reverses the set, and onAnimationEnd returns state to 0.
 */
package com.hb.settings.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

public final class SlideFadeAnimator implements Animator.AnimatorListener {
  private final float translationDistance;
  private ObjectAnimator translationAnimator;
  private ObjectAnimator alphaAnimator;
  private AnimatorSet animatorSet;
  private int state;

  public SlideFadeAnimator(View translationTarget, TextView alphaTarget, float translationDistance) {
    this.translationDistance = translationDistance;
    this.translationAnimator = new ObjectAnimator();
    this.translationAnimator.setTarget(translationTarget);
    this.translationAnimator.setPropertyName("translationY");
    this.alphaAnimator = new ObjectAnimator();
    this.alphaAnimator.setTarget(alphaTarget);
    this.alphaAnimator.setPropertyName("alpha");
    this.animatorSet = new AnimatorSet();
    this.animatorSet.addListener(this);
    this.animatorSet.playTogether(new Animator[]{this.translationAnimator, this.alphaAnimator});
    this.animatorSet.setDuration(260);
    this.state = 0;
  }

  @SuppressLint(value={"NewApi"})
  public final void transitionTo(int state) {
    // State 0 cannot be requested and is reached only through onAnimationEnd.
    if (this.state == state) return;
    else if (state == 0) throw new IllegalArgumentException();

    boolean show = state == 1;
    if (this.state == 0) {
      if (show) {
        this.translationAnimator.setFloatValues(0F, this.translationDistance);
        this.alphaAnimator.setFloatValues(0F, 1F);
      } else {
        this.translationAnimator.setFloatValues(this.translationDistance, 0F);
        this.alphaAnimator.setFloatValues(1F, 0F);
      }
      this.animatorSet.setDuration(260L);
    } else {
      // Reverse a running animation from its current values.
      float translationY = (Float) this.translationAnimator.getAnimatedValue();
      float alpha = (Float) this.alphaAnimator.getAnimatedValue();
      float targetTranslation;
      float targetAlpha;
      long position;
      long duration;
      if (show) {
        targetTranslation = this.translationDistance;
        targetAlpha = 1F;
      } else {
        targetTranslation = 0F;
        targetAlpha = 0F;
      }
      position = this.translationAnimator.getCurrentPlayTime();
      // A reversal lasts as long as the run had played: 100ms into a 260ms run gives 260 - (260 -
      // 100) = 100ms, never less than 10ms.
      duration = 260L - (this.animatorSet.getDuration() - position);
      if (duration < 10L) {
        duration = 10L;
      }
      // cancel() triggers onAnimationEnd, which sets state to 0, so state is assigned only after
      // this call.
      this.animatorSet.cancel();
      this.translationAnimator.setFloatValues(translationY, targetTranslation);
      this.alphaAnimator.setFloatValues(alpha, targetAlpha);
      this.animatorSet.setDuration(duration);
    }
    this.state = state;
    BaseInterpolator interpolator;
    // Showing accelerates and hiding decelerates, with both animators sharing one interpolator.
    if (show) {
      interpolator = new AccelerateInterpolator();
    } else {
      interpolator = new DecelerateInterpolator();
    }

    this.translationAnimator.setInterpolator(interpolator);
    this.alphaAnimator.setInterpolator(interpolator);
    this.animatorSet.start();
  }

  @Override
  public final void onAnimationCancel(Animator animator) {
  }

  @Override
  public final void onAnimationEnd(Animator animator) {
    // Runs on normal completion and also during the cancel inside transitionTo.
    this.state = 0;
  }

  @Override
  public final void onAnimationRepeat(Animator animator) {
  }

  @Override
  public final void onAnimationStart(Animator animator) {
  }
}
