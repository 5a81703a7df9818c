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
	protected final Object doInBackground(Object... paramArgs) {
		Object[] paramsArray;
		paramsArray = (Object[])paramArgs;
		imageView = (ImageView) paramsArray[0];
		String link = (String) paramsArray[1];
		System.out.println(link);
		return activity.loadBitmap(link);

	}

	@Override
	protected final void onPostExecute(Object object) {
		Bitmap param2= (Bitmap)object;
		super.onPostExecute(param2);
		if (imageView.isShown()) {
			BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), param2);
			imageView.setImageDrawable(drawable);
		}

	}
}
