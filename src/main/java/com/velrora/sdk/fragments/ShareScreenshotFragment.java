package com.velrora.sdk.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrora.cloud.plugin.util.VelroraCloudUtils;

import java.io.File;

/**
 * A dialog fragment used to show a screenshot and to save or share it.
 */
public class ShareScreenshotFragment extends DialogFragment
{
	private static final String IMAGE_PATH = "PATH"; //key for the bundle property
	private static final String SHOW_AS_DIALOG = "SHOW_AS_DIALOG"; //key for the bundle property
	private static final String DIALOG_TITLE = "DIALOG_TITLE"; // key for the bundle property
	private static final String DIALOG_SAVE = "DIALOG_SAVE"; // key for the bundle property
	private static final String DIALOG_SHARE = "DIALOG_SHARE"; // key for the bundle property
	private static final String FILENAME = "FILENAME"; // key for the bundle property

	private String mDialogTitle; //title of the dialog
	private String mDialogSaveText; //text for button save
	String mDialogShareText; //text for button share
	
	/**
	 * These fields are set only through setNotification and are not in the arguments Bundle, so a
	 * recreated fragment starts again with these defaults.
	 */
	int mSmallIconResource = -1;
	String mNotificationTitle;
	String mNotificationMessage;
	Bitmap myBitmap;
	String mImagePath;
	String mFilename;
	Intent mSharingIntent = null;
	boolean hasNotification = false;

	/**
	 * Creates a new instance of this {@link DialogFragment}.
	 * 
	 * @param imagePath location of the screenshot
	 * @param dialogTitle optional title of the dialog
	 * @param dialogSave optional save button text
	 * @param dialogShare optional share button text
	 * @return new instance
	 */
	public static ShareScreenshotFragment newInstance(String imagePath, String dialogTitle, String dialogSave, String dialogShare)
	{
		return newInstance(imagePath, dialogTitle, dialogSave, dialogShare, null);
	}

	
	/**
	 * Creates a new instance of this {@link DialogFragment}.
	 * 
	 * @param imagePath location of the screenshot
	 * @param dialogTitle optional title of the dialog
	 * @param dialogSave optional save button text
	 * @param dialogShare optional share button text
	 * @param filename optional filename used when saving
	 * @return new instance
	 */
	public static ShareScreenshotFragment newInstance(String imagePath, String dialogTitle,
			String dialogSave, String dialogShare, String filename)
	{
		// Arguments go into a Bundle so the framework can restore them when it recreates the
		// fragment.
		ShareScreenshotFragment f = new ShareScreenshotFragment();

		Bundle args = new Bundle();
		args.putString(IMAGE_PATH, imagePath);
		args.putString(DIALOG_TITLE, dialogTitle);
		args.putString(DIALOG_SAVE, dialogSave);
		args.putString(DIALOG_SHARE, dialogShare);
		args.putString(FILENAME, filename);

		f.setArguments(args);
		return f;
	}

	/**
	 * Saves the screenshot and optionally shows a notification.
	 * 
	 * @param image the image to be saved
	 * @param activity which will invoke this method
	 * @param showNotification whether a notification should be shown
	 * @param smallIcon small icon resource of the notification
	 * @param title
	 * 			must contain '%s' which will be replaced with the path of the saved image
	 * @param message
	 * 			must contain '%s' which will be replaced with the path of the saved image
	 */
	public static void saveScreenShot(Bitmap image, final Activity activity,
			boolean showNotification, int smallIcon, String title, String message)
	{
		saveScreenShot(image, activity, showNotification, smallIcon, title, message, null);
	}

