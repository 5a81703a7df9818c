/*
 * Runs the play screen of a card-and-die question game as one Android activity. It tracks which of
 * six questions on each card are used, rolls a die to pick an unused one, and draws the card front
 * with the answered strips. It then starts an answer timer and, in drinking-game mode, switches to
 * a cheers screen. Per-card progress lives in cardStatus, whose low six bits mark used questions
 * (63 = card used up, 255 = pack not unlocked), while the pair gameState/gameSequence decides what
 * each button or touch does. A round flows through drawNextCard, throwDie and finishDieRoll, then
 * timer and dialog handlers, with pending Handler callbacks cancelled before each new step.
 * Settings come from the "settings" SharedPreferences on create and resume, and setContentView
 * swaps among the play, settings and cheers layouts, so view lookups only find views of the layout
 * currently shown.
 */
package dk.torrevex.denfedepingvin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import java.util.Random;

public class PlayActivity extends Activity
{
	// Global fields
	public static int totalHits = 0;
	public static int sessionCount = 0;
	public static int lastScore = 0;
	public static int bestScore = 0;

	public static int dieRolling = 0; 			// Is the die rolling?
	/**
	 * Written by finishDieRoll and read by fadeInMask to choose mask1..mask6; while it is still 0
	 * (no roll resolved yet) fadeInMask leaves the mask image as it was. Static, so it is shared
	 * by every instance of the activity.
	 */
	private static int dieFace = 0;				// Which side is up on the die (1-6)
	/**
	 * initViews sets 1 and the settings handlers set 11; onBackPressed and buttonPlayQuit branch
	 * on it to choose between saving settings and asking to quit.
	 */
	static int screenState = 0;					// 1 = play screen, 11 = settings screen

	/**
	 * Most touch and button handlers switch on this value, above all 3 (rolling or result showing)
	 * and 4 (answer timer running); drawNextCard and the cheers screen also use 7 to block other
	 * actions.
	 */
	int gameState = 0;		// 0=standard
							// 3=die rolling
							// 4=round timer running
							// 5=round finished
							// 6=tutorial started
							// 7=card being drawn / cheers screen
	int dieBusy = 0;		// Die busy animating?
	int lastCardIndex = 0;	// Card shown before the current one
	int currentCard = 0;	// Index of the card on screen
	int extraTick = 0;
	int frameCounter = 0;
	int endState = 0;
	int startStep = 1;
	/**
	 * During the tutorial (gameState 6) this field holds the help page number 1..5 instead of a
	 * game step.
	 */
	int gameSequence = 0;	// Game sequence		
							// 0 = waiting for die roll / new card button
							// 1 = animation active / count down etc.
							// 2 = waiting for player answer / time out
	int tempCounter = 0;

	int sequenceTick = 0;
	int lastDieFace = 0;
	int animRunning = 0;	// Is any animation running?

	int helpDone = 0;

	/**
	 * Cards come in packs of five, so cardStep n unlocks indices 0..5n+5, e.g. 2 → cards up to 15
	 * and 9 → up to 50, the last of the 51 cardStatus entries; the stored value must stay within
	 * 0..9.
	 */
	int cardStep = 0;		// Number of unlocked card packs

	int bagsideShown = 0;
	int roundTimedOut = 0;

	Matrix imageMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	int pendingIndex = 0;
	int lastWidth = 0;
	int screenWidth = 0;
	float scaleRatio = 0;
	PointF touchStart = new PointF();
	PointF touchEnd = new PointF();
	double zoomFactor = 1;
	long lastTouchTime = 0;
	float[] pointCoords = new float[2];
	float[] matrixValues = new float[9];
	Matrix currentMatrix = imageMatrix;

	/**
	 * Snapshots of the two buttons' enabled states, taken by initViews right after a fresh
	 * inflation of the play layout.
	 */
	boolean rollEnabled = false;
	boolean	newCardEnabled = false;

	// Individual card status indicator: bits 1-32 mark answered questions,
	// 63 = all questions used, 255 = card not unlocked yet
	int[] cardStatus = {0, 0,
						255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
						255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
						255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
						255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
						255, 255, 255, 255, 255, 255, 255, 255, 255
	};

	// Needed in the get functions
	Bitmap frontBitmap = null;

	ViewAnimator cardAnimator;
	ViewFlipper cardFlipper;
	AnimationDrawable buttonAnimation;
	AnimationDrawable dieAnimation;
	Animation activeAnimation;
	Animation slideAnimation;

	boolean maskVisible = false;		// Is die result mask already showing?
	int pendingFlag = 0;

	// Settings (default values are same as shared preferences default values)
	int helpEnabled = 0;
	/**
	 * Nonzero turns on the drinking game: taps and new-card presses during the timer state then
	 * lead to the cheers prompt instead of continuing the round.
	 */
	int drinkGame = 0;
	int soundsOn = 1;
	/**
	 * Range 0..10, matching the volume labels; playSound divides it by 10 to get the SoundPool
	 * volume.
	 */
	int volumeLevel = 8;
	/**
	 * 0 turns the answer timer off; 1..5 select its length and button animation in
	 * startTimerAnimation.
	 */
	int timerLevel = 1;
	int gesturesOn = 1;

	/**
	 * Number of cards that still have an unused question, refreshed by countRemainingQuestions;
	 * pickRandomCard may repeat the current card only when this is 1, and several handlers redraw
	 * a card only while it is above 0.
	 */
	int cardsLeft = 5;

	/**
	 * Created in onCreate with room for two simultaneous streams and released in onDestroy.
	 */
	private SoundPool soundPool;
	/**
	 * Maps the game's sound numbers 1..10, as passed to playSound, to the ids returned by
	 * SoundPool.load.
	 */
	private SparseIntArray soundIds;

	// Timer for answering questions
	Handler gameHandler = new Handler();
	/**
	 * Posted on gameHandler by startTimerAnimation for the chosen timer length; nearly every state
	 * change removes it first so an old round's timer cannot fire into a new one.
	 */
	Runnable gameTimeOut = new HideRunnable(this);

	// Time to stop the die
	Handler dieHandler = new Handler();
	/**
	 * Posted 3000 ms after a roll starts in throwDie; removed when the player stops the die by
	 * hand and in onDestroy.
	 */
	Runnable dieStop = new ResumeRunnable(this);

	// Timer for leaving the cheers screen
	Handler cheersHandler = new Handler();
	/**
	 * Posted 60 s after the cheers screen opens; restartRound and onBackPressed remove it.
	 */
	Runnable cheersEnd = new DelayedRunnable(this);

	/** Card flip finished handler */
	Animation.AnimationListener flipListener = new SlideUpListener(this);

	/** Die result animation finished handler */
	Animation.AnimationListener dieListener = new AnimationEndListener(this);

	Animation.AnimationListener cardListener = new FrontCardListener(this);

	Animation.AnimationListener dieResultListener = new DieResultListener(this);

	View.OnTouchListener cardTouchListener = new TouchTimeListener(this);


	// Drinking game: ask for cheers
	private void promptDrinkingGame() {
		// Acts only in drinking-game mode, playing the click and showing the cheers dialog; with
		// drinkGame 0 it does nothing, so tilbageTouch can call it without checking first.
		Log.v("allQsAnswered", "drikkespil=" + drinkGame);
		if(drinkGame > 0) {
			playSound(1);
			showCheersDialog();
		}
	}


