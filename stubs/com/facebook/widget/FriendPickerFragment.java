// Stand-in for Facebook's friend picker: the local user's friends, several may be chosen.
package com.facebook.widget;

import android.widget.ListView;

import com.facebook.model.GraphUser;

import java.util.List;

public class FriendPickerFragment extends PickerFragment<GraphUser> {
	public FriendPickerFragment() {
		super("friend", GraphUser.class, "user_name", ListView.CHOICE_MODE_MULTIPLE);
	}

	// the chosen friends
	public List<GraphUser> getSelection() {
		return selection();
	}
}
