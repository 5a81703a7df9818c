package dk.torrevex.denfedepingvin;

import android.util.Log;
import android.view.View;

import com.velrora.sdk.VelroraDebug;
import com.velrora.sdk.jni.IGeometry;
import com.velrora.sdk.jni.IVelroraSDKCallback;

import java.io.File;

/**
 * Receives Velrora SDK callbacks and acts on the owning ArActivity's flags and views.
 */
final class VelroraCallbackHandler  extends IVelroraSDKCallback
{
    final ArActivity activity;
    VelroraCallbackHandler (ArActivity arActivity)
    {
        super();
        activity = arActivity;
    }

    @Override
    public final void onAnimationEnd(IGeometry geometry, String animationName)
    {
        String[] takes = new String[]{"Take 001", "Take 002", "Take 003", "Take 004"};
        double random = Math.random();
        // The card is revealed only after the model has been touched; otherwise an ended animation
        // changes nothing.
        if (activity.modelTouched)
        {
            if(ArActivity.debugLogging) Log.d("onAnimationEnd", "show downloaded card now");
            // Slide the downloaded card into view and make it clickable
            View card = activity.findViewById(R.id.myCard);
            // Slides to x 0, y 20 at full opacity; the card is clickable at once, before the slide
            // finishes.
            card.animate().x(0.0F).y(20.0F).alpha(1.0F);
            card.setClickable(true);
            card.setOnClickListener(new CardClickListener(this));
        }
    }

    @Override
    public final void onInstantTrackingEvent(boolean success, File file)
    {
        if (success)
        {
            // A new tracking file is applied only while trackingEnabled is set, but any success makes
            // the model visible.
            if (activity.trackingEnabled)
            {
                VelroraDebug.log("VelroraSDKCallbackHandler.onInstantTrackingEvent: " + file.getPath());
                activity.velroraSDK.setTrackingConfiguration(file);
            }

            activity.model.setVisible(true);
        }
        else
        {
            VelroraDebug.log(Log.ERROR, "Failed to create instant tracking configuration!");
        }

    }

    @Override
    public final void onSDKReady()
    {
        // View changes must run on the UI thread, so the GUI reveal is posted there.
        activity.runOnUiThread(new ShowGuiRunnable(this));
    }
}
