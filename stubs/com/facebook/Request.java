// Stand-in for Facebook's posting requests: LocalGraph keeps each post; the answer comes on the main thread.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.util.HashMap;
import java.util.Map;

public final class Request {
	// hears the answer to a request
	public interface Callback {
		void onCompleted(Response response);
	}

	private Request() {
	}

	public static void postStatusUpdate(Session session, String message, Callback callback) {
		post(session, "message", message, callback);
	}

	public static void postPhoto(Session session, Bitmap photo, Callback callback) {
		post(session, "picture", photo, callback);
	}

	// runs when the main thread comes to it, with the session as it is then
	private static void post(final Session session, final String field, final Object value, final Callback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!session.getPermissions().contains("publish_actions")) {
					callback.onCompleted(new Response(null, new FacebookException("Posting needs the publish_actions permission of a logged in user")));
					return;
				}
				Map<String, Object> answer = new HashMap<String, Object>();
				answer.put("id", LocalGraph.post(field, value));
				callback.onCompleted(new Response(LocalGraph.object(answer, GraphObject.class), null));
			}
		});
	}
}
