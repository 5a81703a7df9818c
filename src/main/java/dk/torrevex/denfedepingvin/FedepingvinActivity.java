/*
 * Runs the main menu of a penguin game. It keeps the current screen in the static uiLevel, and the
 * button handlers and onBackPressed switch screens by changing view visibility, swapping layouts
 * or starting other activities. On the main menu, tapping the penguin moves aniStep through up to
 * step stages, and each stage pairs a property animation with a sound. animationBusy blocks new
 * taps until an end listener clears it. onCreate and onResume read settings from the "settings"
 * preferences, and onCreate also loads the sounds and, when a connection exists, runs push
 * registration.
 */
package dk.torrevex.denfedepingvin;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

//----------------------------------------------------------------------------------------
public class FedepingvinActivity extends Activity {
	// ----------------------------------------------------------------------------------------
	public static int uiLevel = 0;
	// 0= mainmenu
	// 1= play
	// 2= shop menu
	// 3= about/more
	// 4= instructions from about/more screen
	// 11= settings

	public static int aniStep = 0;
	/**
	 * Created in onCreate with at most two streams playing at once, and released in onDestroy.
	 */
	private SoundPool soundPool;
	/**
	 * Maps the small sound constants below (keys 1 to 10) to the sample ids that SoundPool.load
	 * returns.
	 */
	private SparseIntArray soundIds;
	
	/**
	 * Holds 0 or 1 and is static, so every instance of this activity shares it with the listener.
	 */
	public static int animationPending =0;
	/**
	 * 1 while a penguin animation runs, and buttonPengu ignores taps until it is 0 again.
	 * playShakeAnimation sets it, but playBounce and playBlink leave it unchanged.
	 */
	public static int animationBusy =0;

	public static int stateFlag = 0;
	public static int modeFlag = 0;

	ImageView penguView;
	ImageView iceView;

	Animation sunrayAnimation;

	/**
	 * These are keys into soundIds, not SoundPool ids. splashSound (10) is declared near the end
	 * of the class.
	 */
	int clickSound = 1;
	int wuhuuSound = 2;
	int hahahaSound = 3;
	int hihihiSound = 4;
	int avSound = 5;
	int oioioiSound = 6;
	int fartSound = 7;
	int burpSound = 8;
	int whistleSound = 9;

	/**
	 * loadSettings overwrites these starting values with its own defaults. For example,
	 * guideEnabled becomes 1 and timerEnabled becomes 0 when nothing is stored.
	 */
	int guideEnabled = 0;
	int drinkingGame = 0;
	int soundsEnabled = 1;
	int volume = 8;

	int timerEnabled = 1;
	int gesturesEnabled = 1;
	/**
	 * The number of stages the penguin cycles through, and it is also sent to the push server.
	 * With step 0, every tap resets aniStep to 0 and only plays the wuhuu sound without any
	 * animation.
	 */
	int step = 0;

	Matrix transformMatrix = new Matrix();
	Matrix tempMatrix = new Matrix();

	
	  /**
	   * Handed to the no-op listener of the OK button on the no-internet dialog in onCreate.
	   */
	  Placeholder dialogContext = new Placeholder();

	// ----------------------------------------------------------------------------------------
	private void playSound(int sound) {

		// Both channels get the music stream's current volume as a fraction of its maximum. For
		// example, 6 of 15 gives 0.4.
		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float streamVolume = streamVolumeCurrent / streamVolumeMax;

		// A key missing from soundIds reads as 0. Keys 1 to 10 are put in onCreate. Priority 1, no
		// loop, normal rate. Nothing plays when sounds are off in the settings.
		if (soundsEnabled != 0)
			soundPool.play(soundIds.get(sound), streamVolume, streamVolume, 1, 0, 1.0f);

	}

	// ----------------------------------------------------------------------------------------
	private void unbindViews(View view) {
		// Setting the background drawable's callback to null detaches it from the view before the
		// views are dropped. This runs before leaving the menu, shop or settings layout.
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);

