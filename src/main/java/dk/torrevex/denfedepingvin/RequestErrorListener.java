package dk.torrevex.denfedepingvin;

import com.facebook.cd;
import com.facebook.cs;
import com.facebook.cx;

final class RequestErrorListener implements cs
{
    final FacebookClass owner;

    RequestErrorListener(FacebookClass facebookClass)
    {
        owner = facebookClass;
    }

    @Override
    public final void a(cd source, cx state, Exception exception)
    {
        // The source argument is dropped; only the state and exception reach the owner.
        owner.handleSessionStateChange(state, exception);
    }
}
