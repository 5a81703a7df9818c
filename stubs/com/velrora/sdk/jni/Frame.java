// Stand-in for the AR engine's camera frame handed to a face detector.
package com.velrora.sdk.jni;

public class Frame
{
}
