/*
 * Shows a short toast for each picker error, with the error's message filled into the exception
 * string resource.
 */
package dk.torrevex.denfedepingvin;

import android.widget.Toast;

import com.facebook.widget.PickerFragment;

final class ExceptionToastListener implements PickerFragment.OnErrorListener
{
    final FacebookClass owner;

    ExceptionToastListener(FacebookClass facebookClass)
    {
        owner = facebookClass;
    }

    @Override
    public final void onError(com.facebook.FacebookException error)
    {
        // The error text fills the exception string's format argument.
        String text = owner.getString(R.string.exception, error.getMessage());
        // The owner serves as the Context here, as it does for getString above.
        Toast.makeText(owner, text, Toast.LENGTH_SHORT).show();
    }
}
