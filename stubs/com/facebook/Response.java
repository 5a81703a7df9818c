// Stand-in for a Facebook graph response: the error, or the graph object that came back.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject result;
	private final FacebookException error;

	Response(GraphObject result, FacebookException error) {
		this.result = result;
		this.error = error;
	}

	public FacebookException getError() {
		return error;
	}

	public GraphObject getGraphObject() {
		return result;
	}
}
