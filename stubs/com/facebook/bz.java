// Stand-in for a Facebook graph response: a() the error, b() the graph object that came back.
package com.facebook;

import com.facebook.c.c;

public class bz {
	private final c result;
	private final am error;

	bz(c result, am error) {
		this.result = result;
		this.error = error;
	}

	public am a() {
		return error;
	}

	public c b() {
		return result;
	}
}