		if (view instanceof ViewGroup) {
			// Children are visited before removeAllViews runs, because getChildCount is 0 after
			// the removal.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindViews(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	// ----------------------------------------------------------------------------------------
	// sends the push registration id and the current step to the push server
	static void sendRegistrationId(FedepingvinActivity activity, String regId) {
		// Does blocking network I/O on the calling thread, so it must not run on the main thread.
		// The response is joined into one string only so it can be logged.
		Log.v("pushreg", "id=" + regId);
		String result = "";
		DefaultHttpClient client = new DefaultHttpClient();
		// The server comes from the "pushServer" preference, with a fixed default. For example,
		// regId "abc" and step 3 give
		// "<server>/push_fede/pushcreateandroid.php?app=afpdk&pid=abc&step=3".
		HttpGet get = new HttpGet(activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("pushServer", "http://www.push-server.example") + "/push_fede/pushcreateandroid.php?app=afpdk&pid=" + regId
				+ "&step=" + String.valueOf(activity.step));
		get.setHeader("User-Agent", "Den Fede Pingvin for Android");
		get.addHeader("Accept-Language", Locale.getDefault().toString());
		// Protocol and I/O errors are swallowed, and the connection manager is shut down after the
		// try in either case.
		try {
			InputStream content = client.execute(get).getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			String line;
			while ((line = reader.readLine()) != null) {
				result = result + line;
			}
			reader.close();
			Log.v("DFP", "pushreg result:" + result);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		client.getConnectionManager().shutdown();
	}

	// ----------------------------------------------------------------------------------------
	private void loadSettings() {
		// restore settings
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		// The defaults apply whenever a key has never been stored.
		guideEnabled = settings.getInt("vejledning", 1);
		drinkingGame = settings.getInt("drikkespil", 0);
		soundsEnabled = settings.getInt("sounds", 1);
		timerEnabled = settings.getInt("timer", 0);
		volume = settings.getInt("volume", 8);
		gesturesEnabled = settings.getInt("gestures", 0);
		// The value read here sets where buttonPengu wraps aniStep back to 0.
		step = settings.getInt("step", 0);
		Log.v("Settings", "Step=" + step);

	}

	// ----------------------------------------------------------------------------------------
	private void stopAnimations() {

		// sunrayAnimation loops only because animationListener restarts it on each end. Removing
		// the listener keeps later ends from starting it again. This is called before the menu is
		// left or covered.
		sunrayAnimation.cancel();
		sunrayAnimation.setAnimationListener(null);
		Log.d("stopAnimations", "sunrays");
	}

	// ----------------------------------------------------------------------------------------
	Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationEnd(Animator animation) {
			
			// The jump started below reuses this listener, so animationPending is cleared before
			// set.start(). Otherwise every jump end would start another jump. Steps 5 and 7 of
			// buttonPengu set the flag, and playBounce clears it. Other ends go to
			// PenguinAnimatorListener, which resets the views and clears animationBusy.
			if (animationPending==1)
			{
			// Turns the ice image off and jumps the penguin up 75 px and back down. setDuration on
			// the set applies to each child, so the jump takes 2 × 400 = 800 ms. animationBusy
			// stays 1 until this jump ends.
			iceView = (ImageView) findViewById(R.id.ImageViewIce);
			iceView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			iceView.setImageResource(R.drawable.iceflake_off);
			animationBusy =1;
			animationPending=0;
			
			iceView.invalidate();
			
			
			penguView = (ImageView) findViewById(R.id.ImageViewPengu);
			penguView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			
			AnimatorSet set = new AnimatorSet();
			set.playSequentially(ObjectAnimator.ofFloat(penguView, "translationY", 0, -75),ObjectAnimator.ofFloat(penguView, "translationY", -75, 0));
			set.setDuration(400);
			set.addListener(animatorListener);
			
			set.start();
			}
			else
			{
			// A new PenguinAnimatorListener is built for each end and given this activity.
			new PenguinAnimatorListener(FedepingvinActivity.this).onAnimationEnd(animation);
			}
			
		}

		
		

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}



	};

	//----------------------------------------------------------------------------------------
private void playShakeAnimation ()
{
	// Ten scaleY animators alternate between 1.0 and 1.2, each lasting 30 ms. That makes five
	// squashes in 300 ms. It is used by stages 2 and 8.
	penguView = (ImageView) findViewById(R.id.ImageViewPengu);
	penguView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

	AnimatorSet set = new AnimatorSet();
set.playSequentially(ObjectAnimator.ofFloat(penguView, "scaleY", 1.0f, 1.2f), ObjectAnimator.ofFloat(penguView, "scaleY", 1.2f, 1.0f),
		ObjectAnimator.ofFloat(penguView, "scaleY", 1.0f, 1.2f), ObjectAnimator.ofFloat(penguView, "scaleY", 1.2f, 1.0f),
		ObjectAnimator.ofFloat(penguView, "scaleY", 1.0f, 1.2f), ObjectAnimator.ofFloat(penguView, "scaleY", 1.2f, 1.0f),
		ObjectAnimator.ofFloat(penguView, "scaleY", 1.0f, 1.2f), ObjectAnimator.ofFloat(penguView, "scaleY", 1.2f, 1.0f),
		ObjectAnimator.ofFloat(penguView, "scaleY", 1.0f, 1.2f), ObjectAnimator.ofFloat(penguView, "scaleY", 1.2f, 1.0f));
set.setDuration(30);
set.addListener(animatorListener);
set.start();
animationBusy = 1;
}

