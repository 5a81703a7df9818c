// Stand-in for Facebook's posting requests: LocalGraph keeps each post; the answer comes on the main thread.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facebook.c.c;

import java.util.HashMap;
import java.util.Map;

public final class Request {
	private Request() {
	}

	public static void postStatusUpdate(Session session, String message, bl callback) {
		post(session, "message", message, callback);
	}

	public static void postPhoto(Session session, Bitmap photo, bl callback) {
		post(session, "picture", photo, callback);
	}

	// runs when the main thread comes to it, with the session as it is then
	private static void post(final Session session, final String field, final Object value, final bl callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!session.getPermissions().contains("publish_actions")) {
					callback.a(new bz(null, new am("Posting needs the publish_actions permission of a logged in user")));
					return;
				}
				Map<String, Object> answer = new HashMap<String, Object>();
				answer.put("id", LocalGraph.post(field, value));
				callback.a(new bz(LocalGraph.object(answer, c.class), null));
			}
		});
	}
}
