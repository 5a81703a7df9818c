/*
 * Drives the Facebook screen under Robolectric through its buttons and list, then checks the
 * greeting text, the latest alert dialog or toast, and whether the main layout is visible. Each
 * test starts with the active session cleared; open builds the activity through setup, and close
 * pauses, stops and destroys it. The click and pick helpers idle the main looper after each
 * action, so work posted to the main thread has run before a test reads the screen.
 */
package dk.torrevex.denfedepingvin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private ActivityController<FacebookClass> controller;
	private FacebookClass screen;

	@Before
	public void open() {
		// Clears the session token before the activity is built, so every test begins logged out;
		// postAskedBeforeLoginRunsAfterLogin and pickerErrorToastsAndBackShowsMainLayout depend on
		// that.
		Session.getActiveSession().closeAndClearTokenInformation();
		controller = Robolectric.buildActivity(FacebookClass.class).setup();
		screen = controller.get();
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the row at position in the screen's android.R.id.list ListView, passing no row view
	 * and using the position as the row id too.
	 */
	private void pick(int position) {
		((ListView) screen.findViewById(android.R.id.list)).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Joins the latest alert dialog's title and message as "title: message", so one string checks
	 * both; it is the last dialog shown anywhere in the test, not only one from the latest click.
	 */
	private static String dialog() {
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		return dialog.getTitle() + ": " + dialog.getMessage();
	}

	private String greeting() {
		return ((TextView) screen.findViewById(R.id.greeting)).getText().toString();
	}

	@Test
	public void loginGreetsThenPostsStatusAndPhoto() {
		click(R.id.loginButton);
		assertEquals("Hej Lars Jensen!", greeting());
		click(R.id.postStatusButton);
		String status = dialog();
		// The status post must get an id of "100001_" plus digits.
		assertTrue(status, status.matches("Delt på Facebook: Lars Jensen spiller Den Fede Pingvin\nId: 100001_\\d+"));
		click(R.id.postPhotoButton);
		String photo = dialog();
		assertTrue(photo, photo.matches("Delt på Facebook: Billede delt\nId: 100001_\\d+"));
		// Compares each string from "Id:" on, so the photo post must get a different id than the
		// status post.
		assertNotEquals(status.substring(status.indexOf("Id:")), photo.substring(photo.indexOf("Id:")));
	}

	@Test
	public void picksFriendsAndPlace() {
		click(R.id.loginButton);
		click(R.id.pickFriendsButton);
		// The main layout stays hidden while the friend picker is up; rows 0 and 2 are picked,
		// android.R.id.button1 confirms, and the layout is visible again afterwards.
		assertEquals(View.GONE, screen.mainLayout.getVisibility());
		pick(0);
		pick(2);
		click(android.R.id.button1);
		assertEquals("Valgte venner: Mette Hansen, Camilla Pedersen", dialog());
		assertEquals(View.VISIBLE, screen.mainLayout.getVisibility());
		click(R.id.pickPlaceButton);
		pick(1);
		assertEquals("Tjek ind: Du har tjekket ind på Havnebaren", dialog());
		assertEquals(View.VISIBLE, screen.mainLayout.getVisibility());
	}

	@Test
	public void postAskedBeforeLoginRunsAfterLogin() {
		click(R.id.postStatusButton);
		// A status post asked for while logged out shows no dialog; the login click then completes
		// it.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		click(R.id.loginButton);
		assertTrue(dialog().startsWith("Delt på Facebook: Lars Jensen spiller"));
	}

	@Test
	public void postAnsweredAfterLogoutIsShownAsError() {
		click(R.id.loginButton);
		// Clicks without idling, so the photo post is still pending when the next click logs out;
		// its answer then arrives after logout and is shown as an error, with the greeting empty.
		screen.findViewById(R.id.postPhotoButton).performClick();
		click(R.id.loginButton);
		assertEquals("", greeting());
		assertTrue(dialog(), dialog().startsWith("Fejl: Posting needs the publish_actions permission"));
	}

	@Test
	public void pickerErrorToastsAndBackShowsMainLayout() {
		click(R.id.pickPlaceButton);
		// Asking for a place while logged out shows an error toast and still hides the main
		// layout; the back key brings it back.
		assertEquals("Fejl: Not logged in", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.mainLayout.getVisibility());
		screen.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, screen.mainLayout.getVisibility());
	}
}
