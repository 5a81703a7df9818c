// Stand-in for the Facebook picker's error listener.
package com.facebook.widget;

public interface bg {
	void a(com.facebook.am error);
}
