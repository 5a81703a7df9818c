// Stand-in for the Facebook request callback.
package com.facebook;

public interface bl {
	void a(bz response);
}