	// Progress tutorial
	private void advanceHelp() {
		// Moves the tutorial one page forward: gameSequence is the page number, raised by one
		// while below 5 and then used to pick that page's texts, mask and enabled buttons; once it
		// reaches 5 the else branch ends the tutorial. Callers go back a page by first lowering
		// gameSequence by two, e.g. 3 → 1 → page 2.
		Log.d("nextHelpState", "gameSequnce:" + gameSequence);
		TextView helpText = (TextView) findViewById(R.id.textViewHelpTitle);
		TextView helpText2 = (TextView) findViewById(R.id.textViewHelp);
		ImageView imgHelpMask = (ImageView) findViewById(R.id.ImageMask);
		Button helpButtonL = (Button) findViewById(R.id.btnHelpLeft);
		Button helpButtonR = (Button) findViewById(R.id.btnHelpRight);

		if (gameSequence < 5) {
			gameSequence++;

			if (gameSequence == 1) {
				Log.v("help", "state 1");

				// Show correct buttons being pushed
				findViewById(R.id.imageViewHelpButtons).setVisibility(View.VISIBLE);

				// The mask is decoded at a quarter of its size per side (a sixteenth of the
				// pixels) and the sample card dk1 at half size per side, instead of at full
				// resolution.
				imgHelpMask.setImageBitmap(decodeScaledBitmap(getResources(), R.drawable.maskhelpall, 4));

				// Show title banner
				findViewById(R.id.tableLayoutHelp).setVisibility(View.VISIBLE);
				findViewById(R.id.ImageMask).setVisibility(View.VISIBLE);

				((ImageView) findViewById(R.id.imageViewFrontCard)).setImageBitmap(decodeScaledBitmap(getResources(), R.drawable.dk1, 2));
				findViewById(R.id.tableLayoutHelpBtn).setVisibility(View.VISIBLE);

				helpButtonR.setVisibility(View.VISIBLE);
				helpButtonL.setVisibility(View.INVISIBLE);

				helpText.setText(getString(R.string.HELPHEAD1));
				helpText2.setText(getString(R.string.HELP1));
				helpText.setVisibility(View.VISIBLE);
				helpText2.setVisibility(View.VISIBLE);

				gameSequence = 1;

				// Page 1 leaves only the die button enabled, so the player's tap on it goes
				// through throwDie, whose tutorial branch turns the page.
				findViewById(R.id.newcard_button).setEnabled(false);	// Disable card button
				findViewById(R.id.rolldie_button).setEnabled(true);	// Enable die button
				findViewById(R.id.redgreen_button).setEnabled(false);		// Disable redgreen button
				findViewById(R.id.quit_button).setEnabled(false);		// Disable red/quit button

			} else if (gameSequence == 2) {
				Log.v("help", "state 2");

				helpText.setText(getString(R.string.HELPHEAD2));
				helpText2.setText(getString(R.string.HELP2));

				findViewById(R.id.ImageMask).setWillNotCacheDrawing(true);
				findViewById(R.id.ImageMask).setVisibility(View.VISIBLE);

				gameSequence = 2;

				// Pages 2 to 5 each enable their own subset of buttons; only page 3 enables the
				// red/green button, and all of them keep the card and die buttons off.
				findViewById(R.id.newcard_button).setEnabled(false);	// Disable card button
				findViewById(R.id.rolldie_button).setEnabled(false);	// Disable die button
				findViewById(R.id.redgreen_button).setEnabled(false);		// Disable redgreen button
				findViewById(R.id.quit_button).setEnabled(true);		// Enable red/quit button

				ImageView step2 = (ImageView) findViewById(R.id.imageViewHelpButtons);
				step2.setWillNotCacheDrawing(true);
				step2.setVisibility(View.GONE);

				imgHelpMask.setWillNotCacheDrawing(true);
				imgHelpMask.setImageResource(R.drawable.maskhelp);

				helpButtonR.setVisibility(View.VISIBLE);
				helpButtonL.setVisibility(View.VISIBLE);

			} else if (gameSequence == 3) {
				Log.v("help", "state 3");

				helpText.setText(getString(R.string.HELPHEAD3));
				helpText2.setText(getString(R.string.HELP3));

				gameSequence = 3;

				findViewById(R.id.newcard_button).setEnabled(false);	// Disable card button
				findViewById(R.id.rolldie_button).setEnabled(false);	// Disable die button
				findViewById(R.id.redgreen_button).setEnabled(true);		// Enable redgreen button
				findViewById(R.id.quit_button).setEnabled(true);		// Enable red/quit button

				ImageView step3 = (ImageView) findViewById(R.id.imageViewHelpButtons);
				step3.setWillNotCacheDrawing(true);
				step3.setVisibility(View.GONE);

				imgHelpMask.setWillNotCacheDrawing(true);
				imgHelpMask.setImageResource(R.drawable.maskhelpall);

				helpButtonR.setVisibility(View.VISIBLE);
				helpButtonL.setVisibility(View.VISIBLE);

			} else if (gameSequence == 4) {
				Log.v("help", "state 4");
				helpText.setText(getString(R.string.HELPHEAD4));
				helpText2.setText(getString(R.string.HELP4));

				gameSequence = 4;

				findViewById(R.id.newcard_button).setEnabled(false);	// Disable card button
				findViewById(R.id.rolldie_button).setEnabled(false);	// Disable die button
				findViewById(R.id.redgreen_button).setEnabled(false);		// Disable redgreen button
				findViewById(R.id.quit_button).setEnabled(true);		// Enable red/quit button

				ImageView step4 = (ImageView) findViewById(R.id.imageViewHelpButtons);
				step4.setVisibility(View.GONE);

				helpButtonR.setVisibility(View.VISIBLE);
				helpButtonL.setVisibility(View.VISIBLE);

			} else if (gameSequence == 5) {
				Log.v("help", "state 5");

				helpText.setText(getString(R.string.HELPHEAD5));
				helpText2.setText(getString(R.string.HELP5));

				gameSequence = 5;

				findViewById(R.id.newcard_button).setEnabled(false);	// Disable card button
				findViewById(R.id.rolldie_button).setEnabled(false);	// Disable die button
				findViewById(R.id.redgreen_button).setEnabled(false);		// Disable redgreen button
				findViewById(R.id.quit_button).setEnabled(true);		// Enable red/quit button

				ImageView step5 = (ImageView) findViewById(R.id.imageViewHelpButtons);
				step5.setImageResource(R.drawable.step5);
				step5.setVisibility(View.VISIBLE);
				findViewById(R.id.imageViewHelpButtons).setVisibility(View.VISIBLE);

				helpButtonR.setVisibility(View.VISIBLE);
				helpButtonL.setVisibility(View.VISIBLE);
			}

		} else {
			// Past page 5: helpDone stops startHelpIfNeeded from starting the tutorial again, the
			// game returns to the idle state, every overlay is hidden, all buttons are enabled,
			// and the current card's front is drawn in place of the sample card shown on page 1.
			helpText.setText("");
			helpText2.setText("");
			gameSequence = 0;
			gameState = 0;
			helpDone = 1;

			// Completely make all help fields and information disappear!
			findViewById(R.id.imageViewHelpButtons).setVisibility(View.GONE);
			findViewById(R.id.textViewHelp).setVisibility(View.GONE);
			findViewById(R.id.textViewHelpTitle).setVisibility(View.GONE);
			findViewById(R.id.tableLayoutHelp).setVisibility(View.GONE);

			findViewById(R.id.ImageMask).setVisibility(View.GONE);

			findViewById(R.id.setting_button).setEnabled(true);	// Enable settings button
			findViewById(R.id.newcard_button).setEnabled(true);	// Enable card button
			findViewById(R.id.rolldie_button).setEnabled(true);	// Enable die button
			findViewById(R.id.redgreen_button).setEnabled(true);		// Enable redgreen button
			findViewById(R.id.quit_button).setEnabled(true);		// Enable red/quit button

			drawCardFront(currentCard);
			helpButtonR.setVisibility(View.GONE);
			helpButtonL.setVisibility(View.GONE);
			findViewById(R.id.tableLayoutHelpBtn).setVisibility(View.GONE);
		}

	}


	/**
	 * Returns to a fresh round: the state is reset, a pending cheersEnd is removed, and initViews
	 * inflates the play layout again, replacing the cheers screen or any old views. A new card
	 * follows if the last count in cardsLeft found a playable card; otherwise the end-of-cards
	 * dialog appears.
	 */
	private void restartRound() {
        gameState = 0;
        gameSequence = 0;
        roundTimedOut = 0;

        playSound(1);

        cheersHandler.removeCallbacks(cheersEnd);						// Stop cheers screen timer, if active

        initViews();
        if(cardsLeft > 0) {
        	redrawCard();
        } else {
        	showAllCardsUsed();
        }
	}


	// Stop the die, determine result, start result animation
	private void finishDieRoll() {

		// Acts only while a roll is in progress (gameSequence 1) and not already being resolved
		// (dieBusy 0); afterwards gameSequence is 2, so later stop requests from the touch
		// handlers do nothing here.
		if(gameSequence == 1) {
			int result = 0;

			int cardStat = cardStatus[currentCard];
			int freeSlots = 0;

			if(dieBusy == 0) {
				Log.v("dieAni", "stopped");

				Button btn = (Button) findViewById(R.id.quit_button);		// Get reference to the quit buttton
				btn.setBackgroundResource(R.drawable.ic_quit_btn);			// Set image
				findViewById(R.id.quit_button).setEnabled(true);				// Enable quit button!
				dieBusy = 1;

				cardStat = cardStatus[currentCard];
				// freeSlots is 6 minus the number of used-question bits, e.g. cardStat 5 (Q1 and
				// Q3 used) gives 4. Random.nextInt needs freeSlots of at least 1, which holds for
				// any status below 63, the check throwDie makes before it starts a roll.
				freeSlots = 6;

				if((cardStat & 1) > 0) {
					freeSlots --;
				}
				if((cardStat & 2) > 0) {
					freeSlots --;
				}
				if((cardStat & 4) > 0) {
					freeSlots --;
				}
				if((cardStat & 8) > 0) {
					freeSlots --;
				}
				if((cardStat & 16) > 0) {
					freeSlots --;
				}
				if((cardStat & 32) > 0) {
					freeSlots --;
				}

				Random r = new Random();
				// res lies in 1..freeSlots and is the position of the chosen question among the
				// unused ones, counted from Q1.
				int res = r.nextInt(freeSlots)+1;

				// Pick the res-th unanswered question
				cardStat = cardStatus[currentCard];
				// Each unused question lowers res by one, and the one where res reaches 0 is
				// picked and its bit added. Because cardStat is updated at once, the later tests
				// see that bit set and res only goes negative, so exactly one question is chosen.
				// Example: cardStat 5 and res 3 → Q2 (2), Q4 (1), Q5 (0) → result 5, new status
				// 21.
				if((cardStat & 1) == 0) {	// Q1 active
					res--;
					if(res == 0) {
						result = 1;
						cardStat = cardStat + 1;
						cardStatus[currentCard] = cardStat;
					} 
				}
				if((cardStat & 2) == 0) {	// Q2 active
					res--;
					if(res == 0) {
						result = 2;
						cardStat = cardStat + 2;
						cardStatus[currentCard] = cardStat;
					} 
				}
				if((cardStat & 4) == 0) {	// Q3 active
					res--;
					if(res == 0) {
						result = 3;
						cardStat = cardStat + 4;
						cardStatus[currentCard] = cardStat;
					} 
				}
				if((cardStat & 8) == 0) {	// Q4 active
					res--;
					if(res == 0) {
						result = 4;
						cardStat = cardStat + 8;
						cardStatus[currentCard] = cardStat;
					} 
				}
				if((cardStat & 16) == 0) {	// Q5 active
					res--;
					if(res == 0) {
						result = 5;
						cardStat = cardStat + 16;
						cardStatus[currentCard] = cardStat;
					} 
				}
				if((cardStat & 32) == 0) {	// Q6 active
					res--;
					if(res == 0) {
						result = 6;
						cardStat = cardStat + 32;
						cardStatus[currentCard] = cardStat;
					} 
				}
				// The chosen face is kept in lastDieFace and in the static dieFace for fadeInMask;
				// DieHideRunnable is posted one second later on a new Handler that no field keeps.
				lastDieFace = result;

				// Delayed follow-up after the die result
				new Handler().postDelayed(new DieHideRunnable(this), 1000);

				dieBusy = 0;
				gameSequence = 2;

				ImageView dieResultImage = (ImageView) findViewById(R.id.imageViewDieResult);

				Log.v("randomDie", "die throw=" + result);

				dieFace = result;

				// Pick correct ending state
				if(result == 1) {
					   // Each face has its own result image, animation resource and sound,
					   // numbered face + 1 (2..7); dieListener is attached so it is notified when
					   // the result animation ends.
					   dieResultImage.setImageResource(R.drawable.side1);
				       activeAnimation = AnimationUtils.loadAnimation(this, R.animator.die1anim);
				       activeAnimation.setAnimationListener(dieListener);
						playSound(2);	// Kranie
				} else if(result == 2) {
					   dieResultImage.setImageResource(R.drawable.side2);
					   activeAnimation = AnimationUtils.loadAnimation(this, R.animator.die2anim);
				       activeAnimation.setAnimationListener(dieListener);
						playSound(3);	// Tommel op/ned
				} else if(result == 3) {
					   dieResultImage.setImageResource(R.drawable.side3);
				       activeAnimation = AnimationUtils.loadAnimation(this, R.animator.die3anim);
				       activeAnimation.setAnimationListener(dieListener);
						playSound(4);	// Hjerte
				} else if(result == 4) {
					   dieResultImage.setImageResource(R.drawable.side4);
				       activeAnimation = AnimationUtils.loadAnimation(this, R.animator.die4anim);
				       activeAnimation.setAnimationListener(dieListener);
						playSound(5);	// Masker
				} else if(result == 5) {
					   dieResultImage.setImageResource(R.drawable.side5);
				       activeAnimation = AnimationUtils.loadAnimation(this, R.animator.die5anim);
				       activeAnimation.setAnimationListener(dieListener);
						playSound(6);	// Seng
				} else if(result == 6) {
					   dieResultImage.setImageResource(R.drawable.side6);
				       activeAnimation = AnimationUtils.loadAnimation(this, R.animator.die6anim);
				       activeAnimation.setAnimationListener(dieListener);
						playSound(7);	// Flueben
				}
				dieResultImage.setVisibility(View.VISIBLE);
				dieResultImage.startAnimation(activeAnimation);

				// gameState stays 3 during the result animation, so touches in that time route
				// back into finishDieRoll, where gameSequence 2 makes them do nothing.
				gameState = 3;
				dieBusy = 0;
				gameSequence = 2;		
			}
		}
	}