	// ----------------------------------------------------------------------------------------
	public final void playBounce() {

		// Two 120 ms children make a 240 ms bounce. Clearing animationPending sends this bounce's
		// end to PenguinAnimatorListener instead of chaining a jump.
		penguView = (ImageView) findViewById(R.id.ImageViewPengu);
		penguView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		AnimatorSet set = new AnimatorSet();
		set.playSequentially(ObjectAnimator.ofFloat(penguView, "scaleY", 1.0f, 1.2f), ObjectAnimator.ofFloat(penguView, "scaleY", 1.2f, 1.0f));
		set.setDuration(120);
		set.addListener(animatorListener);
		set.start();
		animationPending = 0;

	}

	// ----------------------------------------------------------------------------------------
	public final void playBlink() {

		// The scaleY 1.0 to 1.0 animator changes nothing visible. It only acts as a 200 ms timer
		// while the blink_ding image shows, so the end runs through animatorListener.
		penguView = (ImageView) findViewById(R.id.ImageViewPengu);
		penguView.setImageResource(R.drawable.blink_ding);

		AnimatorSet set = new AnimatorSet();
		set.playSequentially(ObjectAnimator.ofFloat(penguView, "scaleY", 1.0f, 1.0f));
		set.setDuration(200);
		set.addListener(animatorListener);
		set.start();

	}

	// ----------------------------------------------------------------------------------------
	public void button3d(View v) {

		// uiLevel is set to 0 before ArActivity starts, because onResume rebuilds the menu layout
		// without touching uiLevel.
		stopAnimations();
		playSound(clickSound);

		uiLevel = 0;

		Intent ar = new Intent(this, ArActivity.class);
		startActivity(ar);

	}

	// ----------------------------------------------------------------------------------------
	public void buttonAbout(View v) {

		playSound(clickSound);
		stopAnimations();

		// Replaces the three main buttons with the about table and its four link buttons. uiLevel
		// 3 lets onBackPressed undo this.
		findViewById(R.id.tableLayoutAbout).setVisibility(View.VISIBLE);

		findViewById(R.id.buttonPlay).setVisibility(View.GONE);
		findViewById(R.id.buttonMore).setVisibility(View.GONE);
		findViewById(R.id.buttonAbout).setVisibility(View.GONE);

		findViewById(R.id.buttonInstructions).setVisibility(View.VISIBLE);
		findViewById(R.id.buttonShops).setVisibility(View.VISIBLE);
		findViewById(R.id.buttonFacebook).setVisibility(View.VISIBLE);
		findViewById(R.id.buttonGooglePlay).setVisibility(View.VISIBLE);

		uiLevel = 3;

	}

	// ----------------------------------------------------------------------------------------
	public void buttonFacebook(View v) {

		playSound(clickSound);

		// The app URI is tried first. startActivity throws when no app handles it, and then the
		// web address opens instead. The fallback call is not guarded.
		try {
			Intent appIntent;

				appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000001"));

			startActivity(appIntent);

		} catch (Exception e) {
			Intent appIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/100000000000001"));

			startActivity(appIntent);

		}

	}

	// ----------------------------------------------------------------------------------------
	public void buttonGooglePlay(View v) {

		playSound(clickSound);
		stopAnimations();
		
		try
		{
		// When no activity can open the store link, the ActivityNotFoundException is swallowed and
		// the tap only clicks.
		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=dk.torrevex.denfedepingvin")));
		}
		catch(ActivityNotFoundException anfe)
		{
		}
		
		

	}

