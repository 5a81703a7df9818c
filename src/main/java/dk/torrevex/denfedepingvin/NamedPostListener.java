package dk.torrevex.denfedepingvin;

import com.facebook.bl;
import com.facebook.bz;

final class NamedPostListener implements bl
{
    final FacebookClass owner;
    private final String message;

    NamedPostListener(FacebookClass facebookClass, String postMessage)
    {
        owner = facebookClass;
        message = postMessage;
    }

    @Override
    public final void a(bz result)
    {
        // Like PhotoPostListener, but labels the result with the message given at construction.
        owner.showPostResult(message, result.b(), result.a());
    }
}
