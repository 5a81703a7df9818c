// Stand-in for Facebook's place picker: places to check in at, one may be chosen.
package com.facebook.widget;

import android.widget.ListView;

import com.facebook.model.GraphObject;

import java.util.List;

public class PlacePickerFragment extends PickerFragment<GraphObject> {
	public PlacePickerFragment() {
		super("place", GraphObject.class, "name", ListView.CHOICE_MODE_SINGLE);
	}

	// the chosen place, or null
	public GraphObject getSelection() {
		List<GraphObject> chosen = selection();
		return chosen.isEmpty() ? null : chosen.get(0);
	}
}
