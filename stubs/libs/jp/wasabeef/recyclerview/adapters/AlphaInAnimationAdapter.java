// Replacement of the recyclerview-animators library (adapters), written for this app.
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Rows fade in (alpha 0 to 1) the first time they are bound.
 */
public class AlphaInAnimationAdapter extends AnimationAdapter {

    public AlphaInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected Animator createAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    }

    @Override
    protected void clear(View view) {
        view.setAlpha(1f);
    }
}
