// Stand-in for the Facebook session state.
package com.facebook;

public enum SessionState {
	CREATED,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED
}
