/*
 * Makes the activity's GUI view visible; it is posted through runOnUiThread so that the view
 * change runs on the UI thread.
 */
package dk.torrevex.denfedepingvin;

import android.view.View;

final class ShowGuiRunnable implements Runnable
{
    final VelroraCallbackHandler owner;

    ShowGuiRunnable(VelroraCallbackHandler handler)
    {
        owner = handler;
    }

    @Override
    public final void run()
    {
        owner.activity.mGUIView.setVisibility(View.VISIBLE);
    }
}
