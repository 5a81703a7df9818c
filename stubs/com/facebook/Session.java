// Stand-in for the Facebook session: signs the local user of LocalGraph in and out, no server.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session implements cd {
	private static Session active;
	private final List<cs> callbacks = new ArrayList<cs>();
	private final List<String> permissions = new ArrayList<String>();
	private cx state = cx.CREATED;

	public static Session getActiveSession() {
		if (active == null)
			active = new Session();
		return active;
	}

	// the stand-in signs in without starting an activity, so no result is its own
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void addCallback(cs callback) {
		callbacks.add(callback);
	}

	public void removeCallback(cs callback) {
		callbacks.remove(callback);
	}

	public boolean isOpened() {
		return state == cx.OPENED || state == cx.OPENED_TOKEN_UPDATED;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	// the local user grants what is asked
	public void requestNewPublishPermissions(String permission) {
		permissions.add(permission);
		setState(cx.OPENED_TOKEN_UPDATED);
	}

	public void closeAndClearTokenInformation() {
		permissions.clear();
		setState(cx.CLOSED);
	}

	public void open() {
		setState(cx.OPENED);
	}

	private void setState(cx newState) {
		state = newState;
		for (cs callback : new ArrayList<cs>(callbacks))
			callback.a(this, newState, null);
	}
}
