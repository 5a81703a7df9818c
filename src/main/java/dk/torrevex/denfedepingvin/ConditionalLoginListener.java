package dk.torrevex.denfedepingvin;

import com.facebook.widget.PickerFragment;
import com.facebook.widget.PlacePickerFragment;

final class ConditionalLoginListener implements PickerFragment.OnSelectionChangedListener
{
    final FacebookClass owner;
    private final PlacePickerFragment picker;

    ConditionalLoginListener(FacebookClass facebookClass, PlacePickerFragment picker)
    {
        owner = facebookClass;
        this.picker = picker;
    }

    @Override
    public final void onSelectionChanged()
    {
        // A null from getSelection() skips handleSelectionDone, so the owner is only called with a non-null
        // value there.
        if (picker.getSelection() != null)
        {
            owner.handleSelectionDone(picker);
        }

    }
}
