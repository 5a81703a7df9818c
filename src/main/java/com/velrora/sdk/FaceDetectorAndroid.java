/*
 * Supplies a face detector for the native SDK interface whose detect call ignores the frame and
 * appends one newly constructed Face to the output vector on each call.
 */
package com.velrora.sdk;

import android.util.Log;

import com.velrora.sdk.jni.Face;
import com.velrora.sdk.jni.FaceVector;
import com.velrora.sdk.jni.Frame;
import com.velrora.sdk.jni.IFaceDetector;

/**
 * Face detector that reports a single default face for every frame.
 */
public class FaceDetectorAndroid extends IFaceDetector
{
	private FaceDetectorAndroid()
	{
		super();
		VelroraDebug.logPrivate(Log.DEBUG, "FaceDetectorAndroid created");
	}

	private static FaceDetectorAndroid createFaceDetectorAndroid()
	{
		return new FaceDetectorAndroid();
	}

	@Override
	public void detect(Frame frame, FaceVector outFaces)
	{
		Face face = new Face();

		// Appends without clearing, so any faces already in outFaces stay in front of this one.
		outFaces.add(face);
	}

}