	// Throw die (includes user interface components)
	private void throwDie() {
		// Serves as both start and stop: with gameState other than 3 it starts the spinning die,
		// and with gameState 3 it stops it and resolves the result.
		ImageView dieResultImage = (ImageView) findViewById(R.id.imageViewDieResult);

		// Any pending answer timer is removed first, so a timer left from the previous round
		// cannot end the new roll.
		gameHandler.removeCallbacks(gameTimeOut);				// Stop timer for animation (thread), if rolling
		dieHandler.removeCallbacks(gameTimeOut);

		Log.v("throwDie", "gameState=" + gameState + " gameSequence=" + gameSequence + " dieRolling=" + dieRolling + " gameDrikkeSpil=" + drinkGame);

		// On tutorial page 1 the die button turns the page instead; advanceHelp moves gameSequence
		// to 2 and gameState stays 6, so the roll code below finds neither state 3 nor
		// gameSequence 0 and starts nothing.
		if(gameState == 6 && gameSequence == 1) {	// In help state! Go to next page!
			playSound(1);
			advanceHelp();
		} 

		int cardStat = cardStatus[currentCard];
		// Cards whose status is 63 (all used) or 255 (locked) cannot be rolled; the call then does
		// nothing beyond the timer removal above.
		if (cardStat < 63) {	// Card still has unanswered questions
			playSound(1);

			if(gameState != 3) {
				// A running answer timer (gameState 4) is ended here: in drinking-game mode the
				// cheers prompt comes first and no roll starts, otherwise the state is cleared so
				// the roll below can begin right away.
				if(gameState == 4) {
					if(drinkGame != 0) {
						promptDrinkingGame();
						return;
					}
					clearGameState();
					gameSequence = 0;
				}

				if(gameSequence == 0) {
					dieResultImage.setVisibility(View.GONE);

					ImageView img = (ImageView) findViewById(R.id.imageViewDie);
					img.setVisibility(View.VISIBLE);

					fadeOutMask();

					// The die image holds a frame animation that spins until throwDie is called
					// again or dieStop runs 3000 ms later.
					dieAnimation = (AnimationDrawable) img.getDrawable();
					dieAnimation.setCallback(img);
					dieAnimation.setVisible(true, true);
					dieAnimation.start();
					dieHandler.postDelayed(dieStop, 3000);

					// gameSequence 1 together with gameState 3 is the rolling state that
					// finishDieRoll requires.
					gameSequence = 1;
					animRunning = 1;
					gameState = 3;

					// While rolling, only the quit button stays usable; the other buttons stay off
					// until a later step enables them again, for example hideRollingDie or
					// startTimerAnimation.
					findViewById(R.id.setting_button).setEnabled(false);	// Disable settings button
					findViewById(R.id.newcard_button).setEnabled(false);	// Disable card button
					findViewById(R.id.rolldie_button).setEnabled(false);	// Disable die button
					findViewById(R.id.redgreen_button).setEnabled(false);		// Disable redgreen button
					findViewById(R.id.quit_button).setEnabled(true);			// Enable quit button
				}
			} else {	// Die is rolling: stop it and show the result
				// Manual stop: the spinning die is hidden and its scheduled dieStop is removed, so
				// it does not run later for the same roll.
				ImageView img = (ImageView) findViewById(R.id.imageViewDie);
				img.setVisibility(View.GONE);
				dieAnimation = (AnimationDrawable) img.getDrawable();
				dieAnimation.stop();	// stop die
				dieHandler.removeCallbacks(dieStop);

				dieRolling = 0;

				dieResultImage.setVisibility(View.VISIBLE);
				finishDieRoll();
			}
		} 
	}


