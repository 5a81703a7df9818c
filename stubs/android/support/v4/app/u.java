// Stand-in for the support library's fragment manager, handing on to the platform's android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class u {
	private final FragmentManager manager;

	public u(FragmentManager manager) {
		this.manager = manager;
	}

	// the back stack's entry count
	public int d() {
		return manager.getBackStackEntryCount();
	}

	// registers a back stack listener
	public void a(final v listener) {
		manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				listener.a();
			}
		});
	}
}
