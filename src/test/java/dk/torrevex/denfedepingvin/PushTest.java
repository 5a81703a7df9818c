/*
 * Tests push messaging from the menu screen against a local HTTP server. setUp installs the Google
 * services framework package, starts a server on a free loopback port that answers "OK" under
 * /push_fede/ and queues each request URI, and stores that address as "pushServer" along with step
 * 3. push sends a broadcast to the application; runServices then builds GCMIntentService for each
 * started service intent and idles the loopers so its replies arrive. Tests check the toasts,
 * notifications and request paths that result.
 */
package dk.torrevex.denfedepingvin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled on the server's thread and polled with a timeout by the tests, so a request that
	 * arrives a little late still counts.
	 */
	private final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
		// Port 0 lets the system choose a free port, read back through getAddress when pushServer
		// is stored.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/push_fede/", exchange -> {
			// Length 2 matches the "OK" body; the URI is queued only after the exchange is closed.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("OK".getBytes());
			exchange.close();
			requests.add(exchange.getRequestURI().toString());
		});
		server.start();
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putString("pushServer", "http://127.0.0.1:" + server.getAddress().getPort()).putInt("step", 3).commit();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	// runs the services the broadcasts started, as the phone would, and lets their answers arrive
	private void runServices() {
		Intent intent;
		// Keeps going while started services remain, including any started while earlier ones ran.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
			// Idles every looper, not just the main one, so work a service queued on another
			// looper runs before the next intent.
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void push(String action, String... extras) {
		Intent intent = new Intent(action);
		// Extras are name/value pairs: push(action, "alert", "Hej") puts alert=Hej.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Idling the main looper runs the receivers, which start the services runServices then
		// runs.
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		runServices();
	}

	@Test
	public void firstStartRegistersThenNextStartSendsTheIdWithTheStep() throws Exception {
		// The first start registers with GCM and stores a registration id; the second start sends
		// that id to the server with step 3.
		ActivityController<FedepingvinActivity> first = Robolectric.buildActivity(FedepingvinActivity.class).setup();
		runServices();
		assertTrue(ShadowToast.showedToast("New Message: Your device registred with GCM"));
		String regId = GCMRegistrar.getRegistrationId(app);
		first.pause().stop().destroy();

		Robolectric.buildActivity(FedepingvinActivity.class).setup();
		// poll waits up to 10 s for the server thread; on timeout it returns null and the
		// comparison fails.
		assertEquals("/push_fede/pushcreateandroid.php?app=afpdk&pid=" + regId + "&step=3", requests.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void messageToastsAndNotifiesWithItsSound() {
		Robolectric.buildActivity(FedepingvinActivity.class).setup();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sound "cheers" becomes the raw resource URI, while "default" and a missing sound use
		// DEFAULT_SOUND; each notification is read back under id 0.
		push("com.google.android.c2dm.intent.RECEIVE", "alert", "Skål", "sound", "cheers");
		assertTrue(ShadowToast.showedToast("New Message: Skål"));
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("android.resource://dk.torrevex.denfedepingvin/raw/cheers", notification.sound.toString());

		push("com.google.android.c2dm.intent.RECEIVE", "alert", "Hej", "sound", "default");
		assertEquals(Notification.DEFAULT_SOUND, shadowOf(manager).getNotification(0).defaults & Notification.DEFAULT_SOUND);

		push("com.google.android.c2dm.intent.RECEIVE", "alert", "Uden lyd");
		assertEquals("Uden lyd", shadowOf(manager).getNotification(0).tickerText);
		assertEquals(Notification.DEFAULT_SOUND, shadowOf(manager).getNotification(0).defaults & Notification.DEFAULT_SOUND);
	}

	@Test
	public void deletedErrorsAndUnregisteredAreBroadcastAndUnregisterTellsTheServer() throws Exception {
		Robolectric.buildActivity(FedepingvinActivity.class).setup();
		runServices();
		String regId = GCMRegistrar.getRegistrationId(app);
		// Deleted messages toast gcm_deleted with the count 4; SERVICE_NOT_AVAILABLE uses the
		// recoverable error text and ACCOUNT_MISSING the general error text.
		push("com.google.android.c2dm.intent.RECEIVE", "message_type", "deleted_messages", "total_deleted", "4");
		assertTrue(ShadowToast.showedToast("New Message: " + app.getString(R.string.gcm_deleted, 4)));
		push("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
		assertTrue(ShadowToast.showedToast("New Message: " + app.getString(R.string.gcm_recoverable_error, "SERVICE_NOT_AVAILABLE")));
		push("com.google.android.c2dm.intent.REGISTRATION", "error", "ACCOUNT_MISSING");
		assertTrue(ShadowToast.showedToast("New Message: " + app.getString(R.string.gcm_error, "ACCOUNT_MISSING")));
		// Unregistering toasts gcm_unregistered and sends a delete request carrying the id
		// registered earlier.
		push("com.google.android.c2dm.intent.REGISTRATION", "unregistered", app.getPackageName());
		assertTrue(ShadowToast.showedToast("New Message: " + app.getString(R.string.gcm_unregistered)));
		assertEquals("/push_fede/pushdeleteandroid.php?app=afpdk&pid=" + regId, requests.poll(10, TimeUnit.SECONDS));
	}
}
