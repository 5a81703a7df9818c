// Stand-in for Facebook's login button: logs the local user in and out of the active session.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.LocalGraph;
import com.facebook.Session;
import com.facebook.model.GraphUser;

public class LoginButton extends Button implements View.OnClickListener {
	// hears the logged in user, or null when logged out
	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private UserInfoChangedCallback userInfoCallback;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		showState();
	}

	// a session still open tells the new callback its user at once
	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoCallback = callback;
		if (Session.getActiveSession().isOpened())
			callback.onUserInfoFetched(LocalGraph.me());
	}

	@Override
	public void onClick(View view) {
		Session session = Session.getActiveSession();
		if (session.isOpened())
			session.closeAndClearTokenInformation();
		else
			session.open();
		showState();
		userInfoCallback.onUserInfoFetched(session.isOpened() ? LocalGraph.me() : null);
	}

	private void showState() {
		setText(Session.getActiveSession().isOpened() ? "Log ud" : "Log ind med Facebook");
	}
}