	/**
	 * Saves the screenshot and optionally shows a notification.
	 * 
	 * @param image the image to be saved
	 * @param activity which will invoke this method
	 * @param showNotification whether a notification should be shown
	 * @param smallIcon small icon resource of the notification
	 * @param title
	 * 			must contain '%s' which will be replaced with the path of the saved image
	 * @param message
	 * 			must contain '%s' which will be replaced with the path of the saved image
	 * @param fileName
	 * 			optional filename of the saved image
	 */
	public static void saveScreenShot(Bitmap image, final Activity activity,
			boolean showNotification, int smallIcon, String title, String message, String fileName)
	{
		try
		{
			// A null result is treated as a failed save and shows the toast below.
			String filename = VelroraCloudUtils.saveScreenshot(image, activity, fileName);
			if (filename != null)
			{
				if (showNotification)
				{
					// Show a notification to view the file
					Intent intentView = new Intent(android.content.Intent.ACTION_VIEW);
					intentView.setDataAndType(Uri.fromFile(new File(filename)), "image/jpeg");
					// Request code 100 with FLAG_UPDATE_CURRENT means later saves reuse this
					// PendingIntent, and its data is replaced with the newest file.
					PendingIntent pIntent = PendingIntent.getActivity(activity, 100, intentView,
							PendingIntent.FLAG_UPDATE_CURRENT);
					// The title and message go through String.format with the path as the only
					// argument. A malformed format throws, and the catch below turns that into the
					// failure toast.
					@SuppressWarnings("deprecation")
					Notification.Builder mBuilder =
							new  Notification.Builder(
									activity)
									.setSmallIcon(smallIcon)
									.setContentTitle(String.format(title, filename))
									.setContentText(String.format(message, filename))
									.setLargeIcon(image)
									.setStyle(new Notification.BigPictureStyle()
											.bigPicture(image));

					mBuilder.getNotification();
					mBuilder.setContentIntent(pIntent);

					NotificationManager notifManager = (NotificationManager)activity
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// Id 1 is fixed, so each save notification replaces the previous one. The
					// share notification uses the same id, so the two also replace each other.
					notifManager.notify(1, mBuilder.build());
				}
			}
			else if (activity != null)
			{
				// Toast must run on the UI thread; posting it here lets callers save from a
				// background thread.
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(activity, "Image saving failed, please try again.", Toast.LENGTH_LONG)
								.show();
					}
				});
			}
		}
		catch (Exception e)
		{
			// Any exception, including one from building the notification, shows the same toast. A
			// null activity gets no feedback at all.
			if (activity != null)
			{
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(activity, "Image saving failed, please try again.", Toast.LENGTH_LONG)
								.show();
					}
				});
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getArguments() != null)
		{
			mImagePath = getArguments().getString(IMAGE_PATH);
			mDialogTitle = getArguments().getString(DIALOG_TITLE);
			mDialogSaveText = getArguments().getString(DIALOG_SAVE);
			mDialogShareText = getArguments().getString(DIALOG_SHARE);
			mFilename = getArguments().getString(FILENAME);

			// newInstance never puts SHOW_AS_DIALOG, so this always falls back to true.
			setShowsDialog(getArguments().getBoolean(SHOW_AS_DIALOG, true));
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		ImageView image = new ImageView(getActivity());

		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // imagePath must be non-null, because new File(null) throws NullPointerException.
        File imgFile = new  File(mImagePath);
		// If the file is missing, the dialog still shows with an empty image and myBitmap stays
		// null. If the file cannot be decoded, the fragment is dismissed.
		if(imgFile.exists()){

			myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			if(myBitmap != null)
			{
				// put the image into the screen
				image.setImageBitmap(myBitmap);
			}
			else
			{
				dismiss();
			}
		}

		DialogInterface.OnClickListener shareListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				final Bitmap image = myBitmap;
				Intent sharingIntent = mSharingIntent;
				// An intent from setSharingIntent is used unchanged; otherwise the shown file is
				// sent with ACTION_SEND.
				if(sharingIntent == null)
				{
					// Share the screenshot file shown in the dialog
					sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("image/*");
					sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(mImagePath)));
				}


				if(hasNotification)
				{

					final NotificationManager notificationManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
					// 001 is an octal literal equal to 1, the same id saveScreenShot uses. An equal
					// PendingIntent that already exists gets this share's extras.
					int notificationId = 001;
					// Build intent for notification content
					PendingIntent viewPendingIntent = PendingIntent.getActivity(getActivity(), 0, sharingIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);


					// Build the notification
					Notification.Builder notificationBuilder =
							new Notification.Builder(getActivity())
									.setSmallIcon(mSmallIconResource)
									.setContentTitle(mNotificationTitle)
									.setContentText(mNotificationMessage)
									.setStyle(new Notification.BigPictureStyle()
											.bigPicture(image)) // put the image in the notification
									.setContentIntent(viewPendingIntent); // show interface to share the image

					// Issue the notification
					notificationManager.notify(notificationId, notificationBuilder.build());
				}

				// The chooser opens whether or not a notification was posted.
				startActivity(Intent.createChooser(sharingIntent, "Share image using"));

				dismiss(); // dismiss the dialog.

			}
		};

		DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener()
		{
			// Save forwards the setNotification values. Without a setNotification call,
			// hasNotification is false and no notification is shown.
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Save image to disk, with a notification if one was set
				saveScreenShot(myBitmap, getActivity(), hasNotification, mSmallIconResource, mNotificationTitle, mNotificationMessage, mFilename);

				dismiss(); // dismiss the dialogue
			}
		};

		// build the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(image); // put the image in the dialog

		// Each button appears only when its text is non-null. Save is the negative button and
		// share is the positive one.
		if(mDialogSaveText != null)
		{
			builder.setNegativeButton(mDialogSaveText, saveListener);
		}
		if(mDialogShareText != null)
		{
			builder.setPositiveButton(mDialogShareText, shareListener);
		}
		if(mDialogTitle != null)
		{
			builder.setTitle(mDialogTitle);
		}

		return builder.create();
	}

	/**
	 * Call before the user picks a button. For saving, the title and message must be valid
	 * String.format patterns that take the path; sharing uses them as given.
	 */
	public void setNotification(int smallIconResource, String notificationTitle, String notificationMessage)
	{
		mSmallIconResource = smallIconResource;
		mNotificationTitle = notificationTitle;
		mNotificationMessage = notificationMessage;
		hasNotification = true;
	}

	/**
	 * Null brings back the default ACTION_SEND intent built from the image path.
	 */
	public void setSharingIntent(Intent sharingIntent)
	{
		mSharingIntent = sharingIntent;
	}
}
