// Stand-in for the card flip library's scale mode: the card shrinks while turning away and grows while turning in.
package com.a.a.a.a;

public enum ScaleUpDown {
	SCALE_UP,
	SCALE_DOWN
}
