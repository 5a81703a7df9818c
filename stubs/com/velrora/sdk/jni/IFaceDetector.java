// Stand-in for the AR engine's face detector interface, implemented on the Java side.
package com.velrora.sdk.jni;

public abstract class IFaceDetector
{
	public abstract void detect(Frame frame, FaceVector outFaces);
}
