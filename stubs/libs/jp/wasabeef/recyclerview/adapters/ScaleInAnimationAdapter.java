// Replacement of the recyclerview-animators library (adapters), written for this app.
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Rows grow from half size to full size the first time they are bound.
 */
public class ScaleInAnimationAdapter extends AnimationAdapter {

    public ScaleInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected Animator createAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f));
        return set;
    }

    @Override
    protected void clear(View view) {
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
