// Stand-in for the AR engine's 3D vector (translations and Euler angles).
package com.velrora.sdk.jni;

public class Vector3d
{
	final float x, y, z;

	public Vector3d(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getZ()
	{
		return z;
	}

	public float norm()
	{
		return (float) Math.sqrt(x * x + y * y + z * z);
	}
}
