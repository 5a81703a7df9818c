/*
 * Forwards each click on its view to the owner's onClickPhoto, whichever view was clicked.
 */
package dk.torrevex.denfedepingvin;

import android.view.View;

final class FacebookPhotoClickListener implements View.OnClickListener
{
    final FacebookClass owner;

    FacebookPhotoClickListener(FacebookClass facebookClass)
    {
        owner = facebookClass;
    }

    @Override
    public final void onClick(View view)
    {
        owner.onClickPhoto();
    }
}
