package dk.torrevex.denfedepingvin;

import com.facebook.widget.bl;

/**
 * Forwards the stored picker to handleSelectionDone unconditionally, unlike
 * ConditionalLoginListener, which checks first.
 */
final class LoginCompleteListener implements com.facebook.widget.bf
{
    final FacebookClass owner;
    private final bl picker;

    LoginCompleteListener(FacebookClass facebookClass, bl picker)
    {
        owner = facebookClass;
        this.picker = picker;
    }

    @Override
    public final void a()
    {
        owner.handleSelectionDone(picker);
    }
}
