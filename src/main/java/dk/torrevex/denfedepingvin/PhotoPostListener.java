package dk.torrevex.denfedepingvin;

import com.facebook.bl;
import com.facebook.bz;

final class PhotoPostListener implements bl
{
    final FacebookClass owner;

    PhotoPostListener(FacebookClass facebookClass)
    {
        owner = facebookClass;
    }

    @Override
    public final void a(bz result)
    {
        // Labels the result with the photo_post string instead of a caller-supplied message.
        owner.showPostResult(owner.getString(R.string.photo_post), result.b(), result.a());
    }
}
