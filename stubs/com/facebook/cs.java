// Stand-in for the Facebook session status callback.
package com.facebook;

public interface cs {
	void a(cd session, cx state, Exception exception);
}
