package dk.torrevex.denfedepingvin;

import android.view.View;

/**
 * Keeps the fragment manager passed in; a() only ever makes mainLayout visible and never hides it.
 */
final class FragmentVisibilityListener implements android.support.v4.app.v
{
    final FacebookClass owner;
    private final android.support.v4.app.u backStack;

    FragmentVisibilityListener(FacebookClass facebookClass, android.support.v4.app.u fragmentManager)
    {
        owner = facebookClass;
        backStack = fragmentManager;
    }

    @Override
    public final void a()
    {
        // Show the main layout again once no fragments are left on the back stack
        if (backStack.d() == 0)
        {
            owner.mainLayout.setVisibility(View.VISIBLE);
        }

    }
}
