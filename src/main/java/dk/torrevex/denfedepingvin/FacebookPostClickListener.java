/*
 * Forwards each click on its view to the owner's onClickPost, whichever view was clicked.
 */
package dk.torrevex.denfedepingvin;

import android.view.View;

final class FacebookPostClickListener implements View.OnClickListener
{
    final FacebookClass owner;

    FacebookPostClickListener(FacebookClass facebookClass)
    {
        owner = facebookClass;
    }

    @Override
    public final void onClick(View view)
    {
        owner.onClickPost();
    }
}
