// Stand-in for the Facebook session state.
package com.facebook;

public enum cx {
	CREATED,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED
}
