// Stand-in for the AR engine's activity: a plain view stands for the camera picture, with the GUI layout over it.
package com.velrora.sdk;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.velrora.sdk.jni.IGeometry;
import com.velrora.sdk.jni.IVelroraSDKAndroid;
import com.velrora.sdk.jni.IVelroraSDKCallback;

public abstract class ARViewActivity extends Activity
{
	private static final long FRAME_MS = 33;

	public IVelroraSDKAndroid velroraSDK;
	public View mGUIView;
	private View cameraView;
	private boolean contentsLoaded;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable()
	{
		@Override
		public void run()
		{
			velroraSDK.update();
			onDrawFrame();
			cameraView.invalidate();
			handler.postDelayed(this, FRAME_MS);
		}
	};

	protected abstract int getGUILayout();

	protected abstract IVelroraSDKCallback getVelroraSDKCallbackHandler();

	/** Called once, when the engine is up, before onSDKReady. */
	protected abstract void loadContents();

	/** Called for each frame, after the engine has moved its animations on. */
	public void onDrawFrame()
	{
	}

	/** Called when a touch lands on a shown geometry. */
	protected void onGeometryTouched(IGeometry geometry)
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		velroraSDK = new IVelroraSDKAndroid();
		FrameLayout root = new FrameLayout(this);
		cameraView = new View(this)
		{
			@Override
			protected void onDraw(Canvas canvas)
			{
				velroraSDK.draw(canvas, getWidth(), getHeight());
			}

			@Override
			public boolean onTouchEvent(MotionEvent event)
			{
				IGeometry geometry = velroraSDK.getGeometryAt(event.getX(), event.getY(), getWidth(), getHeight());
				if (geometry != null && event.getAction() == MotionEvent.ACTION_DOWN)
					onGeometryTouched(geometry);
				return geometry != null;
			}
		};
		cameraView.setBackgroundColor(0xFF304050);
		root.addView(cameraView);
		mGUIView = getLayoutInflater().inflate(getGUILayout(), root, false);
		mGUIView.setVisibility(View.INVISIBLE); // until the app shows it on onSDKReady
		root.addView(mGUIView);
		setContentView(root);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		velroraSDK.registerCallback(getVelroraSDKCallbackHandler());
		if (!contentsLoaded)
		{
			contentsLoaded = true;
			loadContents();
			getVelroraSDKCallbackHandler().onSDKReady();
		}
		handler.postDelayed(frame, FRAME_MS);
	}

	@Override
	protected void onPause()
	{
		handler.removeCallbacks(frame);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		handler.removeCallbacks(frame);
		velroraSDK.release();
		super.onDestroy();
	}
}
