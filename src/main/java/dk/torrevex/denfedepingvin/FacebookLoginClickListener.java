/*
 * Forwards each click on its view to the owner's onClickLogin, whichever view was clicked.
 */
package dk.torrevex.denfedepingvin;

import android.view.View;

final class FacebookLoginClickListener implements View.OnClickListener
{
    final FacebookClass owner;

    FacebookLoginClickListener(FacebookClass facebookClass)
    {
        owner = facebookClass;
    }

    @Override
    public final void onClick(View view)
    {
        owner.onClickLogin();
    }
}
