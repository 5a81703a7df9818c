package dk.torrevex.denfedepingvin;

import com.facebook.widget.bh;
import com.facebook.widget.bl;

final class ConditionalLoginListener implements bh
{
    final FacebookClass owner;
    private final bl picker;

    ConditionalLoginListener(FacebookClass facebookClass, bl picker)
    {
        owner = facebookClass;
        this.picker = picker;
    }

    @Override
    public final void a()
    {
        // A null from a() skips handleSelectionDone, so the owner is only called with a non-null
        // value there.
        if (picker.a() != null)
        {
            owner.handleSelectionDone(picker);
        }

    }
}
