// Stand-in for the AR engine's list of detected faces.
package com.velrora.sdk.jni;

import java.util.ArrayList;

public class FaceVector extends ArrayList<Face>
{
}
