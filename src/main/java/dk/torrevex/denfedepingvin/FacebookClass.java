/*
 * Lets a signed-in Facebook user post a status line or the launcher icon as a photo, and pick
 * friends or a place in picker fragments, with each outcome shown in a dialog. A post is first
 * recorded in pendingAction. handlePendingAction carries it out only once a user is known and the
 * session holds the publish permission. Otherwise it asks for the permission and waits for
 * handleSessionStateChange to retry on a token update. Pickers replace the main layout in
 * pickerContainer through the fragment back stack, and the done handlers pop them again.
 */
package dk.torrevex.denfedepingvin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.FacebookException;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.LoginButton;
import com.facebook.widget.PlacePickerFragment;

// The share screen: log in, post a status update or the game's icon, pick friends or a place.
public class FacebookClass extends Activity {
	/**
	 * The permission that every post needs; handlePendingAction requests it when the active
	 * session lacks it.
	 */
	private static final String PUBLISH = "publish_actions";

	/**
	 * Null until a user is known; while it is null the greeting is empty and a pending post keeps
	 * waiting.
	 */
	GraphUser user;
	ViewGroup mainLayout;
	private TextView greeting;
	/**
	 * The post waiting for login or permission; NONE means nothing waits.
	 */
	private PendingPostAction pendingAction = PendingPostAction.NONE;
	private RequestErrorListener sessionCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook);
		mainLayout = (ViewGroup) findViewById(R.id.mainLayout);
		greeting = (TextView) findViewById(R.id.greeting);
		sessionCallback = new RequestErrorListener(this);
		// The callback is kept in a field so that onDestroy can remove the same object it added
		// here.
		Session.getActiveSession().addCallback(sessionCallback);
		((LoginButton) findViewById(R.id.loginButton)).setUserInfoChangedCallback(new SessionStateListener(this));
		findViewById(R.id.postStatusButton).setOnClickListener(new FacebookPostClickListener(this));
		findViewById(R.id.postPhotoButton).setOnClickListener(new FacebookPhotoClickListener(this));
		findViewById(R.id.pickFriendsButton).setOnClickListener(new FacebookShareClickListener(this));
		findViewById(R.id.pickPlaceButton).setOnClickListener(new FacebookLoginClickListener(this));
		FragmentManager backStack = getFragmentManager();
		backStack.addOnBackStackChangedListener(new FragmentVisibilityListener(this, backStack));
	}

	@Override
	protected void onDestroy() {
		Session.getActiveSession().removeCallback(sessionCallback);
		super.onDestroy();
	}

	// back closes a shown picker first (Robolectric's Activity.onBackPressed only finishes)
	@Override
	public void onBackPressed() {
		// popBackStackImmediate returns false when no picker is on the stack, and then back
		// finishes the screen as usual.
		if (!getFragmentManager().popBackStackImmediate())
			super.onBackPressed();
	}

	void updateUi() {
		// The user's name is formatted into the greeting text; with no user the text is cleared.
		greeting.setText(user != null ? getString(R.string.facebook_hello, userName(user)) : "");
	}

	// A post waits for the login, then for the publish permission; the session reports back when it comes.
	void handlePendingAction() {
		// Returning early leaves pendingAction set, so the post still happens after a later login.
		if (pendingAction == PendingPostAction.NONE || user == null)
			return;
		Session session = Session.getActiveSession();
		if (!session.getPermissions().contains(PUBLISH)) {
			// The request answers asynchronously; pendingAction stays set, so the following token
			// update calls this method again and this time finds the permission.
			session.requestNewPublishPermissions(PUBLISH);
			return;
		}
		PendingPostAction action = pendingAction;
		// Cleared before the request goes out, so a repeated call while it runs does not post a
		// second time.
		pendingAction = PendingPostAction.NONE;
		if (action == PendingPostAction.POST_PHOTO) {
			Request.postPhoto(session, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
					new PhotoPostListener(this));
		} else {
			// The message is also handed to the listener, so the result dialog can quote what was
			// posted.
			String message = getString(R.string.facebook_status, userName(user), getString(R.string.app_name));
			Request.postStatusUpdate(session, message, new NamedPostListener(this, message));
		}
	}

	void handleSessionStateChange(SessionState state, Exception exception) {
		// Only a token update, the state that follows the permission request above, retries the
		// pending post; every state refreshes the greeting.
		if (state == SessionState.OPENED_TOKEN_UPDATED)
			handlePendingAction();
		updateUi();
	}

	void onClickPost() {
		// Set before the call, so the choice survives when the post has to wait for login or
		// permission.
		pendingAction = PendingPostAction.POST_STATUS_UPDATE;
		handlePendingAction();
	}

	void onClickPhoto() {
		pendingAction = PendingPostAction.POST_PHOTO;
		handlePendingAction();
	}

	// friend picker
	void onClickShare() {
		FriendPickerFragment picker = new FriendPickerFragment();
		picker.setOnDoneButtonClickedListener(new RequestCompleteListener(this, picker));
		picker.setOnErrorListener(new ExceptionToastListener(this));
		showPicker(picker);
	}

	// place picker: check in
	void onClickLogin() {
		PlacePickerFragment picker = new PlacePickerFragment();
		picker.setOnDoneButtonClickedListener(new LoginCompleteListener(this, picker));
		picker.setOnErrorListener(new ExceptionToastListener(this));
		picker.setOnSelectionChangedListener(new ConditionalLoginListener(this, picker));
		showPicker(picker);
	}

	private void showPicker(Fragment picker) {
		mainLayout.setVisibility(View.GONE);
		// addToBackStack lets back, or popBackStack in the done handlers, remove the picker again.
		getFragmentManager().beginTransaction().replace(R.id.pickerContainer, picker).addToBackStack(null).commit();
	}

	void handlePickerDone(FriendPickerFragment picker) {
		StringBuilder names = new StringBuilder();
		for (GraphUser friend : picker.getSelection())
			names.append(names.length() > 0 ? ", " : "").append(userName(friend));
		showDialog(getString(R.string.facebook_friends_chosen),
				names.length() > 0 ? names.toString() : getString(R.string.facebook_nothing_chosen));
		// Removes the picker that showPicker pushed.
		getFragmentManager().popBackStack();
	}

	void handleSelectionDone(PlacePickerFragment picker) {
		GraphObject place = picker.getSelection();
		// A null selection, meaning no place was picked, shows the nothing-chosen text.
		showDialog(getString(R.string.facebook_place), place != null
				? getString(R.string.facebook_checked_in, place.getProperty("name")) : getString(R.string.facebook_nothing_chosen));
		getFragmentManager().popBackStack();
	}

	void showPostResult(String message, GraphObject result, FacebookException error) {
		// Without an error, the dialog shows the message together with the id property of the
		// posted object; otherwise it shows the error's message.
		if (error == null)
			showDialog(getString(R.string.facebook_posted), getString(R.string.facebook_post_id, message, result.getProperty("id")));
		else
			showDialog(getString(R.string.facebook_error), error.getMessage());
	}

	private void showDialog(String title, String message) {
		// A null button listener means OK only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	private static String userName(GraphUser graphUser) {
		// cast gives a UserNameProvider view of the same graph object, and the name is read
		// through that view.
		return graphUser.cast(UserNameProvider.class).getUserName();
	}
}
