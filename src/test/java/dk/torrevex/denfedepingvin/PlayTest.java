/*
 * Tests the play screen under Robolectric by writing integer settings, building the activity and
 * advancing the main looper's clock to run its timed steps. Card state is read and set directly in
 * cardStatus, a per-card bit mask where bit q-1 marks question q answered, 63 means all six
 * answered and 255 marks a locked card; gameState, currentCard and lastDieFace are read beside it.
 * rollUntilTimer waits for gameState 4, which the tests treat as the round timer running. Every
 * wait, such as the 3 s die or the 10 s of timer level 1, is looper time, not real time.
 */
package dk.torrevex.denfedepingvin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private PlayActivity play;

	/** Starts the play screen with these stored settings (key, value, ...) and lets the first card turn. */
	private void start(Object... settings) {
		SharedPreferences.Editor e = app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
		// Settings are key/value pairs: start("timer", 1) stores timer=1. An odd count throws
		// ArrayIndexOutOfBoundsException and a non-Integer value a ClassCastException.
		for (int i = 0; i < settings.length; i += 2) {
			e.putInt((String) settings[i], (Integer) settings[i + 1]);
		}
		e.commit();
		play = Robolectric.buildActivity(PlayActivity.class).setup().get();
		// Two seconds let the first card turn before a test reads it.
		idle(2000);
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void click(int id) {
		assertTrue(play.findViewById(id).performClick());
		idle(10);
	}

	private boolean shown(int id) {
		View v = play.findViewById(id);
		// findViewById gives null for a view not in the current layout, which counts as not shown.
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	private String text(int id) {
		return ((TextView) play.findViewById(id)).getText().toString();
	}

	/**
	 * Fails unless the latest dialog is showing and titled with the given string resource, then
	 * returns it for answer.
	 */
	private AlertDialog dialog(int title) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(app.getString(title), shadowOf(d).getTitle().toString());
		return d;
	}

	private void answer(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Waits two seconds after the button so its follow-up steps run; p7 counts these two
		// seconds.
		idle(2000);
	}

	private boolean played(int sound) {
		return shadowOf((SoundPool) ReflectionHelpers.getField(play, "soundPool")).wasResourcePlayed(sound);
	}

	/** Rolls the die, lets it stop by itself and waits until its result animation has started the round timer. */
	private void rollUntilTimer() {
		click(R.id.rolldie_button);
		idle(3000);
		// Polls in 100 ms steps at most 50 times, so up to 5 s more after the 3 s roll before
		// failing.
		for (int i = 0; i < 50 && play.gameState != 4; i++) {
			idle(100);
		}
		assertEquals(4, play.gameState);
	}

	private void setCards(int from, int to, int status) {
		for (int i = from; i <= to; i++) {
			play.cardStatus[i] = status;
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)	// its bitmaps list what was drawn on them
	public void p1GameDrawsAnUnansweredCardShownWithItsAnsweredQuestions() {
		start();
		// With step 0 the first card is drawn from 1 to 5 and has no answered questions.
		assertTrue(play.currentCard >= 1 && play.currentCard <= 5);
		assertEquals(0, play.cardStatus[play.currentCard]);
		// Once the card has turned, the flipper shows its second child.
		assertEquals(1, ((ViewFlipper) play.findViewById(R.id.viewFlipper)).getDisplayedChild());
		assertEquals(0, play.gameState);

		// Only card 2 is left, with questions 1 and 3 answered.
		setCards(1, 5, 63);
		// 5 is bits 0 and 2, so questions 1 and 3 are answered; every other card is 63, leaving
		// card 2 as the only card to draw.
		play.cardStatus[2] = 5;
		click(R.id.newcard_button);
		idle(2000);
		assertEquals(2, play.currentCard);
		ImageView front = (ImageView) play.findViewById(R.id.imageViewFrontCard);
		assertTrue(((BitmapDrawable) front.getDrawable()).getBitmap() == play.frontBitmap);
		String drawn = shadowOf(play.frontBitmap).getDescription();
		assertTrue(drawn.contains("drawable/dk2"));
		// Top y of each question's row on the front bitmap; an answered question gets a rect drawn
		// from x 0 at its row.
		int[] rowTop = {150, 270, 390, 510, 612, 722};
		for (int q = 0; q < 6; q++) {
			// << binds tighter than &, so this is 5 & (1 << q): true for q 0 and 2, false for q 1,
			// 3, 4 and 5.
			assertEquals("question " + (q + 1), (5 & 1 << q) != 0, drawn.contains("Rect(0, " + rowTop[q] + " - 611"));
		}
	}

	@Test
	public void p2RollStopsAfterThreeSecondsOrOnATapAndMarksOneQuestion() {
		start();
		int card = play.currentCard;
		click(R.id.rolldie_button);
		assertTrue(shown(R.id.imageViewDie));
		// At 2900 ms nothing is marked; by 3100 ms exactly one bit is set, 1 << (lastDieFace - 1),
		// e.g. face 4 gives 8.
		idle(2900);
		assertEquals(0, play.cardStatus[card]);
		idle(200);
		assertEquals(1, Integer.bitCount(play.cardStatus[card]));
		assertEquals(1 << (play.lastDieFace - 1), play.cardStatus[card]);
		assertTrue(shown(R.id.imageViewDieResult));
		idle(2000);
		// Two seconds after the result the mask is shown and gameState is 4.
		assertTrue(shown(R.id.ImageMask));
		assertEquals(4, play.gameState);

		// The next roll is stopped by a tap on the card.
		click(R.id.rolldie_button);
		// gameState 3 while the die rolls; a tap on the front card stops it at once and marks a
		// second question, and five more seconds add none.
		assertEquals(3, play.gameState);
		click(R.id.imageViewFrontCard);
		assertEquals(2, Integer.bitCount(play.cardStatus[card]));
		assertTrue((play.cardStatus[card] & 1 << (play.lastDieFace - 1)) != 0);
		idle(5000);
		assertEquals(2, Integer.bitCount(play.cardStatus[card]));

		// The result can be zoomed.
		click(R.id.imageViewDieResult);
		// Clicking the result starts an animation on it.
		assertNotNull(play.findViewById(R.id.imageViewDieResult).getAnimation());
	}

	@Test
	public void p3TimerLevelOneTimesOutAfterTenSecondsWithItsSound() {
		start("timer", 1);
		rollUntilTimer();
		View quit = play.findViewById(R.id.quit_button);
		// At timer level 1 the quit button gets an animated background and redgreen is disabled;
		// the timeout sound plays between 9.8 and 10.1 s, after which gameState is 0 and both
		// buttons are usable again.
		assertTrue(quit.getBackground() instanceof AnimationDrawable);
		assertFalse(play.findViewById(R.id.redgreen_button).isEnabled());
		idle(9800);
		assertFalse(played(R.raw.timeout_ny));
		idle(300);
		assertTrue(played(R.raw.timeout_ny));
		assertEquals(0, play.gameState);
		assertFalse(quit.getBackground() instanceof AnimationDrawable);
		assertTrue(play.findViewById(R.id.rolldie_button).isEnabled());
		assertTrue(play.findViewById(R.id.redgreen_button).isEnabled());
	}

	@Test
	public void p4AllQuestionsUsedOffersTheShopOrAFreshStart() {
		start();
		setCards(1, 5, 63);
		click(R.id.newcard_button);
		// With every card at 63 a new card opens the LASTCARD dialog; the positive button starts
		// the shop and the negative one starts afresh.
		answer(dialog(R.string.LASTCARD), AlertDialog.BUTTON_POSITIVE);
		Intent shop = shadowOf(play).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());

		click(R.id.newcard_button);
		answer(dialog(R.string.LASTCARD), AlertDialog.BUTTON_NEGATIVE);
		// A fresh start unlocks and clears every card.
		for (int i = 0; i <= 50; i++) {
			// Indices 0 to 50 are read, so cardStatus has at least 51 entries; below 63 means
			// neither fully answered nor locked.
			assertTrue(play.cardStatus[i] < 63);
		}
	}

	@Test
	public void p5HelpShowsFivePagesForwardAndBack() {
		start("vejledning", 1);
		// vejledning 1 opens help at start with gameState 6; four right taps reach page 5, a left
		// tap goes back to page 4 and two right taps go past page 5, closing help.
		assertEquals(6, play.gameState);
		assertEquals(app.getString(R.string.HELPHEAD1), text(R.id.textViewHelpTitle));
		for (int i = 0; i < 4; i++) {
			click(R.id.btnHelpRight);
		}
		assertEquals(app.getString(R.string.HELPHEAD5), text(R.id.textViewHelpTitle));
		click(R.id.btnHelpLeft);
		assertEquals(app.getString(R.string.HELP4), text(R.id.textViewHelp));
		click(R.id.btnHelpRight);
		click(R.id.btnHelpRight);
		assertEquals(0, play.gameState);
		assertFalse(shown(R.id.tableLayoutHelp));
		assertFalse(shown(R.id.tableLayoutHelpBtn));
		assertTrue(play.findViewById(R.id.rolldie_button).isEnabled());
	}

	@Test
	public void p6SettingsAreSavedAndShownWhenReopened() {
		start();
		click(R.id.setting_button);
		assertNotNull(play.findViewById(R.id.settingsLayoutView));
		// Ticking the drinking game and setting seekBar1 to 3, then the back button, stores
		// drikkespil 1 and timer 3.
		click(R.id.checkBoxDrikkespil);
		((SeekBar) play.findViewById(R.id.seekBar1)).setProgress(3);
		click(R.id.settingsBackButton);
		idle(2000);
		assertNotNull(play.findViewById(R.id.viewFlipper));
		SharedPreferences prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
		assertEquals(1, prefs.getInt("drikkespil", 0));
		assertEquals(3, prefs.getInt("timer", 0));

		click(R.id.setting_button);
		// Reopened settings show the stored values, with the help box left unticked.
		assertTrue(((CheckBox) play.findViewById(R.id.checkBoxDrikkespil)).isChecked());
		assertFalse(((CheckBox) play.findViewById(R.id.checkBoxVejledning)).isChecked());
		assertEquals(3, ((SeekBar) play.findViewById(R.id.seekBar1)).getProgress());
		assertEquals(app.getString(R.string.TIMER3), text(R.id.textViewTimer));

		// The back key saves them too.
		((SeekBar) play.findViewById(R.id.seekBarVolume)).setProgress(5);
		// The volume label follows the seek bar, and the back key stores volume 5 just as the back
		// button would.
		assertEquals(app.getString(R.string.VOLUME5), text(R.id.textViewVolume));
		play.onBackPressed();
		assertEquals(5, prefs.getInt("volume", 0));
	}

	@Test
	public void p7DrinkingGameTimeoutAsksForCheersAndTheCheersScreenLeavesAfterAMinuteOrOnBack() {
		start("timer", 1, "drikkespil", 1);
		rollUntilTimer();
		// 10.1 s passes the level 1 timeout; with the drinking game on, the timeout asks for
		// cheers instead.
		idle(10100);
		answer(dialog(R.string.CHEERS), AlertDialog.BUTTON_POSITIVE);
		View bg = play.findViewById(R.id.cheers_bg);
		assertNotNull(bg);
		assertTrue(((AnimationDrawable) bg.getBackground()).isRunning());
		assertTrue(played(R.raw.cheers));
		idle(57000);	// answer() has waited 2 s already
		// The cheers screen is still up at 59 s and gone by 61 s, leaving the flipper shown again.
		assertNotNull(play.findViewById(R.id.cheers_bg));
		idle(2000);
		assertNotNull(play.findViewById(R.id.viewFlipper));

		rollUntilTimer();
		idle(10100);
		answer(dialog(R.string.CHEERS), AlertDialog.BUTTON_POSITIVE);
		assertNotNull(play.findViewById(R.id.cheers_bg));
		// Back leaves the cheers screen early and returns to the card with gameState 0.
		play.onBackPressed();
		idle(2000);
		assertNotNull(play.findViewById(R.id.viewFlipper));
		assertEquals(0, play.gameState);
	}

	@Test
	public void p8QuitDialogLeavesOrStaysAndThePlayScreenOpensAnswerCardsAndShares() {
		start();
		click(R.id.quit_button);
		// The negative button keeps the activity running; the positive one later finishes it.
		answer(dialog(R.string.QUITGAME), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(play.isFinishing());

		click(R.id.redgreen_button);
		assertEquals(SvarKort.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
		// Share from the options menu starts a chooser.
		shadowOf(play).clickMenuItem(R.id.share);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(play).getNextStartedActivity().getAction());

		play.onBackPressed();
		answer(dialog(R.string.QUITGAME), AlertDialog.BUTTON_POSITIVE);
		assertTrue(play.isFinishing());
	}

	@Test
	public void p9StoredStepUnlocksItsPacks() {
		start("step", 2);
		// With step 2 cards up to 15 are open (0) and card 16 stays locked at 255; the first card
		// is drawn from 1 to 15.
		assertEquals(0, play.cardStatus[15]);
		assertEquals(255, play.cardStatus[16]);
		assertTrue(play.currentCard >= 1 && play.currentCard <= 15);
	}

	@Test
	public void rollPicksOnlyUnansweredQuestionsOfAPlayableCard() {
		start();
		int card = play.currentCard;
		// 30 sets bits 1 to 4, so only questions 1 and 6 are open; stopping the die adds bit 0
		// (31) or bit 5 (62).
		play.cardStatus[card] = 30;		// questions 1 and 6 open
		click(R.id.rolldie_button);
		click(R.id.imageViewFrontCard);
		assertTrue(play.cardStatus[card] == 31 || play.cardStatus[card] == 62);
		idle(3000);

		// A used or locked card ignores the die.
		for (int status : new int[] {63, 255}) {
			// Statuses 63 and 255 stay unchanged, no die is shown and gameState goes straight to
			// 4.
			play.cardStatus[card] = status;
			click(R.id.rolldie_button);
			assertEquals(status, play.cardStatus[card]);
			assertFalse(shown(R.id.imageViewDie));
			assertEquals(4, play.gameState);
		}
	}

	@Test
	public void aCardCountsAsUsedWhenAllSixQuestionsAreAnswered() {
		start();
		setCards(1, 5, 63);
		// 62 leaves question 1 open and 31 question 6, so two questions remain; both the count and
		// cardsLeft are 2.
		play.cardStatus[3] = 62;
		play.cardStatus[4] = 31;
		assertEquals(2, play.countRemainingQuestions());
		assertEquals(2, play.cardsLeft);
		play.currentCard = 3;
		// With card 3 current and card 4 also open it returns 4; once card 4 is full it returns 3,
		// the current card.
		assertEquals(4, play.pickRandomCard());
		play.cardStatus[4] = 63;
		assertEquals(1, play.countRemainingQuestions());
		assertEquals(3, play.pickRandomCard());
	}

	@Test
	public void timerLevelSetsTheRoundLength() {
		// Timer level 0 runs no countdown: gameState stays 4 for 200 s with no timeout sound,
		// while level 5 times out between 179.8 and 180.1 s.
		start("timer", 0);
		rollUntilTimer();
		assertFalse(play.findViewById(R.id.quit_button).getBackground() instanceof AnimationDrawable);
		idle(200000);
		assertEquals(4, play.gameState);
		assertFalse(played(R.raw.timeout_ny));

		start("timer", 5);
		rollUntilTimer();
		idle(179800);
		assertFalse(played(R.raw.timeout_ny));
		idle(300);
		assertTrue(played(R.raw.timeout_ny));
	}
}