	// ----------------------------------------------------------------------------------------
	public void buttonInstructions(View v) {

		playSound(clickSound);

		// set layout visibilities for gui
		findViewById(R.id.frameLayoutInstructions).setVisibility(View.VISIBLE);

		// Shows the instructions frame over a hidden about table. uiLevel 4 makes back rebuild the
		// menu and return to the about screen.
		findViewById(R.id.tableLayoutAbout).setVisibility(View.GONE);

		findViewById(R.id.buttonPlay).setVisibility(View.GONE);
		findViewById(R.id.buttonMore).setVisibility(View.GONE);
		findViewById(R.id.buttonAbout).setVisibility(View.GONE);

		uiLevel = 4;

		// load the asset into the webview
		WebView tab1WebView = (WebView) findViewById(R.id.webView1);

		// The drinkingGame setting from loadSettings chooses which bundled HTML page loads.
		if (drinkingGame != 0)
			tab1WebView.loadUrl("file:///android_asset/drikkespil_dk.html");
		else
			tab1WebView.loadUrl("file:///android_asset/instructions_dk.html");

	}

	// ----------------------------------------------------------------------------------------
	public void buttonInstructionsQuit(View v) {

		playSound(clickSound);

		// set layout visibilities for gui
		findViewById(R.id.frameLayoutInstructions).setVisibility(View.GONE);

		// Returns to the about table with uiLevel 3. The link buttons keep the visibility that
		// buttonAbout gave them.
		findViewById(R.id.tableLayoutAbout).setVisibility(View.VISIBLE);

		findViewById(R.id.buttonPlay).setVisibility(View.GONE);
		findViewById(R.id.buttonMore).setVisibility(View.GONE);
		findViewById(R.id.buttonAbout).setVisibility(View.GONE);

		uiLevel = 3;

	}

	// ----------------------------------------------------------------------------------------
	public void buttonNewCard(View v) {

		// Only plays the click sound.
		playSound(clickSound);

	}

