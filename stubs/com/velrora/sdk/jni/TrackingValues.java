// Stand-in for the AR engine's tracking values: the pose of a coordinate system as the camera sees it.
package com.velrora.sdk.jni;

public class TrackingValues
{
	final boolean tracking;
	final Vector3d translation;
	final Rotation rotation;

	public TrackingValues(boolean tracking, Vector3d translation, Rotation rotation)
	{
		this.tracking = tracking;
		this.translation = translation;
		this.rotation = rotation;
	}

	public boolean isTrackingState()
	{
		return tracking;
	}

	public Vector3d getTranslation()
	{
		return translation;
	}

	public Rotation getRotation()
	{
		return rotation;
	}
}
