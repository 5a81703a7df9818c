// Stand-in for the AR engine's detected face.
package com.velrora.sdk.jni;

public class Face
{
}
