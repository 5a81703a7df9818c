// Stand-in for Facebook's friend picker: the local user's friends, several may be chosen.
package com.facebook.widget;

import android.widget.ListView;

import com.facebook.c.k;

import java.util.List;

public class g extends PickerFragment<k> {
	public g() {
		super("friend", k.class, "user_name", ListView.CHOICE_MODE_MULTIPLE);
	}

	// the chosen friends
	public List<k> a() {
		return selection();
	}
}
