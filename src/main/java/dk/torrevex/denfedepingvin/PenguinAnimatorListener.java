/*
 * Restores the penguin scene when a property animation ends, choosing what to reset from the
 * activity's static aniStep and then setting the static animationBusy flag to 0. Steps 0 to 3 put
 * the iceflake image back on the ice view. Steps 4, 5 and 7 to 9 restore the penguin image and
 * reset the scale, translation or rotation that each step lists. For steps 6, 8 and 9 a set
 * animationPending flag starts one follow-up animation instead, and setting it back to 0 lets only
 * one such chain run. Start, cancel and repeat events are ignored.
 */
package dk.torrevex.denfedepingvin;

import android.animation.Animator;
import android.widget.ImageView;

final class PenguinAnimatorListener implements android.animation.Animator.AnimatorListener
{
    final FedepingvinActivity activity;

    PenguinAnimatorListener(FedepingvinActivity fedepingvinActivity)
    {
        activity = fedepingvinActivity;
    }

    @Override
    public final void onAnimationCancel(Animator animator)
    {
    }

    // Resets the ice or penguin view after an animation step; steps 6 and 8
    // start a follow-up animation instead when one is pending.
    @Override
    public final void onAnimationEnd(Animator animator)
    {
        // Looked up again on every end, before the branch, so every step below uses the view found
        // by id; steps 0 to 3 do not touch it here.
        activity.penguView = (ImageView) activity.findViewById(R.id.ImageViewPengu);
        if (FedepingvinActivity.aniStep == 0)
        {
            // Steps 0 to 3 share this reset: iceView is looked up again and gets its iceflake
            // image back.
            activity.iceView = (ImageView) activity.findViewById(R.id.ImageViewIce);
            activity.iceView.setImageResource(R.drawable.iceflake);
            FedepingvinActivity.animationBusy = 0;
        }
        else if (FedepingvinActivity.aniStep == 1)
        {
            activity.iceView = (ImageView) activity.findViewById(R.id.ImageViewIce);
            activity.iceView.setImageResource(R.drawable.iceflake);
            FedepingvinActivity.animationBusy = 0;
        }
        else if (FedepingvinActivity.aniStep == 2)
        {
            activity.iceView = (ImageView) activity.findViewById(R.id.ImageViewIce);
            activity.iceView.setImageResource(R.drawable.iceflake);
            FedepingvinActivity.animationBusy = 0;
        }
        else if (FedepingvinActivity.aniStep == 3)
        {
            activity.iceView = (ImageView) activity.findViewById(R.id.ImageViewIce);
            activity.iceView.setImageResource(R.drawable.iceflake);
            FedepingvinActivity.animationBusy = 0;

        }
        else if (FedepingvinActivity.aniStep == 4)
        {
            // Step 4 resets only vertical scale and rotation, leaving horizontal scale and both
            // translations as they are.
            activity.penguView.setImageResource(R.drawable.penguin);
            activity.penguView.setScaleY(1F);
            activity.penguView.setRotation(0F);
            FedepingvinActivity.animationBusy = 0;

        }
        else if (FedepingvinActivity.aniStep == 5)
        {
            // Step 5 also sets both translations back to 0 but leaves horizontal scale untouched.
            activity.penguView.setImageResource(R.drawable.penguin);
            activity.penguView.setScaleY(1F);
            activity.penguView.setTranslationX(0F);
            activity.penguView.setTranslationY(0F);
            activity.penguView.setRotation(0F);
            FedepingvinActivity.animationBusy = 0;

        }
        else if (FedepingvinActivity.aniStep == 7)
        {
            // Step 7 returns every transform to neutral: both scales to 1, both translations to 0,
            // rotation to 0.
            activity.penguView.setImageResource(R.drawable.penguin);
            activity.penguView.setScaleX(1F);
            activity.penguView.setScaleY(1F);
            activity.penguView.setTranslationX(0F);
            activity.penguView.setTranslationY(0F);
            activity.penguView.setRotation(0F);
            FedepingvinActivity.animationBusy = 0;

        }
        else if (FedepingvinActivity.aniStep == 6)
        {
            // With a bounce pending, playBounce starts it and the flag drops to 0 before
            // returning, so here neither animationBusy is cleared nor the penguin reset.
            if (FedepingvinActivity.animationPending == 1)
            {
                activity.playBounce();
                FedepingvinActivity.animationPending = 0;
                return;
            }

            // With nothing pending, step 6 gets the same full reset as step 7.
            activity.penguView.setImageResource(R.drawable.penguin);
            activity.penguView.setScaleX(1F);
            activity.penguView.setScaleY(1F);
            activity.penguView.setTranslationX(0F);
            activity.penguView.setTranslationY(0F);
            activity.penguView.setRotation(0F);
            FedepingvinActivity.animationBusy = 0;
        }
        else
        {
            // 9 follows the ninth trick and gets the same reset as 8. Any value outside 0 to 9
            // returns without clearing animationBusy.
            if (FedepingvinActivity.aniStep != 8 && FedepingvinActivity.aniStep != 9)
            {
                return;
            }

            // Same chaining as step 6, with playBlink as the follow-up animation.
            if (FedepingvinActivity.animationPending == 1)
            {
                activity.playBlink();
                FedepingvinActivity.animationPending = 0;
                return;
            }

            activity.penguView.setImageResource(R.drawable.penguin);
            activity.penguView.setScaleX(1F);
            activity.penguView.setScaleY(1F);
            activity.penguView.setTranslationX(0F);
            activity.penguView.setTranslationY(0F);
            activity.penguView.setRotation(0F);
            FedepingvinActivity.animationBusy = 0;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator)
    {
    }

    @Override
    public final void onAnimationStart(Animator animator)
    {
    }
}
