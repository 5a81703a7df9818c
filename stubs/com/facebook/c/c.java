// Stand-in for the Facebook graph object: a() reads a property, or gives the same object through a typed interface.
package com.facebook.c;

public interface c {
	Object a(String property);

	<T extends c> T a(Class<T> type);
}
