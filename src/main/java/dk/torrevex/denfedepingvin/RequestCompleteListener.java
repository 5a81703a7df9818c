package dk.torrevex.denfedepingvin;

/**
 * Passes the picker captured at construction to handlePickerDone whenever a() is invoked.
 */
final class RequestCompleteListener implements com.facebook.widget.bf
{
    final FacebookClass owner;
    private final com.facebook.widget.g picker;

    RequestCompleteListener(FacebookClass facebookClass, com.facebook.widget.g picker)
    {
        owner = facebookClass;
        this.picker = picker;
    }

    @Override
    public final void a()
    {
        owner.handlePickerDone(picker);
    }
}
