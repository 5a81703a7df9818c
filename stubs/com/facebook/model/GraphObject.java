// Stand-in for the Facebook graph object: reads a property, or gives the same object through a typed interface.
package com.facebook.model;

public interface GraphObject {
	Object getProperty(String property);

	<T extends GraphObject> T cast(Class<T> type);
}
