// Stand-in for the AR engine: tracking configuration, geometries, the tracked pose (its camera input) and the camera.
package com.velrora.sdk.jni;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;

import com.velrora.sdk.ARViewActivity;
import com.velrora.sdk.VelroraDebug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class IVelroraSDKAndroid
{
	private static final TrackingValues NOT_TRACKING = new TrackingValues(false, new Vector3d(0f, 0f, 0f), new Rotation(0f, 0f, 0f));
	final Camera camera = Camera.open();
	final List<IGeometry> geometries = new ArrayList<IGeometry>();
	IVelroraSDKCallback callback;
	boolean configured;
	TrackingValues pose = NOT_TRACKING;

	/** The camera that the engine of this activity takes its picture from. */
	public static Camera getCamera(Activity activity)
	{
		return ((ARViewActivity) activity).velroraSDK.camera;
	}

	/** Takes a tracking configuration: an XML file whose root is TrackingData; its target is coordinate system 1. */
	public boolean setTrackingConfiguration(File file)
	{
		try
		{
			configured = "TrackingData".equals(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(file).getDocumentElement().getNodeName());
		}
		catch (Exception e)
		{
			configured = false;
		}
		return configured;
	}

	/** Loads a model file: one line per animation, its name and its length in frames. Null if unreadable. */
	public IGeometry createGeometry(File file)
	{
		Map<String, Integer> animations = new HashMap<String, Integer>();
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(file));
			for (String line; (line = in.readLine()) != null;)
			{
				line = line.trim();
				int space = line.lastIndexOf(' ');
				if (space > 0)
					animations.put(line.substring(0, space), Integer.valueOf(line.substring(space + 1)));
			}
			in.close();
		}
		catch (Exception e)
		{
			VelroraDebug.printStackTrace(Log.ERROR, e);
			return null;
		}
		IGeometry geometry = new IGeometry(animations);
		geometries.add(geometry);
		return geometry;
	}

	public TrackingValues getTrackingValues(int coordinateSystem)
	{
		return configured && coordinateSystem == 1 ? pose : NOT_TRACKING;
	}

	/** The camera input: whether the target is seen, and its pose (translation in mm, rotation). */
	public void setTrackedPose(boolean tracking, Vector3d translation, Rotation rotation)
	{
		pose = new TrackingValues(tracking, translation, rotation);
	}

	public void registerCallback(IVelroraSDKCallback callback)
	{
		this.callback = callback;
	}

	/** One frame: reports each animation that has played to its end. */
	public void update()
	{
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < geometries.size(); i++)
		{
			IGeometry g = geometries.get(i);
			if (g.animation != null && now >= g.animationEnd)
			{
				String name = g.animation;
				g.animation = null;
				if (callback != null)
					callback.onAnimationEnd(g, name);
			}
		}
	}

	/** Draws each shown geometry (visible, on a tracked target) as its texture in the middle of the picture. */
	public void draw(Canvas canvas, int width, int height)
	{
		Paint paint = new Paint();
		paint.setColor(0xFFFFA000);
		for (IGeometry g : geometries)
		{
			RectF r = screenRect(g, width, height);
			if (r == null)
				continue;
			canvas.save();
			canvas.rotate((float) Math.toDegrees(g.rotation.angles.z), r.centerX(), r.centerY());
			if (g.texture != null)
				canvas.drawBitmap(g.texture, null, r, null);
			else
				canvas.drawRect(r, paint);
			canvas.restore();
		}
	}

	/** The shown geometry at a point of the picture, or null. */
	public IGeometry getGeometryAt(float x, float y, int width, int height)
	{
		for (IGeometry g : geometries)
		{
			RectF r = screenRect(g, width, height);
			if (r != null && r.contains(x, y))
				return g;
		}
		return null;
	}

	private RectF screenRect(IGeometry g, int width, int height)
	{
		if (!g.visible || !getTrackingValues(1).isTrackingState())
			return null;
		float half = Math.min(width, height) * g.scale / 2f;
		return new RectF(width / 2f - half, height / 2f - half, width / 2f + half, height / 2f + half);
	}

	public void release()
	{
		callback = null;
		camera.release();
	}
}
