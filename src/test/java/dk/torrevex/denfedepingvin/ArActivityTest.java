/*
 * Drives ArActivity under Robolectric against a local HTTP server that serves card images from
 * stubs/server, with the AR engine's pose set by hand and time advanced on the main looper. setUp
 * points the cardServer preference at that server before the activity starts and waits for the
 * first card image, so each test begins with one request already made. The tests cover asset
 * unpacking, the turn applied once per tracking spell, the near and far reactions, touch and the
 * sliding card, and the card cache. Animations are read back from log lines under the Velrora tag.
 */
package dk.torrevex.denfedepingvin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.velrora.sdk.jni.IVelroraSDKAndroid;
import com.velrora.sdk.jni.Rotation;
import com.velrora.sdk.jni.Vector3d;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The AR screen (jobs A1-A3) on the AR engine stand-in, with card images from a local server. */
@RunWith(RobolectricTestRunner.class)
public class ArActivityTest {
	/**
	 * Synchronized because the server's handler thread adds paths while the test thread reads
	 * them.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;
	private String base;
	private ArActivity ar;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cards3d/interaktivt/", ex -> {
			requests.add(ex.getRequestURI().getPath());
			File f = new File("stubs/server" + ex.getRequestURI().getPath());
			// Files under stubs/server are served as they are. A missing DK3D08.png gets bytes
			// that are no image, and any other missing file gets a 404.
			byte[] png = f.exists() ? Files.readAllBytes(f.toPath()) : f.getName().equals("DK3D08.png") ? "no image".getBytes() : null;
			ex.getResponseHeaders().set("Content-Type", "image/png");
			// A length of -1 sends no response body.
			ex.sendResponseHeaders(png != null ? 200 : 404, png != null ? png.length : -1);
			if (png != null) ex.getResponseBody().write(png);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Written before the activity is built, so it loads cards from the local server; commit
		// writes at once.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putString("cardServer", base).commit();
		ArUrlContent.asOnAndroid();
		// Every sound is given a length of 500 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ar = Robolectric.buildActivity(ArActivity.class).setup().get();
		// The first card image arrives asynchronously, so the test waits until it is set.
		waitFor(() -> card().getDrawable() != null);
	}

	@After
	public void tearDown() {
		// Stops at once, without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void loadsContentsCameraAndCardImage() {
		assertEquals(View.VISIBLE, ar.mGUIView.getVisibility());
		for (String asset : new String[] {"dfp_target.png", "denFedePingvin.png", "TrackingData_denFedePingvin.xml", "denFedePingvin.mfbx"})
			assertTrue(asset, new File(ar.getCacheDir(), asset).exists());
		assertNotNull(ar.model);
		assertEquals("true", IVelroraSDKAndroid.getCamera(ar).getParameters().get("recording-hint"));
		assertEquals(1, requests.size());
		// Start-up makes exactly one request, for one of DK3D01.png to DK3D05.png.
		assertTrue(requests.get(0).matches("/cards3d/interaktivt/DK3D0[1-5]\\.png"));
		// The downloaded image is kept in the files directory under its own file name.
		assertTrue(new File(ar.getFilesDir(), new File(requests.get(0)).getName()).exists());
		ar.findViewById(R.id.arBack).performClick();
		assertTrue(ar.isFinishing());
	}

	@Test
	public void firstTrackTurnsModelNearPlaysSoundAndAnimationFarPlaysTake004() {
		pose(true, 1500, 0.5f);
		assertTrue(ar.rotationApplied);
		// A turn of 0.5 gives an applied rotation of 1.0; the next test shows 0.2 giving 1.3.
		assertEquals(1.0f, ar.appliedRotation, 1e-5);
		// At 1500 the model is far, so no animation has started.
		assertNull(lastAnimation());
		pose(true, 800, 0.5f);
		assertTrue(ar.nearPenguin);
		assertTrue(ar.player.isPlaying());
		// At 800 the model counts as near: the sound plays and Take 002 or Take 003 starts.
		assertTrue(lastAnimation().matches("Take 00[23]"));
		pose(true, 1200, 0.5f);
		assertFalse(ar.nearPenguin);
		// Moving back to 1200 ends the near state and starts Take 004.
		assertEquals("Take 004", lastAnimation());
	}

	@Test
	public void turnsOncePerTrackAndReactsOncePerApproach() {
		pose(true, 1500, 0.5f);
		pose(true, 1500, 0.2f);
		// A new turn during the same tracking spell does not change the applied rotation.
		assertEquals(1.0f, ar.appliedRotation, 1e-5);
		pose(false, 1500, 0.2f);
		// Losing tracking resets the flag, so the next tracked pose applies its turn again.
		assertFalse(ar.rotationApplied);
		pose(true, 1500, 0.2f);
		assertEquals(1.3f, ar.appliedRotation, 1e-5);
		pose(true, 500, 0.2f);
		int started = animationsStarted();
		pose(true, 400, 0.2f);
		// Coming closer while already near starts no further animation.
		assertEquals(started, animationsStarted());
		pose(false, 1500, 0.2f);
		assertTrue(ar.nearPenguin);
		// Losing tracking keeps the near state and starts nothing.
		assertEquals(started, animationsStarted());
	}

	@Test
	public void touchModelPlaysTake001ThenCardSlidesInAndTapLoadsAnother() {
		pose(true, 1500, 0f);
		// With a turn of 0, a tap at the centre of the screen counts as touching the model.
		touchCentre();
		assertTrue(ar.modelTouched);
		assertEquals("Take 001", lastAnimation());
		frames(1200);
		assertEquals(0f, card().getX(), 0.01);
		// After 1200 ms the card has slid fully in, to x 0 and full opacity.
		assertEquals(1f, card().getAlpha(), 0.01);
		Drawable first = card().getDrawable();
		card().performClick();
		assertFalse(ar.modelTouched);
		// Tapping the card clears the touch and loads another image, which arrives later, hence
		// the wait.
		waitFor(() -> card().getDrawable() != first);
		frames(500);
		// 500 ms after the tap the card is back at x -800.
		assertEquals(-800f, card().getX(), 0.01);
		ar.findViewById(R.id.arExit).performClick();
		assertTrue(ar.isFinishing());
	}

	@Test
	public void whileTheModelIsTouchedTrackingIsIgnored() {
		pose(true, 1500, 0f);
		touchCentre();
		assertTrue(ar.modelTouched);
		pose(true, 500, 0f);
		// A near pose while the model is touched changes neither the near state nor the animation.
		assertFalse(ar.nearPenguin);
		assertEquals("Take 001", lastAnimation());
	}

	@Test
	public void cardImageIsDownloadedOnceThenReadFromTheCache() {
		// Chooses a card other than the one loaded at start, so the load needs a new request.
		String name = requests.get(0).endsWith("DK3D01.png") ? "DK3D02.png" : "DK3D01.png";
		Bitmap loaded = ar.loadBitmap(base + "/cards3d/interaktivt/" + name);
		assertEquals(32, loaded.getWidth());
		assertEquals(2, requests.size());
		assertTrue(new File(ar.getFilesDir(), name).exists());
		assertEquals(48, ar.loadBitmap(base + "/cards3d/interaktivt/" + name).getHeight());
		// The second load is read from the files directory, so the request count stays at 2.
		assertEquals(2, requests.size());
		assertNull(ar.loadBitmap(base + "/cards3d/interaktivt/DK3D09.png"));
		// A 404 gives null and leaves no file behind.
		assertFalse(new File(ar.getFilesDir(), "DK3D09.png").exists());
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone, bytes that are no image decode to null
		assertNull(ar.loadBitmap(base + "/cards3d/interaktivt/DK3D08.png"));
		// Bytes that do not decode also leave no file behind.
		assertFalse(new File(ar.getFilesDir(), "DK3D08.png").exists());
	}

	private ImageView card() {
		return (ImageView) ar.findViewById(R.id.myCard);
	}

	private void pose(boolean tracking, float distance, float turn) {
		// The distance is set along z and the turn around z; 40 ms of frames then let the activity
		// react.
		ar.velroraSDK.setTrackedPose(tracking, new Vector3d(0f, 0f, distance), new Rotation(0f, 0f, turn));
		frames(40);
	}

	private void touchCentre() {
		View content = ar.findViewById(android.R.id.content);
		touch(content.getWidth() / 2f, content.getHeight() / 2f);
	}

	private void touch(float x, float y) {
		View content = ar.findViewById(android.R.id.content);
		long now = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up at the same time and point make a tap.
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void frames(long ms) {
		// idleFor advances the fake clock and runs everything that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static List<String> animations() {
		List<String> takes = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Velrora"))
			if (item.msg.startsWith("Animation started: ")) takes.add(item.msg.substring(19));
		return takes;
	}

	private static String lastAnimation() {
		List<String> takes = animations();
		// null when no animation has started.
		return takes.isEmpty() ? null : takes.get(takes.size() - 1);
	}

	private static int animationsStarted() {
		return animations().size();
	}

	private static void waitFor(BooleanSupplier condition) {
		// At most 250 rounds of 20 ms, about 5 seconds in all.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// Idling after each sleep applies whatever the background work posted to the main
			// thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// When the condition still fails after the last round, the test fails with "timed out".
		assertTrue("timed out", condition.getAsBoolean());
	}
}
