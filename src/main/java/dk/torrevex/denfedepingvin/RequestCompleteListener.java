package dk.torrevex.denfedepingvin;

/**
 * Passes the picker captured at construction to handlePickerDone whenever onDoneButtonClicked() is invoked.
 */
final class RequestCompleteListener implements com.facebook.widget.PickerFragment.OnDoneButtonClickedListener
{
    final FacebookClass owner;
    private final com.facebook.widget.FriendPickerFragment picker;

    RequestCompleteListener(FacebookClass facebookClass, com.facebook.widget.FriendPickerFragment picker)
    {
        owner = facebookClass;
        this.picker = picker;
    }

    @Override
    public final void onDoneButtonClicked()
    {
        owner.handlePickerDone(picker);
    }
}
