package dk.torrevex.denfedepingvin;

final class SessionStateListener implements com.facebook.widget.aq
{
    final FacebookClass owner;

    SessionStateListener(FacebookClass facebookClass)
    {
        owner = facebookClass;
    }

    @Override
    public final void a(com.facebook.c.k newUser)
    {
        // The user is assigned first so both calls that follow see the new value.
        owner.user = newUser;
        owner.updateUi();
        owner.handlePendingAction();
    }
}
