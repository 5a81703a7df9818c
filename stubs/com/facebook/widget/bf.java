// Stand-in for the Facebook picker's done button listener.
package com.facebook.widget;

public interface bf {
	void a();
}