	// ----------------------------------------------------------------------------------------
	public void buttonPengu(View v) {

		// Acts only on the main menu. aniStep wraps to 0 once it reaches step, so step limits how
		// many of stages 0 to 8 cycle. For example, with step 3 the taps run stages 0, 1, 2, 0,
		// and so on. The wrap happens before the busy check, so a tap during an animation can
		// still reset aniStep while playing no sound.
		Log.v("pengu", "uilevel=" + uiLevel + "ani_step:" + aniStep);

		if (uiLevel == 0) {

			if (aniStep >= step)
				aniStep = 0;

			if (animationBusy ==0)
			{

			// --------------------------------------------------------------------------------------
			// SPRING SKRIDPENGUIN!!
			if (aniStep == 0) {
				// When step is 0, only the sound plays and animationBusy stays 0.
				if (step > 0) {
					// remove the spring marker icecube
					iceView = (ImageView) findViewById(R.id.ImageViewIce);
					iceView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					iceView.setImageResource(R.drawable.iceflake_off);
					penguView = (ImageView) findViewById(R.id.ImageViewPengu);
					penguView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

					AnimatorSet set = new AnimatorSet();
					set.playSequentially(ObjectAnimator.ofFloat(penguView, "translationY", 0, -75), ObjectAnimator.ofFloat(penguView, "translationY", -75, 0));
					set.setDuration(400);
					set.addListener(animatorListener);
					set.start();
					animationBusy = 1;
				}

				playSound(wuhuuSound);
				aniStep++;

			}

			// --------------------------------------------------------------------------------------
			// MAVESKUDPINGUIN!!
			else if (aniStep == 1) {
				penguView = (ImageView) findViewById(R.id.ImageViewPengu);
				penguView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

				AnimatorSet set = new AnimatorSet();
				// Ten scaleX pulses of 50 ms each take 500 ms in total.
				set.playSequentially(ObjectAnimator.ofFloat(penguView, "scaleX", 1.0f, 1.2f), ObjectAnimator.ofFloat(penguView, "scaleX", 1.2f, 1.0f),
						ObjectAnimator.ofFloat(penguView, "scaleX", 1.0f, 1.2f), ObjectAnimator.ofFloat(penguView, "scaleX", 1.2f, 1.0f),
						ObjectAnimator.ofFloat(penguView, "scaleX", 1.0f, 1.2f), ObjectAnimator.ofFloat(penguView, "scaleX", 1.2f, 1.0f),
						ObjectAnimator.ofFloat(penguView, "scaleX", 1.0f, 1.2f), ObjectAnimator.ofFloat(penguView, "scaleX", 1.2f, 1.0f),
						ObjectAnimator.ofFloat(penguView, "scaleX", 1.0f, 1.2f), ObjectAnimator.ofFloat(penguView, "scaleX", 1.2f, 1.0f));
				set.setDuration(50);
				set.addListener(animatorListener);
				set.start();
				animationBusy = 1;

				playSound(hahahaSound);

				aniStep++;
				
				
			}

			// --------------------------------------------------------------------------------------
			// RYSTEPENGUIN!!
						else if (aniStep == 2) {
				
						
				
							// Stage 2 reuses the shared shake, which sets animationBusy itself.
							playShakeAnimation();

							playSound(hihihiSound);

							aniStep++;

			}

			// --------------------------------------------------------------------------------------
			// MAVESPÆNDINGSPENGUIN!!
			else if (aniStep == 3) {
				penguView = (ImageView) findViewById(R.id.ImageViewPengu);
				penguView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				// The image is swapped before the 550 ms squash so that it shows for the whole
				// animation.
				penguView.setImageResource(R.drawable.mavepuster);

				AnimatorSet set = new AnimatorSet();
				set.playSequentially(ObjectAnimator.ofFloat(penguView, "scaleY", 1.0f, 0.8f));
				set.setDuration(550);
				set.addListener(animatorListener);
				set.start();
				animationBusy = 1;

				playSound(avSound);

				aniStep++;

			}

			// --------------------------------------------------------------------------------------
			// OIOIOIPENGUIN!!
			else if (aniStep == 4) {
				penguView = (ImageView) findViewById(R.id.ImageViewPengu);
				penguView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				penguView.setImageResource(R.drawable.oioioi);

				AnimatorSet set = new AnimatorSet();
				// Six rotation swings between -15° and 15°, each 90 ms, take 540 ms and end at 0°.
				set.playSequentially(ObjectAnimator.ofFloat(penguView, "rotation", -15.0f, 15.0f),
						ObjectAnimator.ofFloat(penguView, "rotation", 15.0f, -15.0f), ObjectAnimator.ofFloat(penguView, "rotation", -15.0f, 15.0f),
						ObjectAnimator.ofFloat(penguView, "rotation", 15.0f, -15.0f), ObjectAnimator.ofFloat(penguView, "rotation", -15.0f, 15.0f),
						ObjectAnimator.ofFloat(penguView, "rotation", 15.0f, 0.0f));
				set.setDuration(90);
				set.addListener(animatorListener);
				set.start();
				animationBusy = 1;

				playSound(oioioiSound);

				aniStep++;

			}

			// --------------------------------------------------------------------------------------
			// PRDPINGUIN!!
			else if (aniStep == 5) {
				penguView = (ImageView) findViewById(R.id.ImageViewPengu);
				penguView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				penguView.setImageResource(R.drawable.fart);

				AnimatorSet set = new AnimatorSet();
				set.playSequentially(ObjectAnimator.ofFloat(penguView, "scaleX", 1.0f, 1.2f), ObjectAnimator.ofFloat(penguView, "scaleX", 1.2f, 1.0f));
				set.setDuration(400);
				set.addListener(animatorListener);
				set.start();
				animationBusy = 1;

				playSound(fartSound);

				
				// Set after start(). The end arrives later on the main thread, so animatorListener
				// sees 1 and chains the 800 ms jump onto this 800 ms animation.
				animationPending=1;
				aniStep++;

			}

			// --------------------------------------------------------------------------------------
			// BURPENDE PENGUIN!!
			else if (aniStep == 6) {
				penguView = (ImageView) findViewById(R.id.ImageViewPengu);
				penguView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				penguView.setImageResource(R.drawable.burp);

				AnimatorSet set = new AnimatorSet();
				// Two 200 ms children, with the burp image and sound.
				set.playSequentially(ObjectAnimator.ofFloat(penguView, "scaleZ", 1.0f, 1.2f), ObjectAnimator.ofFloat(penguView, "scaleZ", 1.2f, 1.0f));
				set.setDuration(200);
				set.addListener(animatorListener);
				set.start();
				animationBusy = 1;

				playSound(burpSound);

				aniStep++;

			}

			// --------------------------------------------------------------------------------------
			// FUJTPENGUIN!!
			else if (aniStep == 7) {
				penguView = (ImageView) findViewById(R.id.ImageViewPengu);
				penguView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				penguView.setImageResource(R.drawable.whistle);

				AnimatorSet set = new AnimatorSet();
				// Durations are set on each animator rather than on the set, for 600 ms in total.
				// scaleY ends at 1.1, not 1.0.
				ObjectAnimator o1 = ObjectAnimator.ofFloat(penguView, "scaleY", 1.0f, 1.2f);
				ObjectAnimator o2 = ObjectAnimator.ofFloat(penguView, "scaleY", 1.2f, 1.1f);
				o1.setDuration(300);
				o2.setDuration(300);
				set.playSequentially(o1, o2);
				set.addListener(animatorListener);
				set.start();
				animationBusy =1;
				
				// As with stage 5, the end of this animation chains the ice-off jump.
				animationPending=1;

				playSound(whistleSound);

				aniStep++;

				

			}

			// --------------------------------------------------------------------------------------
			// VANDPENGUIN
			else if (aniStep == 8) {
				// Stage 8 reuses the shake with the splash sound, and afterwards aniStep is 9.
				playShakeAnimation();
					
					
					playSound(splashSound);
			
					aniStep++;

			}

			// --------------------------------------------------------------------------------------

			}
		}

	}

