// Stand-in for the Facebook graph user.
package com.facebook.c;

public interface k extends c {
}
