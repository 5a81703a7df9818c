// Stand-in for the AR engine's callback: the engine reports readiness, ended animations and instant tracking.
package com.velrora.sdk.jni;

import java.io.File;

public abstract class IVelroraSDKCallback
{
	public void onSDKReady()
	{
	}

	public void onAnimationEnd(IGeometry geometry, String animationName)
	{
	}

	public void onInstantTrackingEvent(boolean success, File file)
	{
	}

	/** Nothing native to free in the stand-in. */
	public void delete()
	{
	}
}
