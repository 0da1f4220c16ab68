package com.torratra.anycodescanner.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Expands and collapses the list row's option container and fades its background colour.
 */
public class Animations {

    /** Opens the view from no height to its full height. */
    public static void expand(View view) {
        // Exact parent width with unlimited height, so getMeasuredHeight gives the full wrapped
        // height the view opens to.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Height 0 is set before VISIBLE, so the view does not show at full size before the first
        // frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, view.getMeasuredHeight(), View.VISIBLE);
    }

    /** Closes the view to no height, then takes it out of the layout. */
    public static void collapse(View view) {
        animateHeight(view, view.getHeight(), 0, View.GONE);
    }

    private static void animateHeight(final View view, int fromHeight, int toHeight, final int endVisibility) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets a fixed pixel height and asks for layout, so the rows below move
                // with it.
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Back to WRAP_CONTENT at the end, so an opened view resizes with its content
                // later.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setVisibility(endVisibility);
            }
        });
        animator.start();
    }

    /** Fades the background from the first colour to the second when expanded, back otherwise. */
    public static void toggleColor(Context context, boolean expanded, View view, int fromColorRes, int toColorRes) {
        int from = context.getResources().getColor(fromColorRes);
        int to = context.getResources().getColor(toColorRes);
        // Expanded fades from the first colour to the second; collapsed runs the same pair
        // backwards.
        ObjectAnimator.ofArgb(view, "backgroundColor", expanded ? from : to, expanded ? to : from).start();
    }
}
