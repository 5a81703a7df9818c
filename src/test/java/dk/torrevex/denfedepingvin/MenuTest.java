/*
 * Tests the main menu activity under Robolectric: its visible buttons and font, the offline
 * dialog, the penguin's sound tricks, the about and instructions panels, link intents and the
 * screens its buttons start. Building a new activity does not reset FedepingvinActivity's static
 * animation counters, so reset zeroes them before each test. start writes the stored step and
 * drinking-game flag to the "settings" preferences. It then makes the device online by installing
 * the com.google.android.gsf package, or offline by setting a disconnected Wi-Fi network, and only
 * then builds the activity. Started activities are read back one at a time through next.
 */
package dk.torrevex.denfedepingvin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<FedepingvinActivity> controller;
	private FedepingvinActivity menu;

	@Before
	public void reset() {
		FedepingvinActivity.uiLevel = 0;
		FedepingvinActivity.aniStep = 0;
		FedepingvinActivity.animationBusy = 0;
		FedepingvinActivity.animationPending = 0;
	}

	/**
	 * step and drinking are stored under "step" and "drikkespil"; commit writes them
	 * synchronously, so the activity sees them when it is created.
	 */
	private void start(int step, int drinking, boolean online) {
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("step", step).putInt("drikkespil", drinking).commit();
		if (online) {
			// The online case only installs the Google services framework package and leaves
			// network info as it is.
			PackageInfo gsf = new PackageInfo();
			gsf.packageName = "com.google.android.gsf";
			shadowOf(app.getPackageManager()).installPackage(gsf);
		} else {
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		controller = Robolectric.buildActivity(FedepingvinActivity.class).setup();
		menu = controller.get();
	}

	private boolean shown(int id) {
		return menu.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void click(int id) {
		// Asserts that performClick returned true, so clicking a view that has no click listener
		// fails the test at once.
		assertTrue(menu.findViewById(id).performClick());
	}

	private String lastUrl() {
		return shadowOf((WebView) menu.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void startShowsMenuWithFontOnline() {
		start(0, 0, true);
		for (int id : new int[] { R.id.buttonPlay, R.id.buttonMore, R.id.buttonAbout })
			assertTrue(shown(id));
		for (int id : new int[] { R.id.tableLayoutAbout, R.id.buttonInstructions, R.id.frameLayoutInstructions })
			assertFalse(shown(id));
		assertEquals(Typeface.createFromAsset(app.getAssets(), "fonts/kabeld.ttf"), ((TextView) menu.findViewById(R.id.buttonPlay)).getTypeface());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void offlineStartShowsOnlyTheNoInternetDialog() {
		start(0, 0, false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.ErrorMessages_msg_no_internet), shadowOf(dialog).getMessage().toString());
		assertTrue(shown(R.id.buttonPlay));
		// Offline, no receiver is registered for the DISPLAY_MESSAGE action and no service is
		// started, though the play button still shows behind the dialog.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			assertFalse(w.getIntentFilter().hasAction("dk.torrevex.denfedepingvin.DISPLAY_MESSAGE"));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void penguinPlaysTheNineTricksInTurnAndIgnoresBusyTaps() {
		// With stored step 9 the tricks array has ten sounds, the last being wuhuu again, so the
		// tenth tap wraps to the first trick.
		start(9, 0, true);
		// soundPool is a private field read by reflection, so its shadow can report which raw
		// resources were played.
		ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(menu, "soundPool"));
		int[] tricks = { R.raw.wuhuu, R.raw.hahaha, R.raw.hihihi, R.raw.av, R.raw.oioioi, R.raw.fart, R.raw.burp,
				R.raw.whistle_blink, R.raw.splash, R.raw.wuhuu };
		for (int i = 0; i < tricks.length; i++) {
			sounds.clearPlayed();
			click(R.id.ImageViewPengu);
			assertTrue("trick " + i, sounds.wasResourcePlayed(tricks[i]));
			// Each trick sets animationBusy to 1; three seconds of looper time let it end and
			// reset to 0 before the next tap.
			assertEquals(1, FedepingvinActivity.animationBusy);
			if (i == 0) { // a tap while the trick runs is ignored
				click(R.id.ImageViewPengu);
				assertFalse(sounds.wasResourcePlayed(R.raw.hahaha));
				// aniStep stays 1 after the ignored tap, so a busy tap does not advance the
				// sequence.
				assertEquals(1, FedepingvinActivity.aniStep);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals("trick " + i, 0, FedepingvinActivity.animationBusy);
		}
		// After every trick has run the penguin's vertical translation is back at 0.
		assertEquals(0f, menu.findViewById(R.id.ImageViewPengu).getTranslationY(), 0f);
	}

	@Test
	public void penguinWithoutPacksOnlyCallsOut() {
		// With step 0 each tap plays only wuhuu and never sets animationBusy, so there is no trick
		// to wait for.
		start(0, 0, true);
		ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(menu, "soundPool"));
		for (int i = 0; i < 2; i++) {
			sounds.clearPlayed();
			click(R.id.ImageViewPengu);
			assertTrue(sounds.wasResourcePlayed(R.raw.wuhuu));
			assertEquals(0, FedepingvinActivity.animationBusy);
		}
		assertFalse(sounds.wasResourcePlayed(R.raw.hahaha));
		// The "sounds" setting of 0 is picked up on pause and resume; after that neither the
		// penguin nor the about button plays wuhuu or click.
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("sounds", 0).commit();
		controller.pause().resume(); // back from the play screen, where sounds were turned off
		sounds.clearPlayed();
		click(R.id.ImageViewPengu);
		click(R.id.buttonAbout);
		assertFalse(sounds.wasResourcePlayed(R.raw.wuhuu) || sounds.wasResourcePlayed(R.raw.click));
	}

	@Test
	public void aboutAndInstructionsAndBack() {
		start(0, 0, true);
		click(R.id.buttonAbout);
		assertFalse(shown(R.id.buttonPlay));
		for (int id : new int[] { R.id.tableLayoutAbout, R.id.buttonInstructions, R.id.buttonShops, R.id.buttonFacebook, R.id.buttonGooglePlay })
			assertTrue(shown(id));
		click(R.id.buttonInstructions);
		assertTrue(shown(R.id.frameLayoutInstructions));
		// lastUrl is the last URL loaded in the instructions WebView; with drikkespil 0 it is the
		// Danish instructions page.
		assertEquals("file:///android_asset/instructions_dk.html", lastUrl());
		click(R.id.buttonInstructionsQuit);
		assertFalse(shown(R.id.frameLayoutInstructions));
		assertTrue(shown(R.id.tableLayoutAbout));
		click(R.id.buttonInstructions);
		// Back closes one level at a time: first instructions, leaving about open, then about,
		// which shows the three main buttons again.
		menu.onBackPressed();
		assertFalse(shown(R.id.frameLayoutInstructions));
		assertTrue(shown(R.id.tableLayoutAbout));
		assertFalse(shown(R.id.buttonPlay));
		menu.onBackPressed();
		assertFalse(shown(R.id.tableLayoutAbout));
		assertTrue(shown(R.id.buttonPlay) && shown(R.id.buttonMore) && shown(R.id.buttonAbout));
	}

	@Test
	public void drinkingGameInstructions() throws Exception {
		start(0, 1, true);
		click(R.id.buttonAbout);
		click(R.id.buttonInstructions);
		assertEquals("file:///android_asset/drikkespil_dk.html", lastUrl());
		// Also checks that the drinking-game page exists in assets and is not empty.
		assertTrue(app.getAssets().open("drikkespil_dk.html").available() > 0);
	}

	/**
	 * Registers a fake activity "viewer.<scheme>" with a VIEW filter in the default category for
	 * that scheme, so the package manager resolves links of that scheme.
	 */
	private void handle(String scheme) {
		ComponentName c = new ComponentName("viewer." + scheme, "Viewer");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		f.addDataScheme(scheme);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
	}

	@Test
	public void linksFallBackToTheWeb() {
		start(0, 0, true);
		// With checkActivities on, starting an intent no activity resolves throws; while only http
		// and https are handled the buttons use web links, and once fb and geo are handled the
		// same buttons use those schemes.
		shadowOf(app).checkActivities(true);
		handle("http");
		handle("https");
		click(R.id.buttonAbout);
		click(R.id.buttonFacebook);
		assertEquals("https://www.facebook.com/100000000000001", next().getDataString());
		click(R.id.buttonShops);
		assertTrue(next().getDataString().startsWith("http://maps.google.com/maps?q="));
		click(R.id.buttonGooglePlay);
		assertEquals("http://play.google.com/store/apps/details?id=dk.torrevex.denfedepingvin", next().getDataString());
		handle("fb");
		handle("geo");
		click(R.id.buttonFacebook);
		assertEquals("fb://profile/100000000000001", next().getDataString());
		click(R.id.buttonShops);
		assertTrue(next().getDataString().startsWith("geo:0,0?q="));
	}

	@Test
	public void buttonsStartTheirScreensAndShareOpensChooser() {
		start(0, 0, true);
		click(R.id.buttonPlay);
		assertEquals(PlayActivity.class.getName(), next().getComponent().getClassName());
		click(R.id.button3d);
		assertEquals(ArActivity.class.getName(), next().getComponent().getClassName());
		click(R.id.buttonMore);
		assertEquals(ShopActivity.class.getName(), next().getComponent().getClassName());
		controller.pause().resume();
		click(R.id.buttonSvarKort);
		assertEquals(SvarKort.class.getName(), next().getComponent().getClassName());
		controller.pause().resume();
		// RoboMenu gives onCreateOptionsMenu a menu to fill; selecting share then starts a
		// chooser.
		Menu options = new RoboMenu(menu);
		assertTrue(menu.onCreateOptionsMenu(options));
		assertNotNull(options.findItem(R.id.menu_settings));
		assertTrue(menu.onOptionsItemSelected(options.findItem(R.id.share)));
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The wrapped share intent is the chooser's EXTRA_INTENT and carries the share text.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Jeg spiller Den Fede Pingvin!", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
