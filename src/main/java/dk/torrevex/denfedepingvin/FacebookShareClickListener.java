/*
 * Forwards each click on its view to the owner's onClickShare, whichever view was clicked.
 */
package dk.torrevex.denfedepingvin;

import android.view.View;

final class FacebookShareClickListener implements View.OnClickListener
{
    final FacebookClass owner;

    FacebookShareClickListener(FacebookClass facebookClass)
    {
        owner = facebookClass;
    }

    @Override
    public final void onClick(View view)
    {
        owner.onClickShare();
    }
}
