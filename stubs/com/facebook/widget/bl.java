// Stand-in for Facebook's place picker: places to check in at, one may be chosen.
package com.facebook.widget;

import android.widget.ListView;

import com.facebook.c.c;

import java.util.List;

public class bl extends PickerFragment<c> {
	public bl() {
		super("place", c.class, "name", ListView.CHOICE_MODE_SINGLE);
	}

	// the chosen place, or null
	public c a() {
		List<c> chosen = selection();
		return chosen.isEmpty() ? null : chosen.get(0);
	}
}
