/*
 * Reports a finished request to the owner's showPostResult, passing the message given at
 * construction along with the response's graph object and error.
 */
package dk.torrevex.denfedepingvin;

import com.facebook.Request;
import com.facebook.Response;

final class NamedPostListener implements Request.Callback
{
    final FacebookClass owner;
    private final String message;

    NamedPostListener(FacebookClass facebookClass, String postMessage)
    {
        owner = facebookClass;
        message = postMessage;
    }

    @Override
    public final void onCompleted(Response result)
    {
        owner.showPostResult(message, result.getGraphObject(), result.getError());
    }
}
