/*
 * Handles clicks on the card by dismissing it, but only while the handler's activity has
 * modelTouched set; otherwise the click is ignored.
 */
package dk.torrevex.denfedepingvin;

import android.view.View;

final class CardClickListener implements View.OnClickListener
{
    final VelroraCallbackHandler owner;

    CardClickListener(VelroraCallbackHandler handler)
    {
        owner = handler;
    }

    @Override
    public final void onClick(View view)
    {
        if (owner.activity.modelTouched)
        {
            owner.activity.dismissCard();
        }

    }
}
