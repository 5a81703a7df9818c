// Stand-in for the AR engine's rotation, held as Euler angles in radians.
package com.velrora.sdk.jni;

public class Rotation
{
	final Vector3d angles;

	public Rotation(float x, float y, float z)
	{
		angles = new Vector3d(x, y, z);
	}

	public Vector3d getEulerAngleRadians()
	{
		return angles;
	}

	/** This rotation turned further by r (the angles add: exact for turns about one axis). */
	Rotation add(Rotation r)
	{
		return new Rotation(angles.x + r.angles.x, angles.y + r.angles.y, angles.z + r.angles.z);
	}
}