    /**
     * Decodes a drawable resource at reduced size: inSampleSize 2 gives half the width and height
     * (a quarter of the pixels) and 4 a quarter per side; with inJustDecodeBounds false the pixels
     * are decoded and returned.
     */
    private static Bitmap decodeScaledBitmap(Resources res, int id, int factor) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = factor;
        return BitmapFactory.decodeResource(res, id, opts);
    }


	// Detach background callbacks and remove all child views of a view tree
	private void recycleViewTree(View v ){
        // Works depth-first, so each descendant's background drawable loses its callback before
        // its parent group calls removeAllViews; a plain View only has its background unhooked.
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }

        if (v instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                recycleViewTree(vg.getChildAt(i));
            }

            vg.removeAllViews();
        }
	}


	public static void noOp() {
	}


	static void setPlayScreenState() {
		screenState = 1;
	}


	private void redrawCard() {
		Log.v("playCreate", "redrawCard");
		drawNextCard();
	}


	// Start screen
	private void initViews() {

		// setContentView inflates a fresh play layout, so every earlier view reference and enabled
		// state is gone and the buttons start as the layout declares them.
		setContentView(R.layout.activity_play);

	    rollEnabled = findViewById(R.id.rolldie_button).isEnabled();
	    newCardEnabled = findViewById(R.id.newcard_button).isEnabled();

		screenState = 1;

	    findViewById(R.id.imageViewFrontCard);

	    screenWidth = this.getBaseContext().getResources().getDisplayMetrics().widthPixels;
	    // scaleRatio relates the screen width to the 612-pixel-wide card art, e.g. a 1080-pixel
	    // screen gives about 1.7647.
	    scaleRatio = screenWidth/612f;
	    Log.v("onCreate", "img=612 screenwidth=" + screenWidth + " ratio=" + scaleRatio);

	    // cardAnimator and, later, cardFlipper both refer to the viewFlipper view; onDestroy
	    // clears its in and out animations through cardAnimator.
	    cardAnimator = (ViewAnimator) findViewById(R.id.viewFlipper);

	    // Button clicks play their own sounds
		findViewById(R.id.setting_button).setSoundEffectsEnabled(false);
		findViewById(R.id.newcard_button).setSoundEffectsEnabled(false);
		findViewById(R.id.rolldie_button).setSoundEffectsEnabled(false);
		findViewById(R.id.redgreen_button).setSoundEffectsEnabled(false);
		findViewById(R.id.quit_button).setSoundEffectsEnabled(false);

	}


	// Load user settings from preferences
	private void loadSettings() {
		// Reads the same keys that saveSettings writes, plus "step" for the number of unlocked
		// card packs.
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);

		helpEnabled = settings.getInt("vejledning", 0);
		drinkGame = settings.getInt("drikkespil", 0);
		soundsOn = settings.getInt("sounds", 10);
		timerLevel = settings.getInt("timer", 0);
		volumeLevel = settings.getInt("volume", 8);
		gesturesOn = settings.getInt("gestures", 0);
		cardStep = settings.getInt("step", 0);	// Unlocked card packs

		Log.v("Play setting", "step=" + cardStep);

		// Cards 0..lastCard become playable: cardStep 0 → 0..5, cardStep 2 → 0..15, cardStep 9 →
		// 0..50.
		int lastCard = cardStep * 5 + 5;

		boolean updated = false;

		// Unlock all cards up to the last card of the unlocked packs
		for(int i = 0; i < lastCard+1; i++) {
			// Only locked entries (255) are reset, so used questions on cards that were already
			// unlocked keep their bits when onResume calls this again.
			if(cardStatus[i] == 255) {
				Log.v("unlock", "Card:" + i);
				cardStatus[i] = 0;
				updated = true;
			}
		}

		if(updated) {	// New cards were unlocked: draw a card
			drawNextCard();
		}
	}


	// Save user settings to preferences
	private void saveSettings() {
		// The two sliders are read from the current layout, so this must run while the settings
		// screen is shown; commit writes synchronously before returning. Neither cardStep nor
		// per-card progress is written here.
		timerLevel = ((SeekBar)findViewById(R.id.seekBar1)).getProgress();
		volumeLevel = ((SeekBar)findViewById(R.id.seekBarVolume)).getProgress();
		getSharedPreferences("settings", MODE_PRIVATE).edit().putInt("vejledning", helpEnabled).putInt("drikkespil", drinkGame).putInt("sounds", soundsOn).putInt("volume", volumeLevel).putInt("timer", timerLevel).putInt("gestures", gesturesOn).commit();
	}


	/**
	 * Builds and shows the cheers question; the yes and no answers go to InfoClickListener and
	 * CancelClickListener, each given this activity.
	 */
	private void showCheersDialog() {
	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	    alertDialogBuilder.setTitle(R.string.CHEERS);

	    alertDialogBuilder.setIcon(R.drawable.ic_launcher);

	    alertDialogBuilder.setMessage(R.string.CHEERS2)
	    .setCancelable(false).setPositiveButton(R.string.CHEERSYES, new InfoClickListener(this)).setNegativeButton(R.string.CHEERSNO, new CancelClickListener(this));

	    AlertDialog alertDialog = alertDialogBuilder.create();
	    alertDialog.setCanceledOnTouchOutside(true);
	    alertDialog.show();
	}


	// Clear game fields
	private void clearGameState() {

		// Sets the quit button back to its static image, which replaces any timer animation used
		// as its background, and removes the answer timer; gameState and gameSequence return to 0,
		// the idle state that most handlers check for.
		Button redQuit = (Button) findViewById(R.id.quit_button);		// Get reference to the quit buttton
		redQuit.setBackgroundResource(R.drawable.ic_quit_btn);			// Set image
		findViewById(R.id.quit_button).setEnabled(true);				// Enable quit button!
		gameHandler.removeCallbacks(gameTimeOut);						// Stop timer for animation (thread)
		dieHandler.removeCallbacks(gameTimeOut);

		gameState = 0;
		gameSequence = 0;
	}


	// All Cards Drawn
	private void showAllCardsUsed() {
		// endState 3 marks that the card supply is used up. The dialog depends on cardStep: below
		// 9 it offers more cards (ShopClickListener) or a retry (RetryClickListener), at 9 only a
		// reset through ResetClickListener.
		Log.v("play", "ALL CARDS USED");

		playSound(1);

		endState = 3;

		if (cardStep < 9) {		// More card packs are available

			Log.v("Last", "Last card used");

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.LASTCARD);
			alertDialogBuilder.setIcon(R.drawable.ic_launcher);

			alertDialogBuilder.setMessage(R.string.LASTCARD2).setCancelable(false).setPositiveButton(R.string.MORECARDS, new ShopClickListener(this)).setNegativeButton(R.string.LASTCLEAR, new RetryClickListener(this));

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();

		} else {	// Also last card from last pack has been used - limit has been reached!

			Log.v("Last", "No More Cards to buy!");
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.NOMORE);
			alertDialogBuilder.setIcon(R.drawable.ic_launcher);
			alertDialogBuilder.setMessage(R.string.NOMORE2).setCancelable(false).setPositiveButton(R.string.LASTCLEAR, new ResetClickListener(this));

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
		}
	}


	// Is trying to quit! Show dialog!
	private void showQuitDialog() {
		// OK goes to OkClickListener and cancel to DismissClickListener; the quit button and the
		// back key on the play screen both lead here.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.QUITGAME);
		alertDialogBuilder.setIcon(R.drawable.ic_launcher);
		alertDialogBuilder.setMessage(R.string.QUIT2).setCancelable(false).setPositiveButton(R.string.QUITOK, new OkClickListener(this)).setNegativeButton(R.string.QUITCANCEL, new DismissClickListener(this));

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}


	// Fade mask away
	private void fadeOutMask(){
		// Fades the die-result mask from half opacity to transparent over 500 ms only if
		// fadeInMask showed it; fillAfter keeps it transparent even though the view stays VISIBLE.
		// The flag is cleared every time, so a second call does nothing.
		Log.v("fadeoutMask2", "mask shown?" + maskVisible);
		if(maskVisible) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.0f);
			alphaAnimation.setDuration(500);
			alphaAnimation.setFillAfter(true);
			findViewById(R.id.ImageMask).setVisibility(View.VISIBLE);
			findViewById(R.id.ImageMask).startAnimation(alphaAnimation);
		}
		maskVisible = false;
	}


	// Unlock all card packs
	public final void unlockAllCards() {
        // With cardStep 9, lastCard is 50, so every entry 0..50 is reset to 0. This unlocks all
        // packs and also clears any used questions; the new step is only held in memory here.
        cardStep = 9;
		Log.v("clear", "step=" + cardStep);

		int lastCard = cardStep * 5 + 5;

		for(int i = 0; i < lastCard+1; i++) {
			Log.v("clear", "Card:" + i);
			cardStatus[i] = 0;
		}

		if (cardStep < 9) {
			for(int i = lastCard+1; i < cardStatus.length; i++) {
				Log.v("set=255", "Card:" + i);
				cardStatus[i] = 255;
			}
		}
	}


	// Draw the card front with the answered questions shown
	public final void drawCardFront(int index) {
		// Builds the card face in a new bitmap the size of the front image view. It first draws
		// the view itself, now showing the blurry placeholder, then the header strip, then for
		// each set status bit that question's strip taken from the dk<index> drawable.
		ImageView imgPreCache = ((ImageView) findViewById(R.id.imageViewFrontCard));
		imgPreCache.setImageResource(R.drawable.blurry);

		String name = "dk" + index;
		// The drawable is looked up by name at run time, e.g. index 7 → dk7; getIdentifier returns
		// 0 when no such drawable exists.
		int cardResId = getResources().getIdentifier("dk.torrevex.denfedepingvin:drawable/dk"+index, null, null);

		Bitmap crd = BitmapFactory.decodeResource(getResources(), cardResId);	

		// The size comes from the laid-out view, and Bitmap.createBitmap needs both values above
		// 0, so this must run after the play layout has been measured.
		int sx = imgPreCache.getWidth();
		int sy = imgPreCache.getHeight();

		Log.v("draw", "front sx=" + sx + " sy=" + sy + " padY=" + imgPreCache.getPaddingTop() + " padY2=" + imgPreCache.getPaddingBottom());

		// The view already shows the blurry placeholder set above, so the old composed bitmap is
		// no longer on screen when it is recycled here.
		if (frontBitmap != null) { 
			frontBitmap.recycle();
			frontBitmap = null;
		}

		frontBitmap = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
		Canvas cardCanvas = new Canvas(frontBitmap);				// Build canvas from front view bitmap

		// Get the background image into the single frame bitmap...
		imgPreCache.draw(cardCanvas);

		Rect singleFrame = new Rect();
		Rect allFrames = new Rect();

		int wantedWidth = imgPreCache.getWidth();
		int wantedHeight = imgPreCache.getHeight();
		// The card art is 612×856; the smaller of the two axis ratios is used so the whole card
		// fits, and the leftover space is split evenly on both sides. Example: a 306×500 view
		// gives sfWidth 0.5, sfHeight ≈0.584, myScale 0.5, offsetX 0 and offsetY (500−428)/2 = 36.
		float sfHeight = (float)wantedHeight / 856f;
		float sfWidth = (float)wantedWidth / 612f;
		float myScale = sfWidth;

		if(sfWidth > sfHeight) {
			myScale = sfHeight;
		}

		int offsetY = (int) (wantedHeight - 856f*myScale)/2;
		int offsetX = (int) (wantedWidth - 612f*myScale)/2;

		Log.v("scale", "sX=" + sfWidth + " sY=" + sfHeight + " myScale=" + myScale + " offsetX=" + offsetX + " offsetY=" + offsetY);
		float offY = imgPreCache.getY();
		float offX = imgPreCache.getX();
		Log.v("front", "offsetX=" + offX + " offsetY=" + offY);

		// Card header
		singleFrame.set(0, 0, 611, 149);
		// Source rows 0..149 form the header and are always drawn, scaled into the fitted width
		// and 150 scaled rows, e.g. y 36..111 in the example above.
		allFrames.set(offsetX, offsetY + 0, wantedWidth - offsetX, offsetY + (int)(myScale*150));

		cardCanvas.drawBitmap(crd, singleFrame, allFrames, null);			

		// Each of the six low status bits maps to a horizontal strip of the art, from Q1 at rows
		// 150..269 down to Q6 at rows 722..855, drawn only when that question was answered; unused
		// questions keep the placeholder underneath.
		int stat =  cardStatus[index];

		// Now, lets go over all the questions and draw the answered ones
		if ((stat & 0x01) > 0) { 		// Answered Question 1?
			singleFrame.set(0, 0 + 150, 611, 269);
			allFrames.set(offsetX, offsetY + (int)(myScale*150), wantedWidth - offsetX, offsetY + (int)(myScale*270));
			cardCanvas.drawBitmap(crd, singleFrame, allFrames, null);
		} 
		if ((stat & 0x02) > 0) {	// Answered Question 2?
			singleFrame.set(0, 0 + 270, 611, 389);
			allFrames.set(offsetX, offsetY + (int)(myScale*270), wantedWidth - offsetX, offsetY + (int)(myScale*389));
			cardCanvas.drawBitmap(crd, singleFrame, allFrames, null);
		} 
		if ((stat & 0x04) > 0) {	// Answered Question 3?
			singleFrame.set(0, 0 + 390, 611, 509);
			allFrames.set(offsetX, offsetY + (int)(myScale*390), wantedWidth - offsetX, offsetY + (int)(myScale*509));
			cardCanvas.drawBitmap(crd, singleFrame, allFrames, null);
		} 
		if ((stat & 0x08) > 0) {	// Answered Question 4?
			singleFrame.set(0, 0 + 510 , 611, 611);
			allFrames.set(offsetX, offsetY + (int)(myScale*510), wantedWidth - offsetX, offsetY + (int)(myScale*611));
			cardCanvas.drawBitmap(crd, singleFrame, allFrames, null);
		} 
		if ((stat & 0x10) > 0) {	// Answered Question 5?
			singleFrame.set(0, 0 + 612 , 611, 721);
			allFrames.set(offsetX, offsetY + (int)(myScale*612), wantedWidth - offsetX, offsetY + (int)(myScale*721));
			cardCanvas.drawBitmap(crd, singleFrame, allFrames, null);
		} 
		if ((stat & 0x20) > 0) {	// Answered Question 6?
			singleFrame.set(0, 0 + 722 , 611, 855);
			allFrames.set(offsetX, offsetY + (int)(myScale*722), wantedWidth - offsetX, offsetY + (int)(myScale*855));
			cardCanvas.drawBitmap(crd, singleFrame, allFrames, null);
		} 

		// The composed bitmap replaces the placeholder and the decoded source art is recycled,
		// since only the composed copy is shown.
		imgPreCache.setImageBitmap(frontBitmap);
		crd.recycle();
		Log.v("drawNewCard", ".recycle");

	}


	// Set controls so they represent user settings
	public final void updateSettingsUi() {
		// Update checkbox, sound-level indicator and timer indicator
		  CheckBox checkVejledning = (CheckBox) findViewById(R.id.checkBoxVejledning);

		  // Copies the in-memory settings into the settings layout, so it only works while that
		  // layout is shown; any value above 0 counts as checked.
		  if(helpEnabled > 0) {
			  checkVejledning.setChecked(true); 
		    }else{
		    	checkVejledning.setChecked(false); 
		    }

		  CheckBox checkDrikkespil = (CheckBox) findViewById(R.id.checkBoxDrikkespil);

		  if(drinkGame > 0) {
			  checkDrikkespil.setChecked(true); 
		    }else{
		    	checkDrikkespil.setChecked(false); 
		    }

		  CheckBox checkSounds = (CheckBox) findViewById(R.id.checkBoxSounds);

		  if(soundsOn > 0) {
			  checkSounds.setChecked(true); 
		    }else{
		    	checkSounds.setChecked(false); 
		    }

		  CheckBox checkGestures = (CheckBox) findViewById(R.id.checkBoxGestures);

		  if(gesturesOn > 0) {
			  checkGestures.setChecked(true); 
		    }else{
		    	checkGestures.setChecked(false); 
		    }

		  TextView checkVol = (TextView) findViewById(R.id.textViewVolume);

		  // Volume levels 0..10 and timer levels 0..5 each have their own label string; a value
		  // outside those ranges leaves the label unchanged, though the slider is still set.
		  if(volumeLevel == 0) {
			  checkVol.setText(getString(R.string.VOLUME0)); 
		    }
		  else if(volumeLevel == 1) {
			  checkVol.setText(getString(R.string.VOLUME1)); 
		    }else if(volumeLevel == 2) {
			  checkVol.setText(getString(R.string.VOLUME2)); 
		    }else if(volumeLevel == 3) {
			  checkVol.setText(getString(R.string.VOLUME3)); 
		    }else if(volumeLevel == 4) {
			  checkVol.setText(getString(R.string.VOLUME4)); 
		    }else if(volumeLevel == 5) {
			  checkVol.setText(getString(R.string.VOLUME5)); 
		    }else if(volumeLevel == 6) {
			  checkVol.setText(getString(R.string.VOLUME6)); 
		    }else if(volumeLevel == 7) {
			  checkVol.setText(getString(R.string.VOLUME7)); 
		    }else if(volumeLevel == 8) {
			  checkVol.setText(getString(R.string.VOLUME8)); 
		    }
		  else if(volumeLevel == 9) {
			  checkVol.setText(getString(R.string.VOLUME9)); 
		    }
		  else if(volumeLevel == 10) {
			  checkVol.setText(getString(R.string.VOLUME10)); 
		    }

		  ((SeekBar)findViewById(R.id.seekBarVolume)).setProgress(volumeLevel);

		  TextView checkTimer = (TextView) findViewById(R.id.textViewTimer);

		  if(timerLevel == 0) {
			  checkTimer.setText(getString(R.string.TIMER0)); 
		    }
		  else if(timerLevel == 1) {
			  checkTimer.setText(getString(R.string.TIMER1)); 
		    }else if(timerLevel == 2) {
			  checkTimer.setText(getString(R.string.TIMER2)); 
		    }else if(timerLevel == 3) {
			  checkTimer.setText(getString(R.string.TIMER3)); 
		    }else if(timerLevel == 4) {
			  checkTimer.setText(getString(R.string.TIMER4)); 
		    }else if(timerLevel == 5) {
			  checkTimer.setText(getString(R.string.TIMER5)); 
		    }

		  ((SeekBar)findViewById(R.id.seekBar1)).setProgress(timerLevel);
	}


	// Play a sound
	public final void playSound(int index) {
		// Plays sound number 1..10 as loaded in onCreate, with volumeLevel scaled to 0..1 on both
		// channels, e.g. level 8 → 0.8, at priority 1 with no loop and normal rate; nothing plays
		// while sounds are off.
		if(soundsOn != 0) {
			AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
			audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			float volume = (float)volumeLevel / 10f;
			Log.v("sound", "vol=" + volume);
			soundPool.play(soundIds.get(index), volume, volume, 1, 0, 1f);
		}
	}


	// Button for showing tutorial system
	public void btnHelpNext(View theView) {
		playSound(1);

		advanceHelp();
	}


	/**
	 * Goes back one tutorial page from page 2 or higher, rebuilding that page's text, mask and
	 * enabled buttons; on page 1 it only plays the click. Unlike advanceHelp it never ends the
	 * tutorial.
	 */
	public void btnHelpPrevious(View view) {
		playSound(1);
		Log.d("previousHelpState", "gameSequnce:" + gameSequence);
		TextView helpText = (TextView) findViewById(R.id.textViewHelpTitle);
		TextView helpText2 = (TextView) findViewById(R.id.textViewHelp);
		ImageView imgHelpMask = (ImageView) findViewById(R.id.ImageMask);
		Button helpButtonL = (Button) findViewById(R.id.btnHelpLeft);
		Button helpButtonR = (Button) findViewById(R.id.btnHelpRight);

		if (gameSequence > 1) {
			gameSequence--;
			if (gameSequence == 1) {
				Log.v("help", "state 1");

				// Show correct buttons being pushed
				findViewById(R.id.imageViewHelpButtons).setVisibility(View.VISIBLE);

				imgHelpMask.setImageBitmap(decodeScaledBitmap(getResources(), R.drawable.maskhelpall, 4));

				// Show title banner
				findViewById(R.id.tableLayoutHelp).setVisibility(View.VISIBLE);
				findViewById(R.id.ImageMask).setVisibility(View.VISIBLE);

				((ImageView) findViewById(R.id.imageViewFrontCard)).setImageBitmap(decodeScaledBitmap(getResources(), R.drawable.dk1, 2));

				helpButtonL.setVisibility(View.INVISIBLE);
				helpButtonR.setVisibility(View.VISIBLE);

				helpText.setText(getString(R.string.HELPHEAD1));
				helpText2.setText(getString(R.string.HELP1));
				helpText.setVisibility(View.VISIBLE);
				helpText2.setVisibility(View.VISIBLE);

				ImageView step1 = (ImageView) findViewById(R.id.imageViewHelpButtons);
				step1.setWillNotCacheDrawing(true);
				step1.setImageResource(R.drawable.step1);

				gameSequence = 1;

				findViewById(R.id.newcard_button).setEnabled(false);	// Disable card button
				findViewById(R.id.rolldie_button).setEnabled(true);	// Enable die button
				findViewById(R.id.redgreen_button).setEnabled(false);		// Disable redgreen button
				findViewById(R.id.quit_button).setEnabled(false);		// Disable red/quit button

			} else if (gameSequence == 2) {
				Log.v("help", "state 2");
				helpText.setText(getString(R.string.HELPHEAD2));
				helpText2.setText(getString(R.string.HELP2));

				helpButtonL.setVisibility(View.VISIBLE);

				findViewById(R.id.ImageMask).setWillNotCacheDrawing(true);
				findViewById(R.id.ImageMask).setVisibility(View.VISIBLE);

				gameSequence = 2;

				findViewById(R.id.newcard_button).setEnabled(false);	// Disable card button
				findViewById(R.id.rolldie_button).setEnabled(false);	// Disable die button
				findViewById(R.id.redgreen_button).setEnabled(false);		// Disable redgreen button
				findViewById(R.id.quit_button).setEnabled(true);		// Enable red/quit button

				ImageView step2 = (ImageView) findViewById(R.id.imageViewHelpButtons);
				step2.setWillNotCacheDrawing(true);
				step2.setVisibility(View.GONE);

				imgHelpMask.setWillNotCacheDrawing(true);
				imgHelpMask.setImageResource(R.drawable.maskhelp);

			} else if (gameSequence == 3) {
				Log.v("help", "state 3");

				helpText.setText(getString(R.string.HELPHEAD3));
				helpText2.setText(getString(R.string.HELP3));

				gameSequence = 3;

				findViewById(R.id.newcard_button).setEnabled(false);	// Disable card button
				findViewById(R.id.rolldie_button).setEnabled(false);	// Disable die button
				findViewById(R.id.redgreen_button).setEnabled(true);		// Enable redgreen button
				findViewById(R.id.quit_button).setEnabled(true);		// Enable red/quit button

				ImageView step3 = (ImageView) findViewById(R.id.imageViewHelpButtons);
				step3.setWillNotCacheDrawing(true);
				step3.setVisibility(View.GONE);

				imgHelpMask.setWillNotCacheDrawing(true);
				imgHelpMask.setImageResource(R.drawable.maskhelpall);

			} else if (gameSequence == 4) {
				Log.v("help", "state 4");
				helpText.setText(getString(R.string.HELPHEAD4));
				helpText2.setText(getString(R.string.HELP4));

				gameSequence = 4;

				findViewById(R.id.newcard_button).setEnabled(false);	// Disable card button
				findViewById(R.id.rolldie_button).setEnabled(false);	// Disable die button
				findViewById(R.id.redgreen_button).setEnabled(false);		// Disable redgreen button
				findViewById(R.id.quit_button).setEnabled(true);		// Enable red/quit button

				ImageView step4 = (ImageView) findViewById(R.id.imageViewHelpButtons);
				step4.setVisibility(View.GONE);

			} else if (gameSequence == 5) {
				Log.v("help", "state 5");
				helpText.setText(getString(R.string.HELPHEAD5));
				helpText2.setText(getString(R.string.HELP5));
				gameSequence = 5;

				findViewById(R.id.newcard_button).setEnabled(false);	// Disable card button
				findViewById(R.id.rolldie_button).setEnabled(false);	// Disable die button
				findViewById(R.id.redgreen_button).setEnabled(false);		// Disable redgreen button
				findViewById(R.id.quit_button).setEnabled(true);		// Enable red/quit button

				ImageView step5 = (ImageView) findViewById(R.id.imageViewHelpButtons);
				step5.setImageResource(R.drawable.step5);
				step5.setVisibility(View.VISIBLE);
				findViewById(R.id.imageViewHelpButtons).setVisibility(View.VISIBLE);

			}

		}
	}


	/**
	 * Asks for confirmation only on the play screen (screenState 1); on other screens it only
	 * plays the click.
	 */
	public void buttonPlayQuit(View view) {
		Log.v("quitBtn", "gameState=" + gameState + " gameSequence=" + gameSequence + " dieRolling=" + dieRolling + " gameDrikkeSpil=" + drinkGame);

		playSound(1);

		if(screenState == 1) {
			showQuitDialog();
		}
	}


	/**
	 * Opens the settings layout unless the tutorial or a die roll is active. Unlike
	 * settingsPressed it does not empty the play views and sets no fonts, slider listeners or
	 * control values.
	 */
	public void buttonSettings(View view) {
		if(gameState != 6 && gameState != 3) {
			playSound(1);
			System.gc();
			gameHandler.removeCallbacks(gameTimeOut);
			dieHandler.removeCallbacks(gameTimeOut);
			setContentView(R.layout.settings);
			screenState = 11;
		}
	}


	/**
	 * saveSettings reads the sliders, so it has to run before initViews replaces the settings
	 * layout with the play layout.
	 */
	public void buttonSettingsQuit(View view) {
		playSound(1);
		saveSettings();
		initViews();
		if(cardsLeft > 0) {
			redrawCard();
		} else {
			showAllCardsUsed();
		}
	}


	// Button for showing the shop!
	public void buttonShop() {
		// Removes the answer timer before ShopActivity covers this screen; onResume reloads the
		// settings when the player returns, which unlocks any pack that was added.
		playSound(1);
		gameHandler.removeCallbacks(gameTimeOut);
		dieHandler.removeCallbacks(gameTimeOut);
		System.gc();
		Intent shopIntent = new Intent(PlayActivity.this, ShopActivity.class);
		startActivity(shopIntent);
	}


	/**
	 * Removes the answer timer and opens the SvarKort activity on top of the game.
	 */
	public void buttonSvarKort(View view) {
		playSound(1);

		gameHandler.removeCallbacks(gameTimeOut);		// Stop timer for animation (thread), if active
		dieHandler.removeCallbacks(gameTimeOut);
		System.gc();

		Intent svarKortIntent = new Intent(PlayActivity.this, SvarKort.class);
		startActivity(svarKortIntent);
	}


	/**
	 * Rolling the die, called when clicking on the die button.
	 */
	public void buttonThrowDie(View view) {
		throwDie();
	}


	// Round timer ran out
	public final void gameRoundTimeOut() {
		// Ends the answer period: plays sound 8, resets the state and enables the controls again,
		// with the roll button only if the card still has unused questions. In drinking-game mode,
		// while roundTimedOut is 0, it then shows the cheers prompt and sets gameState 4 so later
		// taps lead to promptDrinkingGame.
		Log.v("timeout", "gameRoundTimeOut");

		playSound(8);							// Play time out sound

		gameHandler.removeCallbacks(gameTimeOut);
		dieHandler.removeCallbacks(gameTimeOut);

		clearGameState();

		if(cardStatus[currentCard] < 63) {
			findViewById(R.id.rolldie_button).setEnabled(true);		// Enable rolling!
		}

		if(cardStatus.length > 1) {
			findViewById(R.id.newcard_button).setEnabled(true);		// Enable drawing cards!
		}

		findViewById(R.id.redgreen_button).setEnabled(true);		// Enable OK/Cheers button!

		if(drinkGame > 0 && roundTimedOut == 0) {
			showCheersDialog();			// Display and request confirmation for 'cheers'-message
			gameState = 4;
		} 
	}


	// Start the timer
	public final void startTimerAnimation()
	{
		// gameState 4 is set even with the timer off (timerLevel 0), and then nothing else
		// happens.
		gameState = 4;

		// Timer levels map to seconds: 1 → 10, 2 → 30, 3 → 60, 4 → 120, 5 → 180, each with a
		// matching frame animation as the quit button's background.
		int punishTime = 10;

		if(timerLevel > 0) {
			Button btn = (Button) findViewById(R.id.quit_button);		// Get reference to the quit buttton

			if(timerLevel == 1) {
				btn.setBackgroundResource(R.drawable.t10_anim);
			} else if(timerLevel == 2) {
				btn.setBackgroundResource(R.drawable.t30_anim);
				punishTime = 30;
			} else if(timerLevel == 3) {
				btn.setBackgroundResource(R.drawable.t60_anim);
				punishTime = 60;
			} else if(timerLevel == 4) {
				btn.setBackgroundResource(R.drawable.t120_anim);
				punishTime = 120;
			} else if(timerLevel == 5) {
				btn.setBackgroundResource(R.drawable.t180_anim);
				punishTime = 180;
			}

			// Cycle through image animation, start timeout timer (ms)
			buttonAnimation = (AnimationDrawable) btn.getBackground();

			// The button animation runs while gameTimeOut is posted for the same span, e.g. level
			// 3 → 60000 ms.
			buttonAnimation.start();
			gameHandler.postDelayed(gameTimeOut, punishTime*1000);

			// gameSequence 1 together with gameState 4 is the state in which newCardPressed still
			// allows a new card outside drinking-game mode.
			gameSequence = 1;
			findViewById(R.id.redgreen_button).setEnabled(false);		// Disable redgreen button
			findViewById(R.id.quit_button).setEnabled(true);			// Enable quit button

			// In drinking-game mode the card and roll buttons are not enabled here, so the round
			// has to pass through the cheers prompt.
			if(drinkGame == 0) {	// Proceed with standard behavior

				findViewById(R.id.newcard_button).setEnabled(true);		// Enable drawing cards!
				if(cardStatus[currentCard] < 63) {
					findViewById(R.id.rolldie_button).setEnabled(true);		// Enable rolling!
				} else {
					findViewById(R.id.rolldie_button).setEnabled(false);	// Disable rolling!
				}
			}
		}
	}


	// Enable the game buttons according to the current card
	public final void updateButtonStates()
	{
		// Rolling is allowed only while the current card has an unused question (status below 63);
		// the OK button is enabled in every case.
		if(cardStatus[currentCard] < 63) {
			findViewById(R.id.rolldie_button).setEnabled(true);		// Enable rolling!
		} else {
			findViewById(R.id.rolldie_button).setEnabled(false);		// Disable rolling!
		}

		if(cardStatus.length > 0) {
			findViewById(R.id.newcard_button).setEnabled(true);		// Enable drawing cards!
		} else {
			findViewById(R.id.newcard_button).setEnabled(false);		// Disable drawing cards!
		}

		findViewById(R.id.redgreen_button).setEnabled(true);		// Enable OK button!
	}


	// Hide the rolling die
	public final void hideRollingDie() {
		// Removes the spinning die after a roll. With the timer off the buttons are enabled at
		// once, and with a timer set they are left as they are; countRemainingQuestions then
		// refreshes cardsLeft and the stats text.
		ImageView img = (ImageView) findViewById(R.id.imageViewDie);
		img.clearAnimation();
		img.setVisibility(View.INVISIBLE);
		dieBusy = 0;
		if(timerLevel == 0) {
			updateButtonStates();
		}
		countRemainingQuestions();
	}


	// After cheers - just restart the game
	public void gotoCheersClicked(View theView) {
		restartRound();
	}


	// Clicked checkbox for drinking game
	public void gotoClickDrikkespil(View view) {
		// Each checkbox handler stores 1 or 0 and saves at once; saveSettings also reads both
		// sliders, which are on the same settings layout.
		boolean checked = ((CheckBox) findViewById(R.id.checkBoxDrikkespil)).isChecked();

		if(checked) {
			drinkGame = 1;
		} else {
			drinkGame = 0;
		}
		saveSettings();
	}

	// Clicked checkbox for gestures
	public void gotoClickGestures(View view) {
		boolean checked = ((CheckBox) findViewById(R.id.checkBoxGestures)).isChecked();

		if(checked) {
			gesturesOn = 1;
		} else {
			gesturesOn = 0;
		}

		saveSettings();
	}

	// Clicked checkbox for sounds
	public void gotoClickSounds(View view) {
		boolean checked = ((CheckBox) findViewById(R.id.checkBoxSounds)).isChecked();

		if(checked) {
			soundsOn = 1;
		} else {
			soundsOn = 0;
		}
		saveSettings();
	}

	// Clicked checkbox for help
	public void gotoClickVejledning(View view) {
		boolean checked = ((CheckBox) findViewById(R.id.checkBoxVejledning)).isChecked();

		if(checked) {
			helpEnabled = 1;
		} else {
			helpEnabled = 0;
		}
		saveSettings();
	}


	// Clicked info button!
	public void gotoSvarKort(View theView) {
		playSound(1);
        System.gc();
		Intent svarKortIntent = new Intent(PlayActivity.this, SvarKort.class);
		startActivity(svarKortIntent);
	}


	// Timer setting changed
	public void gotoTimerChanged(View theView) {
		// Only the field and the labels change here; the value reaches the preferences the next
		// time saveSettings runs.
		timerLevel = ((SeekBar)findViewById(R.id.seekBar1)).getProgress();

		Log.v("Timer","Changed to:" + timerLevel);
		updateSettingsUi();
	}


	// Volume setting changed
	public void gotoVolumeChanged(View theView) {
		volumeLevel = ((SeekBar)findViewById(R.id.seekBarVolume)).getProgress();

		Log.v("Volume", "Changed to:" + volumeLevel);
		updateSettingsUi();
	}


	// Fade mask in
	public final void fadeInMask(){
		// Marks the roll as resolved (dieBusy 0, gameSequence 2) and shows the mask for dieFace
		// 1..6 over the card, fading from transparent to half opacity in 500 ms and holding there.
		// maskVisible lets the next fadeOutMask undo it.
		dieBusy = 0;
		gameSequence = 2;
		Log.v("fadeinMask", "in");
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 0.5f);
		alphaAnimation.setDuration(500);
		alphaAnimation.setFillAfter(true);

		ImageView maskImage = (ImageView) findViewById(R.id.ImageMask);

		if(dieFace == 1) {
			maskImage.setImageResource(R.drawable.mask1);
		} else if(dieFace == 2) {
    		maskImage.setImageResource(R.drawable.mask2);
		} else if(dieFace == 3) {
    		maskImage.setImageResource(R.drawable.mask3);
		} else if(dieFace == 4) {
    		maskImage.setImageResource(R.drawable.mask4);
		} else if(dieFace == 5) {
    		maskImage.setImageResource(R.drawable.mask5);
		} else if(dieFace == 6) {
    		maskImage.setImageResource(R.drawable.mask6);
		}

		findViewById(R.id.ImageMask).setVisibility(View.VISIBLE);
		findViewById(R.id.ImageMask).startAnimation(alphaAnimation);
		maskVisible = true;

		// Log dimensions & bounds of two images in a logcat line
		Rect maskRect = new Rect();
		ImageView mask = (ImageView) findViewById(R.id.ImageMask);
		maskRect.left = mask.getLeft();
		maskRect.top = mask.getTop();
		maskRect.bottom = mask.getBottom();
		maskRect.right = mask.getRight();

		Rect cardRect = new Rect();
		View card = findViewById(R.id.imageViewFrontCard);
		cardRect.left = card.getLeft();
		cardRect.top = card.getTop();
		cardRect.bottom = card.getBottom();
		cardRect.right = card.getRight();

		Log.v("mask", "(" + maskRect.left + "," + maskRect.top + ")-(" + maskRect.right + "," + maskRect.bottom + ") v.s. (" + cardRect.left + "," + cardRect.top + ")-(" + cardRect.right + "," + cardRect.bottom);
	}


	/**
	 * Replaces the play screen with the cheers layout: the state is reset and the play view tree
	 * is unhooked and emptied. The background then cycles red, green, blue and yellow at 150 ms
	 * per frame (600 ms per loop, repeating), started 150 ms later on its own Handler.
	 */
	public final void showCheersScreen() {
		clearGameState();
		gameState = 0;
		roundTimedOut = 0;
		gameSequence = 0;
		recycleViewTree((FrameLayout)findViewById(R.id.playRelativeLayout));
		System.gc();
		gameHandler.removeCallbacks(gameTimeOut);
		dieHandler.removeCallbacks(gameTimeOut);

		setContentView(R.layout.cheers_view);
		final LinearLayout lay = (LinearLayout) findViewById(R.id.cheers_bg);

        final AnimationDrawable colorDraw = new AnimationDrawable();
        final Handler aniHandler = new Handler();

        colorDraw.addFrame(new ColorDrawable(Color.RED), 150);
        colorDraw.addFrame(new ColorDrawable(Color.GREEN), 150);
        colorDraw.addFrame(new ColorDrawable(Color.BLUE), 150);
        colorDraw.addFrame(new ColorDrawable(Color.YELLOW), 150);
        colorDraw.setOneShot(false);

        // View.setBackground exists from API 16 on; older versions use setBackgroundDrawable
        // instead.
        if (android.os.Build.VERSION.SDK_INT < 16){
            lay.setBackgroundDrawable(colorDraw);
        } else {
            lay.setBackground(colorDraw);
        }

        // Start the background animation of the cheers screen with a small delay
        aniHandler.postDelayed(new Runnable() {
             @Override
             public void run() {
                  colorDraw.start();
             }
        }, 150);

		// gameState 7 makes the back key call restartRound; cheersEnd is posted to run after 60 s
		// unless restartRound or onBackPressed removes it first.
		animRunning = 1;
        gameState = 7;
        gameSequence = 1;
        cheersHandler.postDelayed(cheersEnd, 60000);	// Timeout after a minute...

        playSound(10);	// Cheers
	}


	/**
	 * Public wrapper around the private restartRound; stopDieRoll below wraps finishDieRoll the
	 * same way.
	 */
	public final void startNewRound() {
		restartRound();
	}


	public final void stopDieRoll() {
		finishDieRoll();
	}


	// Count cards, and remaining questions left
	public final int countRemainingQuestions() {
        // Walks entries 1..50, skipping index 0: a card counts while its status is below 63, and
        // each clear low bit adds one question, so locked cards (255) add nothing. Example:
        // statuses 5, 63 and 0 → 2 cards and 4 + 0 + 6 = 10 questions.
        int remeaningCards = 0;
		int remeaningQuestions = 0;
		int cardStat;

 		for(int i=1; i < cardStatus.length; i++) {
			cardStat = cardStatus[i];

			if(cardStat < 63) {	// Card not fully used
				remeaningCards ++;
			}

			if((cardStat & 1) == 0) {	// Q1 active
				remeaningQuestions ++;
			}
			if((cardStat & 2) == 0) {	// Q2 active
				remeaningQuestions ++;
			}
			if((cardStat & 4) == 0) {	// Q3 active
				remeaningQuestions ++;
			}
			if((cardStat & 8) == 0) {	// Q4 active
				remeaningQuestions ++;
			}
			if((cardStat & 16) == 0) {	// Q5 active
				remeaningQuestions ++;
			}
			if((cardStat & 32) == 0) {	// Q6 active
				remeaningQuestions ++;
			}
		}

		Log.v("cardStat", "Cards:" + remeaningCards + " Questions:" + remeaningQuestions);

		TextView cardStatText = (TextView) findViewById(R.id.textViewCardStat);

		// The stats text exists only on the play layout; on the settings or cheers screen
		// findViewById returns null and only cardsLeft is updated.
		if(cardStatText != null) {
			cardStatText.setText("Cards:" + remeaningCards + " " + "Questions:" + remeaningQuestions);
		}

		// cardsLeft drives pickRandomCard's repeat rule and the choice between redrawing and the
		// end dialog after settings, restart and back.
		this.cardsLeft = remeaningCards;

		return remeaningQuestions;
	}


	/**
	 * Randomly chooses a new card among the cards that are not fully used
	 */
	public final int pickRandomCard() {

		// res starts at 1..48 (a 0 becomes 1) and is counted down over playable cards, skipping
		// the current card unless it is the only one left and wrapping from index 50 back to 1;
		// the card where res reaches 0 is returned. Example: only cards 1..5 playable, current
		// card 2, res 7: cards 1, 3, 4 and 5 bring res to 3, then after the wrap 1 → 2, 3 → 1, 4 →
		// 0, so card 4 is returned.
		int index = 1;

		Random ra = new Random();
		int res = ra.nextInt(49);
		if(res == 0) {
			res = 1;
			index = 1;
		}

		int found = 0;

		do {
			Log.v("findNextCard", "check card:" + index + " stat=" + cardStatus[index]);

    	    if(index != currentCard || cardsLeft == 1) {	// Don't accept the same card, unless not possible to do so!
    			if(cardStatus[index] < 63) {	// Card is not fully used?
    				res--;
    			} 

    	    	if (res == 0) {
    	    		found = index;
    	    	}
    	    }
	    index++;		// Proceed to next card

		if (index > cardStatus.length-1) {	// Wrap around when the end of the cards is reached
			index = 1;
		}
		} while (found == 0);

		if (cardStatus.length < 2) {		// This is the end!
			Log.v("findNextCard", "This is the last card!");

			findViewById(R.id.newcard_button).setEnabled(false);		// Disable drawing cards!

			findViewById(R.id.newcard_button).setEnabled(false);		// Disable drawing cards!
		} 

		return found;
	}


	// Start help dialog?
	public final void startHelpIfNeeded() {
		// Starts the tutorial only when it is enabled in settings and not yet finished in this
		// activity: gameState 6 with gameSequence 0 makes advanceHelp open page 1, and the help
		// texts and buttons get the kabeld.ttf asset font. The quit and die buttons are enabled
		// afterwards in both cases, which overrides page 1's disabled quit button.
		gameSequence = 0;
		gameState = 0;

		if(helpEnabled == 1 && helpDone == 0) {

			Log.d("helpStart", "setting fonts etc");

			gameState = 6;
			gameSequence = 0;

			advanceHelp();	// Start help system!

			findViewById(R.id.setting_button).setEnabled(false);

			Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/kabeld.ttf");  
			TextView helpText = (TextView) findViewById(R.id.textViewHelpTitle);
			TextView helpText2 = (TextView) findViewById(R.id.textViewHelp);
			Button helpButtonL = (Button) findViewById(R.id.btnHelpLeft);
			helpButtonL.setTypeface(typeFace, Typeface.BOLD);
			Button helpButtonR = (Button) findViewById(R.id.btnHelpRight);
			helpButtonR.setTypeface(typeFace, Typeface.BOLD);
			helpText.setTypeface(typeFace);
			helpText2.setTypeface(typeFace);
		}

		findViewById(R.id.quit_button).setEnabled(true);		// Enable redbutton
		findViewById(R.id.rolldie_button).setEnabled(true);		// Enable die

		Log.v("flipAni", "Stopped");
	}


	/**
	 * Draw a new card, called when the user touches the card-button.
	 */
	public void newCardPressed(View view) {
		// Checks in order: no unused question on any card → end dialog; answer timer running in
		// drinking-game mode → cheers prompt; otherwise a card is drawn only when idle
		// (gameSequence 0) or while the timer runs (gameSequence 1 with gameState 4), and never
		// during a roll (gameState 3).
		Log.v("newCard", "gameState=" + gameState + " gameSequence=" + gameSequence + " dieRolling=" + dieRolling + " gameDrikkeSpil=" + drinkGame);

		gameHandler.removeCallbacks(gameTimeOut);				// Stop timer for animation (thread), if active
		dieHandler.removeCallbacks(gameTimeOut);

		int res = countRemainingQuestions();

		if(res <= 0) {
			showAllCardsUsed();
		} else if(cardStatus.length <= 0) {
				showAllCardsUsed();
		} else if(gameState == 4 && drinkGame > 0) {
			promptDrinkingGame();
		} else if(gameState != 3 && (gameSequence==0 || (gameSequence==1 && gameState == 4))){
			playSound(1);
			drawNextCard();
		}
	}


	// Didn't answer Q6
	public void noCardTouch(View theView) {
		// Routes by state: stops a rolling die, prompts in the drinking-game timer state, or
		// restarts after a finished round. In the tutorial it goes back one page by lowering
		// gameSequence by 2 before advanceHelp adds 1, e.g. page 4 → 2 → 3.
		if(gameState == 3) {
			finishDieRoll();
		} else if(gameState == 4) {
			if(drinkGame > 0) {
				promptDrinkingGame();
			}
		} else if(gameState == 5) {
			restartRound();
		} else if(gameState == 6 && gameSequence > 1) {	// Not first screen: go back a page
			gameSequence -= 2;
			playSound(1);
			advanceHelp();
		}
	}


	// Exit to main screen
	public final void exitPlayScreen()
	{
		// cardFlipper must already be set, which drawNextCard does. super.onBackPressed skips this
		// class's override, so no dialog appears and the activity finishes as with the default
		// back action.
		cardFlipper.stopFlipping();
		cardFlipper.removeAllViews();
		cardFlipper = null;
		recycleViewTree((FrameLayout) findViewById(R.id.playRelativeLayout));
		super.onBackPressed();
	}


	// Android back key pressed!
	@Override
	public void onBackPressed() {
		// Removes all three pending timers, then: after a round (5) or on the cheers screen (7)
		// starts a new round; on the settings screen (11) saves, empties the settings views and
		// rebuilds the play screen; on the play screen asks before quitting.
		playSound(1);
		Log.v("onBack", "state:" + gameState + " gameSeq:" + gameSequence);
        gameHandler.removeCallbacks(gameTimeOut);						// Stop timer for animation (thread)
        dieHandler.removeCallbacks(gameTimeOut);
        cheersHandler.removeCallbacks(cheersEnd);
		if(gameState == 5) {
			restartRound();
		} else if(gameState == 7) {
            restartRound();
		} else if(screenState == 11){
			// saveSettings comes first because it reads the sliders from the settings layout that
			// initViews is about to replace.
			saveSettings();
			recycleViewTree((RelativeLayout)findViewById(R.id.settingsLayoutView));
			initViews();
			if(cardsLeft > 0) {
				redrawCard();
			} else {
				showAllCardsUsed();
			}
		} else if(screenState == 1) {
			showQuitDialog();
		}
	}


	// Load sounds and settings and start the game
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.v("playCreate", "onCreate");
        // SoundPool plays at most two sounds at once on the music stream. Each sound is loaded
        // once and its id stored under the number playSound uses: 1 click, 2..7 die faces, 8
        // timeout, 9 swosh, 10 cheers.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);

        soundIds = new SparseIntArray();
        soundIds.put(1, soundPool.load(this, R.raw.click, 1));
        soundIds.put(1, soundPool.load(this, R.raw.click, 1));	// Tryk 
        soundIds.put(2, soundPool.load(this, R.raw.kranie, 1));	// Kranie
        soundIds.put(3, soundPool.load(this, R.raw.tommel_op_ned, 1));	// Tommel op/ned
        soundIds.put(4, soundPool.load(this, R.raw.hjerte, 1));	// Hjerte
        soundIds.put(5, soundPool.load(this, R.raw.masker, 1));	// Masker
        soundIds.put(6, soundPool.load(this, R.raw.seng, 1));	// Seng
        soundIds.put(7, soundPool.load(this, R.raw.flueben, 1));	// Flueben
        soundIds.put(8, soundPool.load(this, R.raw.timeout_ny, 1));	// Timeout
        soundIds.put(9, soundPool.load(this, R.raw.swosh, 1));	// Swosh
        soundIds.put(10, soundPool.load(this, R.raw.cheers, 1));	// Cheers

		// initViews must come before loadSettings, because unlocking new cards calls drawNextCard,
		// which needs the play views; with cardStep 0 a card is also drawn here.
		initViews();

		loadSettings();

		if (cardStep == 0) {
			drawNextCard();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	// Release views, timers and sounds
	@Override
	public void onDestroy() {
		// Needs cardAnimator from initViews; clears the flipper's animations and children, removes
		// the answer timer and die stop, and releases the SoundPool.
		Log.v("destroy", "trying to clean up");

		dieListener.onAnimationEnd(null);

		cardAnimator.setInAnimation(null);
		cardAnimator.setOutAnimation(null);
		cardAnimator = null;
		if(cardFlipper != null) cardFlipper.removeAllViews();
		cardFlipper = null;		
		super.onDestroy();
		gameHandler.removeCallbacks(gameTimeOut);
		dieHandler.removeCallbacks(dieStop);
		soundPool.release();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the share item does anything: it sends a plain-text invitation through the system
		// chooser. Item id 1 and the settings item only log, and any other id goes to the
		// superclass.
		boolean handled = true;
		switch (item.getItemId()) {
		case 1:
			Log.v("menu", "1");

			break;
		case R.id.menu_settings:
			Log.v("menu", "settings");
			break;
		case R.id.share:
			Log.v("menu", "share");

			// Creating the INTENT
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Kom spil Den Fede Pingvin!");
			startActivity(Intent.createChooser(shareIntent, "Del via"));
			break;
		default:
			Log.v("menu", "default");
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}


	@Override
	public void onResume() {
		// Also runs right after onCreate, but then finds nothing new to unlock; after returning
		// from another activity, a higher stored "step" unlocks those cards and draws a new card.
		super.onResume();
		loadSettings();
		Log.v("play", "onResume");
	}


	@Override
	public void onStop() {
		super.onStop();
	}


	// Draw a new card: show the card back and start the flip animation
	public final void drawNextCard() {

		// After clearGameState, gameSequence is 0 and gameState is then set to 7, so while
		// cardStatus is non-empty the first two tests below fail and the last branch is the one
		// taken.
		clearGameState();
		gameState = 7;	// Prevent card-draw, via any method, except for prompt

		if(cardStatus.length <= 0) {
			showAllCardsUsed();
		} else if(gameState == 4 && drinkGame > 0) {
			promptDrinkingGame();
		} else if(gameState != 3 && (gameSequence==0 || (gameSequence==1 && gameState == 4))) {
			clearGameState();
			gameState = 7;	// Prevent card-draw, via any method, except for prompt

            findViewById(R.id.imageViewFrontCard);
            ImageView cardImage = ((ImageView) findViewById(R.id.imageViewFrontCard));

            // Shows the card back, rewinds the flipper to its first child and keeps the outgoing
            // card in lastCardIndex before the flip starts.
            cardImage.setImageResource(R.drawable.bagside_320);	// Draw card back

		    cardFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		    cardFlipper.setInAnimation(slideAnimation);
		    cardFlipper.setOutAnimation(slideAnimation);

		    cardFlipper.setDisplayedChild(0);
		    cardFlipper.clearAnimation();
		    lastCardIndex = currentCard;

		    ImageView img1 = (ImageView) findViewById(R.id.imageViewFrontCard);
            // The card back decoded at half size per side replaces the bagside_320 image set just
            // above and is the one that stays on screen.
            img1.setImageBitmap(decodeScaledBitmap(getResources(), R.drawable.bagside, 2));

            scaleRatio = screenWidth/612f;
            Log.v("BAGSIDE", "myScreenWidth= " + screenWidth + " scale:" + scaleRatio);

            img1.setVisibility(View.VISIBLE);

		    activeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_in);
		    activeAnimation.setAnimationListener(flipListener);
		    cardFlipper.startAnimation(activeAnimation);	// Flip card
		    // The anim_in flip reports its end to flipListener; gameSequence 1 with gameState 7
		    // blocks new draws and rolls until then, and any die mask still shown is faded out.
		    gameSequence = 1;
		    bagsideShown = 1;

	 		fadeOutMask();
		}

	}


	// Takes care of the Die and card actions
	public void screenTouch(View view) {
		// A touch during a roll (gameState 3) goes through throwDie, which also hides the spinning
		// die and removes dieStop before finishDieRoll; states 4, 5 and 6 behave as in
		// yesCardTouch.
		Log.v("screentouch", "state:" + gameState + " gameSeq:" + gameSequence);

		if(gameState == 3) {
			throwDie();
		} else if(gameState == 4) {
			if(drinkGame > 0) {
				promptDrinkingGame();
			}
		}else if(gameState == 5) {
            restartRound();
		} else if(gameState == 6) {	// In help state! Go to next page!
			playSound(1);
			advanceHelp();
		}
	}


	// Show settings
	public void settingsPressed(View view) {
		if(gameState != 6 && gameState != 3)	// Not while in help or while the die is rolling
		{
			// The play view tree is unhooked and emptied before the settings layout replaces it;
			// screenState 11 makes the back key save and return to the game.
			playSound(1);
			gameHandler.removeCallbacks(gameTimeOut);		// Stop timer for animation (thread), if active
			dieHandler.removeCallbacks(gameTimeOut);
			System.gc();

			recycleViewTree((FrameLayout)findViewById(R.id.playRelativeLayout));
			setContentView(R.layout.settings);
			screenState = 11;

			Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/kabeld.ttf");
			TextView intro = (TextView) findViewById(R.id.textViewIntro);  
			intro.setTypeface(typeface);
			TextView drink = (TextView) findViewById(R.id.textViewDrinking);  
			drink.setTypeface(typeface);
			TextView timer = (TextView) findViewById(R.id.textViewTimer);  
			timer.setTypeface(typeface);
			TextView volume = (TextView) findViewById(R.id.textViewVolume);  
			volume.setTypeface(typeface);
			TextView sounds = (TextView) findViewById(R.id.textViewSounds);  
			sounds.setTypeface(typeface);
			TextView gestures = (TextView) findViewById(R.id.textViewGestures);  
			gestures.setTypeface(typeface);

			ImageView img = (ImageView)findViewById(R.id.imageViewBagside);

	        // The card-back matrix maps the area from y 80 down to the view's size onto the whole
	        // view, centred, which cuts the top 80 units off the shown image.
	        int vwidth = img.getWidth();
	        int vheight = img.getHeight();

	        // Crop the top of the card back image
	        Matrix m = img.getImageMatrix();
	        m.setRectToRect(new RectF(0, 80, vwidth, vheight), new RectF(0, 0, img.getWidth(), img.getHeight()), Matrix.ScaleToFit.CENTER);
	        img.setImageMatrix(m);

	        // updateSettingsUi sets the slider positions before the seek listeners are attached,
	        // so those listeners do not see these initial changes.
	        updateSettingsUi();

	        // Add event listener to seeker bars
	        ((SeekBar)findViewById(R.id.seekBar1)).setOnSeekBarChangeListener(new FirstSeekListener(this));
	        ((SeekBar)findViewById(R.id.seekBarVolume)).setOnSeekBarChangeListener(new SecondSeekListener(this));
		}
	}


	/**
	 * Works like noCardTouch without the tutorial case; in state 4 it calls promptDrinkingGame
	 * directly, which ignores the call itself when drinkGame is 0.
	 */
	public void tilbageTouch(View view) {
		if(gameState == 3) {
			finishDieRoll();
		} else if(gameState == 4) {
			promptDrinkingGame();
		} else if(gameState == 5) {
            restartRound();
		}
	}


	// Answered Q6
	public void yesCardTouch(View theView) {
		// Routes by state: resolves a rolling die, prompts in the drinking-game timer state,
		// restarts after a finished round, or turns the tutorial page forward.
		if(gameState == 3) {
			finishDieRoll();
		} else if(gameState == 4) {
			if(drinkGame > 0) {
				promptDrinkingGame();
			}
		} else if(gameState == 5) {
			restartRound();
		} else if(gameState == 6) {	// In help state! Go to next page!
			playSound(1);
			advanceHelp();
		}
	}


	// Zoom into the result
	public void zoomin(View view) {
		// Scales the view by screenWidth divided by its width, so a 270-pixel view on a 1080-pixel
		// screen grows 4×, and moves it by its position divided by that factor, e.g. x 40 → −10.
		// The scale runs 200 ms and the move 2000 ms, and fillAfter holds both at their end state.
		view.getWidth();

		AnimationSet mScaleTranslateUp = new AnimationSet(true);

		TranslateAnimation moveUp = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE,
				0,
				TranslateAnimation.ABSOLUTE,
				-view.getX()/((float)screenWidth/view.getWidth()),
				TranslateAnimation.ABSOLUTE,
				0,
				TranslateAnimation.ABSOLUTE,
				-view.getY()/((float)screenWidth/view.getWidth()));
		moveUp.setDuration(2000);
		ScaleAnimation zoomIn = new ScaleAnimation(
				1.0f,
				(float)screenWidth/view.getWidth(), 
				1.0f, 
				(float)screenWidth/view.getWidth());
		zoomIn.setDuration(200);

		mScaleTranslateUp.addAnimation(moveUp);
		mScaleTranslateUp.addAnimation(zoomIn);
		mScaleTranslateUp.setFillAfter( true );
		mScaleTranslateUp.setFillEnabled(true);

		view.startAnimation(mScaleTranslateUp);
	}

}
