package dk.torrevex.denfedepingvin;

import android.app.FragmentManager;
import android.view.View;

/**
 * Keeps the fragment manager passed in; onBackStackChanged() only ever makes mainLayout visible and never hides it.
 */
final class FragmentVisibilityListener implements FragmentManager.OnBackStackChangedListener
{
    final FacebookClass owner;
    private final FragmentManager backStack;

    FragmentVisibilityListener(FacebookClass facebookClass, FragmentManager fragmentManager)
    {
        owner = facebookClass;
        backStack = fragmentManager;
    }

    @Override
    public final void onBackStackChanged()
    {
        // Show the main layout again once no fragments are left on the back stack
        if (backStack.getBackStackEntryCount() == 0)
        {
            owner.mainLayout.setVisibility(View.VISIBLE);
        }

    }
}
