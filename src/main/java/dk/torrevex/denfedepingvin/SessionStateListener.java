/*
 * When the login button fetches user info, stores the user on the owner first, so that updateUi
 * and then handlePendingAction both see it.
 */
package dk.torrevex.denfedepingvin;

final class SessionStateListener implements com.facebook.widget.LoginButton.UserInfoChangedCallback
{
    final FacebookClass owner;

    SessionStateListener(FacebookClass facebookClass)
    {
        owner = facebookClass;
    }

    @Override
    public final void onUserInfoFetched(com.facebook.model.GraphUser newUser)
    {
        owner.user = newUser;
        owner.updateUi();
        owner.handlePendingAction();
    }
}
