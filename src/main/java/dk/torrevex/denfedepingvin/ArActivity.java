/*
 * Runs an AR screen that places an animated penguin model on a tracked target and reacts to how
 * far the camera is from it. loadContents copies the target image, texture, tracking configuration
 * and model from assets into the cache directory, hands them to the SDK, sets a camera recording
 * hint and starts loading a random card image. Each onDrawFrame reads tracking values for
 * coordinate system 1, turns the model once per tracking acquisition, and starts a sound and
 * animation on approach. Touching the model stops these reactions until dismissCard clears
 * modelTouched, while nearPenguin, rotationApplied and appliedRotation carry state between frames.
 */
package dk.torrevex.denfedepingvin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.velrora.sdk.ARViewActivity;
import com.velrora.sdk.VelroraDebug;
import com.velrora.sdk.jni.IGeometry;
import com.velrora.sdk.jni.IVelroraSDKAndroid;
import com.velrora.sdk.jni.IVelroraSDKCallback;
import com.velrora.sdk.jni.Rotation;
import com.velrora.sdk.jni.TrackingValues;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ArActivity extends ARViewActivity
{
		//Debugging flag - if true, I log:
		static boolean debugLogging = true;
		private Rotation initialRotation;
		/**
		 * Half of this value is the target z angle; onDrawFrame turns the model so its tracked z
		 * angle plus the applied turn reaches it.
		 */
		float rotationOffset = 3f;
		
		/**
		 * Running total of the z turn already given to the model, so a new acquisition adds only
		 * the difference.
		 */
		float appliedRotation = 0;
		boolean trackingEnabled =true;
		/**
		 * Cleared whenever tracking is lost, which makes the next tracked frame compute a fresh
		 * base rotation.
		 */
		boolean rotationApplied = false;
		boolean unusedFlag = false;
		
		//Audio on penguin approach
		MediaPlayer player;
		
		
		/**
		* The real callback of the VelroraSDKCallbackHandler
		*/
		private VelroraCallbackHandler sdkCallbackHandler;
		
		
		/**
		* The model
		*/
		IGeometry model;
		
		@Override
		protected int getGUILayout()
		{
			return R.layout.tutorial_hello_world;
		}
	
		
		@Override
		protected IVelroraSDKCallback getVelroraSDKCallbackHandler()
		{
			// Created in onCreate and released in onDestroy, so it is null before onCreate and
			// after onDestroy.
			return sdkCallbackHandler;
		}
		
		public void onButtonClick(View v)
		{
			finish();
		}
		
		public void onExitButtonClick(View v) {
			finish();
		}
	
		
		/**
		* Load contents
		*/
		@Override
		protected void loadContents()
		{
			// One try covers every asset step, so the first copy that throws skips the remaining
			// asset setup but the camera and card steps below still run.
			try
			{
				//extract all the assets
				copyAssetToCache(getApplicationContext(), "dfp_target.png");
				
				File penguinTexture=		copyAssetToCache(getApplicationContext(), "denFedePingvin.png");
				
				
				if(penguinTexture==null)
				{
					Log.e("Velrora","getArFile failed for denFedePingvin.png");
				}
				
				File trackingFile =		copyAssetToCache(getApplicationContext(), "TrackingData_denFedePingvin.xml");
				if(trackingFile!=null)
				{
					if(debugLogging)Log.d("Velrora","Velrora: trackingfile extracted!");
					// Assigning tracking configuration
					boolean result =velroraSDK.setTrackingConfiguration(trackingFile);
					if(result)
					{
						if(debugLogging)Log.d("Velrora","Velrora: trackingfile loaded");
					}
					else		
					{
						if(debugLogging)Log.e("Velrora","Velrora: trackingfile == NULL!!");
					}
				}
				else
				{
					if(debugLogging)Log.e("Velrora","Velrora: trackingfile extraction failed!");
				}
					
				//get the model
				File model=copyAssetToCache(getApplicationContext(),"denFedePingvin.mfbx");
				if (model != null)
				{
					if(debugLogging)Log.d("Velrora","Velrora: model!=null");
					// The texture is set only after geometry creation succeeds; a missing texture
					// file still reaches setTexture as null.
					this.model = velroraSDK.createGeometry(model);
					
					
					if (this.model != null)
					{
						this.model.setTexture(penguinTexture);
						// Set geometry properties
						Log.d("Velrora","Velrora: setting scale");
						this.model.setScale(0.4f);
						// A quarter turn about the first axis, applied before any tracking-based z
						// turn from onDrawFrame.
						this.model.setRotation(new Rotation((float)Math.PI / 2f, 0.0f, 0.0f)); //90 degrees
						this.model.setAnimationSpeed(24);
						
					}
					else
						VelroraDebug.log(Log.ERROR, "Error loading geometry: "+model);
					
					
				}
				else
				{
					if(debugLogging)Log.e("Velrora","Velrora: Model == NULL");
				}
			}
			catch (Exception e)
			{
				VelroraDebug.printStackTrace(Log.ERROR, e);
			}
			
			Camera cam = IVelroraSDKAndroid.getCamera(this);
			
			Camera.Parameters params = cam.getParameters();
			
			if(debugLogging)Log.d("AR","AR WhiteBlance:"+params.getWhiteBalance());
			if(debugLogging)Log.d("AR","AR Auto:"+params.getAutoWhiteBalanceLock());
			params = cam.getParameters();
			if(debugLogging)Log.i("AR","AR Supported Exposure Modes:"+params.get("exposure-mode-values"));
			if(debugLogging)Log.i("AR","AR Supported White Balance Modes:"+params.get("whitebalance-values"));
			if(debugLogging)Log.i("AR", "AR Exposure setting = " + params.get("exposure"));
			if(debugLogging)Log.i("AR", "AR White Balance setting = " + params.get("whitebalance"));
			
			// Parameters are fetched fresh, changed and written back as a whole, so the recording
			// hint is the only change sent to the camera.
			params = cam.getParameters();
			params.setRecordingHint(true);
			cam.setParameters(params);
			
			//Choose one of the card images and load it into myCard:
			loadCardImage();
			
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			try {
				this.model=null;
				// Built before loadContents and onDrawFrame can ask the base activity for it
				// through getVelroraSDKCallbackHandler.
				sdkCallbackHandler = new VelroraCallbackHandler(this);
				nearPenguin=false;
				// MediaPlayer.create returns an already prepared player
				player=MediaPlayer.create(this, R.raw.wuhuu);
				
				
				}
			catch(Exception ex)
			{
				// A null player is tolerated later because player.start() in onDrawFrame and
				// release() in onDestroy are both wrapped in catch blocks.
				player=null;
			}
		}
		
		
		
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        sdkCallbackHandler.delete();
	        sdkCallbackHandler = null;
	        try
	        {
	        	this.player.release();
	        }
	        	catch(Exception ex)
	        	{
	        		
	        	}
	    }
		
		boolean nearPenguin;
		boolean modelTouched;
		/**
		 * Writes the asset into the app cache under the same name, replacing any earlier copy, and
		 * returns that file or throws an IOException naming the asset.
		 */
		private static File copyAssetToCache(Context context, String assetName)
		        throws IOException {
		    File cacheFile = new File(context.getCacheDir(), assetName);
		    
		    try {
		        InputStream inputStream = context.getAssets().open(assetName);
		        try {
		            FileOutputStream outputStream = new FileOutputStream(cacheFile);
		            try {
		                byte buf[] = new byte[1024];
		                int len;
		                // Copies in 1024-byte chunks until read returns 0 or -1 at end of stream.
		                while((len = inputStream.read(buf)) > 0) {
		                    outputStream.write(buf, 0, len);
		                }
		            }
		            finally {
		                outputStream.close();
		            }
		        }
		        finally {
		            inputStream.close();
		            if(debugLogging)Log.d("getArFile","Copied asset file " + assetName + " to cache:" + cacheFile.getAbsolutePath());
		        }        
		    }   
		    catch (IOException e) {   
		        throw new IOException("Could not open file " + assetName, e);
		    }
		    
		    return cacheFile;
		}
		
		@Override
		public void onDrawFrame()
		{
			super.onDrawFrame();
			// get the tracking values of coordinate system 1
			
			if(modelTouched==false)
			{
				// Read only while the model is untouched, so touching it stops rotation, sounds
				// and animations until dismissCard.
				TrackingValues tv = velroraSDK.getTrackingValues(1);
			
				if(tv.isTrackingState() && (modelTouched==false))
				{
					//Rotate the model once around the z-axis on first track:
					
					if(!rotationApplied)
					{
						initialRotation=tv.getRotation();
						float zEulerAngle=tv.getRotation().getEulerAngleRadians().getZ();
						// Example with rotationOffset 3: a tracked z of 0.5 gives a target of 1.0
						// and, on the first acquisition, a delta of 1.0; regaining tracking later
						// at z 0.2 gives a target of 1.3 and a delta of 0.3.
						float desiredEulerAngle=rotationOffset/2f-zEulerAngle;
						
						float deltaAngle=desiredEulerAngle-appliedRotation;
						model.setRotation(new Rotation(0f,0f,deltaAngle),true);
		
						//Keep track of the rotation applied so far, so that only the delta is applied next time:
						appliedRotation=desiredEulerAngle;
						rotationApplied=true;
						
					}
					
					float d=tv.getTranslation().norm();
					
					// The translation length is compared in the tracking system's own units;
					// nearPenguin makes the approach reaction fire once per crossing below 1000
					// and the leaving reaction once per crossing back.
					if(d<1000)
					{
						if(!nearPenguin)
						{
							VelroraDebug.log("Moved close to the penguin");
							nearPenguin=true;
							try {
								if(debugLogging)Log.d("playSound", "Trying to play sound");
								player.start();
							}
							catch(Exception ex)
							{
								Log.e("playSound","error:"+ex.getMessage());
							}
							this.model.startAnimation("Take 002");
							
							// Math.random()*10 truncates to 0..9, so values 0, 1 and 2 pick the
							// second animation, three times in ten.
							int rand=(int) (Math.random()*10);
							if(rand<3)
							{
								this.model.startAnimation("Take 003");
							}
							else
							{
								this.model.startAnimation("Take 002");
							}
						}
						
					}
					else
					{
					
						if(nearPenguin)
						{
							VelroraDebug.log("Moved away from the penguin");
							this.model.startAnimation("Take 004");
							nearPenguin=false;
						}
					}
				}
				else
				{
					//Flag lost tracking to get another base rotation when tracking is
					//established again
					rotationApplied=false;
				}
			}
		}
		
		
		@Override
		protected void onGeometryTouched(IGeometry geometry)
		{
			// Sets modelTouched, so the animation here is not overridden by the distance reactions
			// in onDrawFrame.
			this.model.startAnimation("Take 001");
			// onDrawFrame stops reacting to tracking while this is set
			modelTouched = true;
			if(debugLogging)Log.d("AR","Model touched!");
			(this.findViewById(R.id.myCard)).animate().x(-800).y(20).alpha(0.0f);
		}

		/**
		 * Get Bitmap image from cached server location or (if not found) load from URL
		 * and save image to cache
		 * 
		 * @param URL online location of image to load
		 */
		final Bitmap loadBitmap(String URL)
		{
			// Keeps the text after the last slash, so a card URL ending in DK3D04.png is cached
			// and looked up as DK3D04.png in the files directory.
			String filename = URL.substring(URL.lastIndexOf("/")+1,URL.length());
			if(debugLogging)Log.d("filename","name="+filename);
			File[] fl = this.getFilesDir().listFiles();
			
			if (fl.length>0) // check cached filenames
			{
			    for (int i= 0; i<fl.length;i++)
			    {
			        if(debugLogging)Log.d("filelist","i:"+i+" name:"+fl[i].getName());
			        if (filename.equals(fl[i].getName()))
			        {
			            try 
			            {
			            	// On a name match the cached file is decoded; an IOException falls
			            	// through to the download below.
			            	InputStream cached = this.openFileInput(fl[i].getName());
			            	Bitmap bmp = BitmapFactory.decodeStream(cached);
			            	cached.close();
			            	if(debugLogging)Log.d("Load filename","uses cache!!");
			            	return bmp;
			            } 
			            catch (IOException e) 
			            {
			            	e.printStackTrace();
			            }
			        }
			    }
			}
			// if the image is not cached yet
			
			Bitmap bmp2 = null;
			try 
		    {
		        InputStream is = (InputStream) new URL(URL).getContent();
		        BitmapFactory.Options opts = new BitmapFactory.Options();
                // A sample size of 2 halves width and height, so the downloaded bitmap has a
                // quarter of the pixels.
                opts.inSampleSize = 2;
                opts.inJustDecodeBounds = false;
				bmp2 = BitmapFactory.decodeStream(is,null, opts);
				is.close();
				// save file to cache, for next function call; content that is no image is not cached
				if (bmp2 == null)
					return null;
				FileOutputStream fos = this.openFileOutput(filename, Context.MODE_PRIVATE);
				
				try 
				{
					// Stored as PNG, which is lossless, so the cached copy matches the downscaled
					// bitmap.
					bmp2.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
		    }
            catch (Exception e) 
            {
            	System.out.println("Exc="+e);
            	bmp2 = null;
            }
			return bmp2;
		}
	
	
		private void loadCardImage()
		{
			int number=5;
			//online card urls have format DK3D01 to DK3D05
			int img=(int)(Math.random()*number)+1;
			if(img>number)img=1;
			if(img<=0)img=number;
			
	        // The server base comes from the settings preference cardServer, with a built-in
	        // default when it is unset.
	        String url=getSharedPreferences("settings", Context.MODE_PRIVATE).getString("cardServer", "http://www.cards.example")+"/cards3d/interaktivt/DK3D0"+img+".png";
			
			ImageView imageView = (ImageView) this.findViewById(R.id.myCard);
		    new ImageLoadTask(this).execute(imageView, url);
			
		}
		
		/**
		 * Dismisses an old card and loads a new image that is ready to be shown.
		 */
		public final void dismissCard()
		{
			(this.findViewById(R.id.myCard)).animate().x(-800).y(20).alpha(0.25f);
			// Re-enables the tracking reactions in onDrawFrame that onGeometryTouched switched
			// off.
			modelTouched=false;
			loadCardImage();
		}
}
