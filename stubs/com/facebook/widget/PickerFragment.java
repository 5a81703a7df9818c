// Stand-in for Facebook's picker fragments: a Done button over a list of LocalGraph's records of one kind.
package com.facebook.widget;

import android.app.Fragment;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.LocalGraph;
import com.facebook.Session;
import com.facebook.FacebookException;
import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.List;

public abstract class PickerFragment<T extends GraphObject> extends Fragment {
	public interface OnDoneButtonClickedListener {
		void onDoneButtonClicked();
	}

	public interface OnErrorListener {
		void onError(FacebookException error);
	}

	public interface OnSelectionChangedListener {
		void onSelectionChanged();
	}

	private final String kind;
	private final Class<T> type;
	private final String label;
	private final int choiceMode;
	private OnDoneButtonClickedListener doneListener;
	private OnErrorListener errorListener;
	private OnSelectionChangedListener selectionListener;
	private List<T> records = new ArrayList<T>();
	private ListView list;

	PickerFragment(String kind, Class<T> type, String label, int choiceMode) {
		this.kind = kind;
		this.type = type;
		this.label = label;
		this.choiceMode = choiceMode;
	}

	public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener listener) {
		doneListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		selectionListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		LinearLayout layout = new LinearLayout(inflater.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		Button done = new Button(inflater.getContext());
		done.setId(android.R.id.button1);
		done.setText("Færdig");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Called with no null check, so a listener must be set before Done is pressed; the
				// Facebook SDK skips an unset listener and also passes the fragment to it.
				doneListener.onDoneButtonClicked();
			}
		});
		list = new ListView(inflater.getContext());
		list.setId(android.R.id.list);
		list.setChoiceMode(choiceMode);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (selectionListener != null)
					selectionListener.onSelectionChanged();
			}
		});
		layout.addView(done);
		layout.addView(list);
		return layout;
	}

	// loads the records for the logged in user; without one the error listener hears of it
	@Override
	public void onStart() {
		super.onStart();
		if (Session.getActiveSession().isOpened()) {
			records = LocalGraph.list(kind, type);
		} else {
			records = new ArrayList<T>();
			// Also unchecked here, while the Facebook SDK skips an unset error listener.
			errorListener.onError(new FacebookException("Not logged in"));
		}
		List<String> names = new ArrayList<String>();
		for (T record : records)
			names.add(String.valueOf(record.getProperty(label)));
		list.setAdapter(new ArrayAdapter<String>(getActivity(), choiceMode == ListView.CHOICE_MODE_MULTIPLE
				? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_single_choice, names));
	}

	List<T> selection() {
		List<T> chosen = new ArrayList<T>();
		SparseBooleanArray checked = list.getCheckedItemPositions();
		for (int i = 0; i < records.size(); i++)
			if (checked.get(i))
				chosen.add(records.get(i));
		return chosen;
	}
}
