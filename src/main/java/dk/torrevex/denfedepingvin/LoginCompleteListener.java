/*
 * When the picker's Done button is pressed, hands the picker captured at construction to the
 * owner's handleSelectionDone, without checking whether anything is selected.
 */
package dk.torrevex.denfedepingvin;

import com.facebook.widget.PlacePickerFragment;

final class LoginCompleteListener implements com.facebook.widget.PickerFragment.OnDoneButtonClickedListener
{
    final FacebookClass owner;
    private final PlacePickerFragment picker;

    LoginCompleteListener(FacebookClass facebookClass, PlacePickerFragment picker)
    {
        owner = facebookClass;
        this.picker = picker;
    }

    @Override
    public final void onDoneButtonClicked()
    {
        owner.handleSelectionDone(picker);
    }
}
