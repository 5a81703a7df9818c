/*
 * Checks SvarKort's tap, back and sound handling, and that Instructions loads its
 * instructions_dk.html asset into a WebView, all under Robolectric with time driven through the
 * main looper.
 */
package dk.torrevex.denfedepingvin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SvarKortTest {

	/**
	 * A down and an up at the same instant, at x 100 and the given y on the touch view; then a
	 * second of looper time lets the animation and the sound run.
	 */
	private static void tap(SvarKort cards, float y) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			cards.findViewById(R.id.touchscreen).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void topShowsYesBottomShowsNoBackFoldsThenLeaves() {
		// state is static, so it is reset before the activity is built instead of being left over
		// from an earlier test.
		SvarKort.state = 0;
		SvarKort cards = Robolectric.buildActivity(SvarKort.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, SvarKort.state);
		// Tapping at y 20 shows yes (state 1), a second tap folds it back to 0, and a tap 20 below
		// touchYThreshold shows no (state 2).
		tap(cards, 20);
		assertEquals(1, SvarKort.state);
		assertSame(cards.yesShowAnimation, cards.yesView.getAnimation());
		tap(cards, 20);
		assertEquals(0, SvarKort.state);
		assertSame(cards.yesBackAnimation, cards.yesView.getAnimation());
		tap(cards, cards.touchYThreshold + 20);
		assertEquals(2, SvarKort.state);
		assertSame(cards.noShowAnimation, cards.noView.getAnimation());
		// Back with a card showing folds it to state 0 instead of finishing.
		cards.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, SvarKort.state);
		assertFalse(cards.isFinishing());
		ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(cards, "soundPool"));
		assertFalse(sounds.getResourcePlaybacks(R.raw.click).isEmpty());
		sounds.clearPlayed();
		// With the sounds setting at 0, the same show and fold make no click; the two taps also
		// leave state at 0, so the next back finishes.
		cards.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("sounds", 0).commit();
		tap(cards, 20);
		tap(cards, 20);
		assertTrue(sounds.getResourcePlaybacks(R.raw.click).isEmpty());
		cards.onBackPressed();
		assertTrue(cards.isFinishing());
	}

	@Test
	public void instructionsShowsTheRulesPage() throws Exception {
		Instructions ins = Robolectric.buildActivity(Instructions.class).setup().get();
		assertEquals("file:///android_asset/instructions_dk.html", shadowOf((WebView) ins.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertTrue(ins.getAssets().open("instructions_dk.html").available() > 0);
	}
}