	// ----------------------------------------------------------------------------------------
	public void buttonPlay(View v) {

		// uiLevel is reset for the same reason as in button3d.
		stopAnimations();
		playSound(clickSound);

		uiLevel = 0;

		Intent act = new Intent(this, PlayActivity.class);
		startActivity(act);

	}

	// ----------------------------------------------------------------------------------------
	public void buttonSettings(View v) {
		playSound(clickSound);

		// show settings page

		stopAnimations();

		// Swaps this activity's own content to the settings layout. At uiLevel 11, back unbinds
		// settingsLayoutView and shows activity_play at uiLevel 1.
		setContentView(R.layout.settings);

		uiLevel = 11;

	}

	// ----------------------------------------------------------------------------------------
	public void buttonShop(View v) {

		playSound(clickSound);

		// The menu views are unbound before ShopActivity opens. onResume inflates the menu layout
		// again when this activity returns.
		RelativeLayout vg = (RelativeLayout) findViewById(R.id.menuRelativeView);
		unbindViews(vg);

		Intent act = new Intent(this, ShopActivity.class);
		startActivity(act);
	}

	// ----------------------------------------------------------------------------------------
	public void buttonShops(View v) {
		playSound(clickSound);
		try {
			// Asks a map app to search for the query. If no app handles geo: URIs, the same query
			// opens as a web maps address.
			String uri = "geo:0,0?q=%22bog+og+ide%22+OR+%22arnold+busck%22+OR+%22bog+%26+ide%22";
			startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (Exception e) {
			String uri = "http://maps.google.com/maps?q=%22bog+og+ide%22+OR+%22arnold+busck%22+OR+%22bog+%26+ide%22";
			startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
		}

	}

	// ----------------------------------------------------------------------------------------
	public void buttonSvarKort(View v) {

		playSound(clickSound);

		// Uses the same unbind-then-start pattern as buttonShop, for the SvarKort activity.
		RelativeLayout vg = (RelativeLayout) findViewById(R.id.menuRelativeView);
		unbindViews(vg);

		Intent svark = new Intent(this, SvarKort.class);
		startActivity(svark);

	}

	// ----------------------------------------------------------------------------------------
	public void buttonThrowDie(View v) {

		// Only plays the click sound.
		playSound(clickSound);

	}

	// ======================================================================================
	@Override
	public void onBackPressed() {

		// The click plays at every level, and a uiLevel not listed below does nothing else.
		playSound(clickSound);

		if (uiLevel == 0) {

			RelativeLayout vg = (RelativeLayout) findViewById(R.id.menuRelativeView);
			unbindViews(vg);

			// At the main menu, back sends the user to the home screen instead of finishing this
			// activity.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} else if (uiLevel == 1) {
			// setContentView inflates a fresh menu, so the views shown are reset to what the
			// layout defines.
			setContentView(R.layout.menu);

			uiLevel = 0;
		}

		else if (uiLevel == 3) {
			findViewById(R.id.tableLayoutAbout).setVisibility(View.GONE);

			findViewById(R.id.buttonPlay).setVisibility(View.VISIBLE);
			findViewById(R.id.buttonMore).setVisibility(View.VISIBLE);
			findViewById(R.id.buttonAbout).setVisibility(View.VISIBLE);

			uiLevel = 0;
		}

		else if (uiLevel == 2) {
			RelativeLayout vg = (RelativeLayout) findViewById(R.id.shopRelativeLayout);
			unbindViews(vg);

			setContentView(R.layout.menu);

			uiLevel = 0;
		}

		else if (uiLevel == 11) {

			RelativeLayout vg = (RelativeLayout) findViewById(R.id.settingsLayoutView);
			unbindViews(vg);
			setContentView(R.layout.activity_play);

			uiLevel = 1;

		}

		else if (uiLevel == 4) {
			

			// The instructions view is left by rebuilding the whole menu layout and then reopening
			// the about screen on top of it.
			setContentView(R.layout.menu);

			findViewById(R.id.tableLayoutAbout).setVisibility(View.VISIBLE);

			findViewById(R.id.buttonPlay).setVisibility(View.GONE);
			findViewById(R.id.buttonMore).setVisibility(View.GONE);
			findViewById(R.id.buttonAbout).setVisibility(View.GONE);

			uiLevel = 3;

		}

	}

	// ----------------------------------------------------------------------------------------
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// keep portrait orientation
		super.onConfigurationChanged(newConfig);
		// Locks the screen to portrait whenever a configuration change reaches this activity.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	// ----------------------------------------------------------------------------------------
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		// The main layout is shown first so that the penguin and ice views can be found. The
		// layout then ends on the menu, and the handlers look the views up again each time.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		loadSettings();

		penguView = (ImageView) findViewById(R.id.ImageViewPengu);

		iceView = (ImageView) findViewById(R.id.ImageViewIce);

		// setup sounds and animations
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);

