/*
 * Screen with a yes card and a no card that slide in and back when pressed, each press playing a
 * click sound. A static state field (0 idle, 1 yes shown, 2 no shown, 3 animating) is set to 3
 * when a press starts an animation. The animation listeners then update it when that animation
 * ends. onCreate must run first, because it builds the sound pool, loads the animations, attaches
 * their listeners and starts the initial animations. Back closes the screen only from the idle
 * state.
 */
package dk.torrevex.denfedepingvin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.HashMap;

public class SvarKort extends Activity {
	// 0 = idle, 1 = yes card shown, 2 = no card shown, 3 = animating
	static int state = 0;
	private SoundPool soundPool;
	/**
	 * Maps a sound key to the sample id returned by SoundPool.load; only clickSoundKey is filled,
	 * in onCreate.
	 */
	private HashMap soundIds;
	
	View yesView;
	View noView;
	Animation yesShowAnimation;
	Animation noShowAnimation;	
	Animation yesBackAnimation;
	Animation noBackAnimation;
	Animation yesInitAnimation;
	Animation noInitAnimation;
	
	int clickSoundKey = 1;
	
	int yesStateCode = 2;
	int noStateCode = 3;
	
	int yesAnimCode = 4;
	int noAnimCode = 5;
	
	int yesEndCode = 6;
	int noEndCode = 7;	
	
	int maxCode = 8;
	int lastCode = 9;
	int codeCount = 8;
	
	/**
	 * Replaced in onCreate by the yes view's layout params; a layout value such as MATCH_PARENT
	 * arrives as a negative constant, not as pixels.
	 */
	int yesViewHeight = 400;
	int yesViewWidth = 400;
	/**
	 * Replaced in onCreate by half the screen height in pixels, e.g. 960 on a display 1920 pixels
	 * high.
	 */
	int touchYThreshold = 200;
	
	/**
	 * Reads the volume and the sounds setting afresh on each call, so a change to either applies
	 * to the next click.
	 */
	private void playSound(int key) {
	    float volume;
	    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    // Plays at the current music volume as a fraction of the maximum, e.g. level 6 of 15 gives
	    // 0.4. If the key was never loaded, get returns null and the unboxing throws. Nothing
	    // plays when sounds are off in the settings.
	    volume = actualVolume / maxVolume;
	    if (getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("sounds", 1) != 0)
	    	soundPool.play(((Integer)soundIds.get(key)).intValue(), volume, volume, 1, 0, 1f);
	}
	
    /**
     * Show listeners record which card is out once its slide finishes. Back and init listeners
     * return state to idle, which lets the back button act again.
     */
    Animation.AnimationListener yesShowListener = 
    		new Animation.AnimationListener() {
                public void onAnimationEnd(Animation ani) {
                	state = 1;
                }
                public void onAnimationRepeat(Animation ani) {}
                public void onAnimationStart(Animation ani) {}
    };
    
    Animation.AnimationListener noShowListener = 
    		new Animation.AnimationListener() {
                public void onAnimationEnd(Animation ani) {
                	state = 2;
                }
                public void onAnimationRepeat(Animation ani) {}
                public void onAnimationStart(Animation ani) {}
    };
    
    Animation.AnimationListener yesBackListener = 
    		new Animation.AnimationListener() {
                public void onAnimationEnd(Animation ani) {
                	state = 0;
                }
                public void onAnimationRepeat(Animation ani) {}
                public void onAnimationStart(Animation ani) {}
    };
    
    Animation.AnimationListener noBackListener = 
    		new Animation.AnimationListener() {
                public void onAnimationEnd(Animation ani) {
                	state = 0;
                }
                public void onAnimationRepeat(Animation ani) {}
                public void onAnimationStart(Animation ani) {}
    };
    
    /**
     * Only the yes init animation gets a listener. So state returns to 0 when the yes card's
     * initial animation ends, while the no init animation ends without changing state.
     */
    Animation.AnimationListener yesInitListener = 
    		new Animation.AnimationListener() {
                public void onAnimationEnd(Animation ani) {
                	state = 0;
                }
                public void onAnimationRepeat(Animation ani) {}
                public void onAnimationStart(Animation ani) {}
    };

