/*
 * Forwards each session status change to the owner's handleSessionStateChange, passing the state
 * and exception but not the Session that raised it.
 */
package dk.torrevex.denfedepingvin;

import com.facebook.Session;
import com.facebook.SessionState;

final class RequestErrorListener implements Session.StatusCallback
{
    final FacebookClass owner;

    RequestErrorListener(FacebookClass facebookClass)
    {
        owner = facebookClass;
    }

    @Override
    public final void call(Session source, SessionState state, Exception exception)
    {
        owner.handleSessionStateChange(state, exception);
    }
}