		soundIds = new SparseIntArray();

		soundIds.put(clickSound, soundPool.load(this, R.raw.click, 1));
		soundIds.put(wuhuuSound, soundPool.load(this, R.raw.wuhuu, 1));
		soundIds.put(hahahaSound, soundPool.load(this, R.raw.hahaha, 1));
		soundIds.put(hihihiSound, soundPool.load(this, R.raw.hihihi, 1));
		soundIds.put(avSound, soundPool.load(this, R.raw.av, 1));
		soundIds.put(oioioiSound, soundPool.load(this, R.raw.oioioi, 1));
		soundIds.put(fartSound, soundPool.load(this, R.raw.fart, 1));
		soundIds.put(burpSound, soundPool.load(this, R.raw.burp, 1));
		soundIds.put(whistleSound, soundPool.load(this, R.raw.whistle_blink, 1));
		soundIds.put(splashSound, soundPool.load(this, R.raw.splash, 1));

		// The listener restarts the animation on each end, which makes it loop until
		// stopAnimations runs.
		sunrayAnimation = AnimationUtils.loadAnimation(this, R.animator.sunray);
		sunrayAnimation.setAnimationListener(animationListener);

		try {
			Thread.sleep(0);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		setContentView(R.layout.main);

		try {
			Thread.sleep(0);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		try {
			Thread.sleep(0);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		// The menu is the final layout. The four link buttons stay hidden until buttonAbout shows
		// them. Platform click sounds are turned off because playSound supplies the clicks.
		setContentView(R.layout.menu);

		findViewById(R.id.buttonPlay).setSoundEffectsEnabled(false);
		findViewById(R.id.buttonAbout).setSoundEffectsEnabled(false);
		findViewById(R.id.buttonMore).setSoundEffectsEnabled(false);

		findViewById(R.id.buttonInstructions).setVisibility(View.GONE);
		findViewById(R.id.buttonShops).setVisibility(View.GONE);
		findViewById(R.id.buttonFacebook).setVisibility(View.GONE);
		findViewById(R.id.buttonGooglePlay).setVisibility(View.GONE);

		// The font is applied again in onResume, because that method inflates the menu anew.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/kabeld.ttf");
		((TextView) findViewById(R.id.buttonPlay)).setTypeface(font);
		((TextView) findViewById(R.id.buttonMore)).setTypeface(font);
		((TextView) findViewById(R.id.buttonAbout)).setTypeface(font);

		// establis push stuff
		
		  connectionChecker = new ConnectionChecker(getApplicationContext());
	        // Without a connection, only the dialog shows, and the whole push setup, including the
	        // receiver registration, is skipped.
	        if (!connectionChecker.isConnected()) {
		          String message = getString(R.string.ErrorMessages_msg_no_internet);
		          AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		          alertDialog.setTitle("Internet Connection Error");
		          alertDialog.setMessage(message);
		          alertDialog.setIcon(R.drawable.ic_launcher);
		          alertDialog.setButton("OK", new NoOpDialogClickListener(this.dialogContext));
		          alertDialog.show();
	        }
	        else { 
	        
	    			
		int sdkVersion = Build.VERSION.SDK_INT;
		// Throws out of onCreate on API levels below 8.
		if (sdkVersion < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + sdkVersion + ")");
		}

		// Make sure the device has the proper dependencies.
		PackageManager packageManager = getPackageManager();
		try {
			// Throws when the package com.google.android.gsf is not installed.
			packageManager.getPackageInfo("com.google.android.gsf", 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
		}

		GCMRegistrar.checkDevice(this);

		// The receiver is registered only on the connected path. onDestroy therefore wraps its
		// unregister in a try, and the platform's exception for a receiver that was never
		// registered is just logged.
		registerReceiver(displayMessageReceiver, new IntentFilter("dk.torrevex.denfedepingvin.DISPLAY_MESSAGE"));

		// GCM registration id
		String regId = GCMRegistrar.getRegistrationId(this);

		// GCMRegistrar returns an empty id when the device is not registered. In that case,
		// register starts registration with the sender id from the string resources. Otherwise,
		// the stored id is sent to the server through LoadTask.
		Log.d("GCM", "regid:" + regId);

		// Check if we are already registered - if not, start the process
		if (regId.equals("")) {

			// Register this device
			GCMRegistrar.register(this, getString(R.string.push_id));
		}

		else {

			// pushTask is assigned only here, so it stays null on the other paths.
			pushTask = new LoadTask(this, regId);
			pushTask.execute(null, null, null);

		}

	}
	    
		try {
			Thread.sleep(2);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}

	// ----------------------------------------------------------------------------------------	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Fills the options menu from the main menu resource.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// ----------------------------------------------------------------------------------------
	@Override
	protected void onDestroy() {

		// cancel(true) may interrupt the task if it is still running.
		if (pushTask != null) {

			pushTask.cancel(true);

		}

		try {
			
			unregisterReceiver(displayMessageReceiver);

			GCMRegistrar.onDestroy(this);

		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		// The pool is released after the receivers are handled, and that happens on every path.
		soundPool.release();
		super.onDestroy();
	}

	// ----------------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Settings and item 1 only log. Share sends a fixed plain-text message through the system
		// chooser, and other items go to the superclass. Handled items return true.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_settings:
			Log.v("menu", "settings");
			break;
		case R.id.share:
			Log.v("menu", "Share");
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);

			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "Jeg spiller Den Fede Pingvin!");
			startActivity(Intent.createChooser(intent, "Del via"));
			break;
		case 1:
			Log.v("menu", "1");
			break;
		default:
			Log.v("menu", "default");
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	// ----------------------------------------------------------------------------------------
	@Override
	public void onResume() {
		super.onResume();

		Log.d("onResume", "FedepingvinActivity");

		// The menu is rebuilt on every resume, which hides the about links again without changing
		// uiLevel.
		setContentView(R.layout.menu);

		findViewById(R.id.buttonInstructions).setVisibility(View.GONE);
		findViewById(R.id.buttonShops).setVisibility(View.GONE);
		findViewById(R.id.buttonFacebook).setVisibility(View.GONE);
		findViewById(R.id.buttonGooglePlay).setVisibility(View.GONE);

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/kabeld.ttf");
		((TextView) findViewById(R.id.buttonPlay)).setTypeface(font);
		((TextView) findViewById(R.id.buttonMore)).setTypeface(font);
		((TextView) findViewById(R.id.buttonAbout)).setTypeface(font);

		// Reading settings again picks up values stored while another screen was shown.
		loadSettings();

	}

	// ----------------------------------------------------------------------------------------
	AsyncTask pushTask;
	
	  /**
	   * Static, so it is shared by all instances and replaced by each onCreate.
	   */
	  static ConnectionChecker connectionChecker;
		  
	/**
	 * Registered in onCreate for the DISPLAY_MESSAGE action and unregistered in onDestroy.
	 */
	private final BroadcastReceiver displayMessageReceiver = new MessageReceiver(this);

//======================================================================================	
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Starting again on each end is what makes the sun rays loop.
			sunrayAnimation.start();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	};

	// ----------------------------------------------------------------------------------------
	int splashSound = 10;
//======================================================================================
	
public void showBothCards (View v)
{
}

}
