/*
 * Reports a finished request to the owner's showPostResult under the photo_post string label,
 * along with the response's graph object and error.
 */
package dk.torrevex.denfedepingvin;

import com.facebook.Request;
import com.facebook.Response;

final class PhotoPostListener implements Request.Callback
{
    final FacebookClass owner;

    PhotoPostListener(FacebookClass facebookClass)
    {
        owner = facebookClass;
    }

    @Override
    public final void onCompleted(Response result)
    {
        owner.showPostResult(owner.getString(R.string.photo_post), result.getGraphObject(), result.getError());
    }
}
