// Stand-in for the Facebook exception.
package com.facebook;

public class am extends RuntimeException {
	public am(String message) {
		super(message);
	}
}
