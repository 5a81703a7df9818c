// Stand-in for the Facebook login button's user info callback (null when logged out).
package com.facebook.widget;

public interface aq {
	void a(com.facebook.c.k user);
}
