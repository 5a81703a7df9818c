/*
 * Attaches to view animations for the activity but reacts to none of their events; every callback
 * is empty, so start, repeat and end change nothing.
 */
package dk.torrevex.denfedepingvin;

import android.view.animation.Animation;

final class PenguinAnimationListener implements Animation.AnimationListener
{
    final FedepingvinActivity activity;

    PenguinAnimationListener(FedepingvinActivity fedepingvinActivity)
    {
        activity = fedepingvinActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