    /**
     * Toggles the yes card: in state 1 it slides back. Any other state, including 2 and 3, takes
     * the show branch, so the no card stays where it is.
     */
    public final void onYesPressed() {
    	playSound(clickSoundKey);
    	yesView = findViewById(R.id.viewYes);
    	if (state == 1) {
    		state = 3;
    		yesView.startAnimation(yesBackAnimation);
    	}
    	else {
    		state = 3;
    		yesView.startAnimation(yesShowAnimation);
    	}
    }
    
    /**
     * Mirror of onYesPressed for the no card, keyed on state 2; any other state starts the show
     * animation.
     */
    public final void onNoPressed() {
    	playSound(clickSoundKey);
    	noView = findViewById(R.id.viewNo);
    	if (state == 2) {
    		state = 3;
    		noView.startAnimation(noBackAnimation);
    	}
    	else {
    		state = 3;
    		noView.startAnimation(noShowAnimation);
    	}
    }
    
    @Override
    public void onBackPressed() {
    	// While an animation runs (state 3), back is swallowed with no sound. From idle the
    	// activity closes; with a card out, back slides that card away instead of leaving.
    	if (state != 3) {
    		playSound(clickSoundKey);
    		if (state == 0) {
 	           	System.gc();
	            super.onBackPressed();
	    	}
	    	else if (state == 1) {
    	    	state = 3;
    	    	yesView.startAnimation(yesBackAnimation);	    		
	    	}
	    	else if (state == 2) {
    	    	state = 3;
    	    	noView.startAnimation(noBackAnimation);
	    	}
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svar_kort);
        
       	// Two simultaneous streams on the music stream; samples load asynchronously, so a click
       	// just after start can play nothing until loading completes.
       	soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        soundIds = new HashMap();
        soundIds.put(clickSoundKey, soundPool.load(this, R.raw.click, 1));

        yesShowAnimation = AnimationUtils.loadAnimation(this, R.animator.yesshow);
        yesShowAnimation.setAnimationListener(yesShowListener);
        yesBackAnimation = AnimationUtils.loadAnimation(this, R.animator.yesback);
        yesBackAnimation.setAnimationListener(yesBackListener);
        noShowAnimation = AnimationUtils.loadAnimation(this, R.animator.noshow);
        noShowAnimation.setAnimationListener(noShowListener);
        noBackAnimation = AnimationUtils.loadAnimation(this, R.animator.noback);
        noBackAnimation.setAnimationListener(noBackListener);
        
        yesInitAnimation = AnimationUtils.loadAnimation(this, R.animator.yesinit);
        yesInitAnimation.setAnimationListener(yesInitListener);
        noInitAnimation = AnimationUtils.loadAnimation(this, R.animator.noinit);
        
        noView = findViewById(R.id.viewNo);
        // Hardware layers let the animated card views draw from a cached layer while they move.
        noView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        noView.startAnimation(noInitAnimation);
        
        yesView = findViewById(R.id.viewYes);
        
        DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    touchYThreshold = metrics.heightPixels / 2;
	    
	    yesViewHeight = yesView.getLayoutParams().height;
	    yesViewWidth = yesView.getLayoutParams().width;
	    Log.v("heights", "yes height:"+yesViewHeight+" width:"+yesViewWidth+" touchY:"+touchYThreshold);
	    
	    yesView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        yesView.startAnimation(yesInitAnimation);

        View main = findViewById(R.id.touchscreen);
        
        // Touches anywhere on the touchscreen view go to CardTouchListener, which is given this
        // activity.
        main.setOnTouchListener(new CardTouchListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means the options menu is not displayed.
        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Share opens a chooser for a plain-text send intent; settings and id 1 only log; any
    	// other id goes to the superclass and its result is returned.
    	boolean result = true;
        switch (item.getItemId()) {
            case R.id.share:
            	Log.v("menu","Share");
        		Intent share = new Intent(android.content.Intent.ACTION_SEND);
        		share.setType("text/plain");
        		share.putExtra(android.content.Intent.EXTRA_TEXT, "Jeg spiller Den Fede Pingvin!");
        		startActivity(Intent.createChooser(share, "Del via"));
                break;
            case R.id.menu_settings:
            	Log.v("menu","settings");
                break;
            case 1:
            	Log.v("menu","1");
                break;
            default:
            	Log.v("menu","default");
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Frees the sound pool, so playSound must not be called after this.
    	soundPool.release();
    }
    
}
