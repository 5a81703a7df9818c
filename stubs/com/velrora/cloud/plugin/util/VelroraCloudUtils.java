// Stand-in for the AR engine's cloud plugin utilities: saving a screenshot.
package com.velrora.cloud.plugin.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public final class VelroraCloudUtils
{
	/** Writes the image as a JPEG file in the pictures folder; returns its path, or null when it fails. */
	public static String saveScreenshot(Bitmap image, Activity activity, String fileName)
	{
		try
		{
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			File file = new File(dir, fileName != null ? fileName : "screenshot_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				if (!image.compress(Bitmap.CompressFormat.JPEG, 90, out))
					return null;
			}
			finally
			{
				out.close();
			}
			return file.getPath();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
