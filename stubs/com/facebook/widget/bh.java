// Stand-in for the Facebook picker's selection changed listener.
package com.facebook.widget;

public interface bh {
	void a();
}
