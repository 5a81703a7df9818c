// Stand-in for the AR engine's geometry: a model with its texture, scale, rotation and animations.
package com.velrora.sdk.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Log;

import com.velrora.sdk.VelroraDebug;

import java.io.File;
import java.util.Map;

public class IGeometry
{
	final Map<String, Integer> animations; // name -> length in frames, from the model file
	Bitmap texture;
	float scale = 1f;
	Rotation rotation = new Rotation(0f, 0f, 0f);
	float framesPerSecond = 25f;
	boolean visible = true;
	String animation; // the one playing, or null
	long animationEnd;

	IGeometry(Map<String, Integer> animations)
	{
		this.animations = animations;
	}

	public void setTexture(File file)
	{
		texture = BitmapFactory.decodeFile(file.getPath());
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	public void setRotation(Rotation rotation)
	{
		this.rotation = rotation;
	}

	public void setRotation(Rotation rotation, boolean relative)
	{
		this.rotation = relative ? this.rotation.add(rotation) : rotation;
	}

	public void setAnimationSpeed(float framesPerSecond)
	{
		this.framesPerSecond = framesPerSecond;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	/** Plays the named animation once, in place of the one playing; an unknown name plays nothing. */
	public void startAnimation(String name)
	{
		Integer frames = animations.get(name);
		if (frames == null)
		{
			VelroraDebug.logPrivate(Log.WARN, "No animation " + name);
			return;
		}
		animation = name;
		animationEnd = SystemClock.uptimeMillis() + (long) (frames * 1000 / framesPerSecond);
		VelroraDebug.logPrivate(Log.DEBUG, "Animation started: " + name);
		System.out.println("  model: " + name); // how the stand-in shows the animation
	}
}
