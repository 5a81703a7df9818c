/*
 * Fetches a bitmap for a link on a background thread through ArActivity.loadBitmap, then puts it
 * into the given ImageView on the UI thread.
 */
package dk.torrevex.denfedepingvin;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

final class ImageLoadTask extends AsyncTask {
	final ArActivity activity;
	ImageView imageView = null;
	ImageLoadTask(ArActivity act) {
		activity = act;
	}

	// params: the target ImageView and the image link
	@Override
	protected final Object doInBackground(Object... params) {
		// The view is kept in a field so that onPostExecute can reach it after the background
		// work.
		imageView = (ImageView) params[0];
		String link = (String) params[1];
		System.out.println(link);
		return activity.loadBitmap(link);

	}

	@Override
	protected final void onPostExecute(Object object) {
		Bitmap bitmap= (Bitmap)object;
		super.onPostExecute(bitmap);
		// The image is set only while the view and its parents are visible.
		if (imageView.isShown()) {
			BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
			imageView.setImageDrawable(drawable);
		}

	}
}
