/*
 * Asserts the AR library helpers under Robolectric. The screenshot dialog saves a decodable copy
 * to the public pictures folder, posts a notification naming it, and shares each image through a
 * chooser. The speech helper holds texts until its engine is ready and starts a new engine after
 * shutdown. The face detector adds one face per frame.
 */
package com.velrora.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.velrora.sdk.fragments.ShareScreenshotFragment;
import com.velrora.sdk.jni.FaceVector;
import com.velrora.sdk.jni.Frame;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The AR library calls (jobs L1-L3). */
@RunWith(RobolectricTestRunner.class)
public class ArSdkTest {

	@Test
	public void screenshotDialogSavesWithNotificationAndShares() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File png = new File(activity.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A real 20 by 10 PNG is written, so the saved copy can be checked by its width.
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AlertDialog dialog = show(activity, png, "saved.jpg");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "saved.jpg");
		// A width of 20 shows that the saved file decodes to the same image.
		assertEquals(20, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// "Gemt %s" is filled with the saved file's full path.
		assertEquals("Gemt " + saved.getPath(), shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());

		File second = new File(activity.getCacheDir(), "second.png");
		// A byte copy under another name checks that sharing follows the chosen file.
		java.nio.file.Files.copy(png.toPath(), second.toPath());
		for (File shared : new File[] { png, second }) {
			// No save name is given, since only sharing is exercised here.
			show(activity, shared, null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
			// the notification shares this image, not an earlier one
			Intent notified = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
			assertEquals(Uri.fromFile(shared), notified.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	private static AlertDialog show(Activity activity, File png, String fileName) {
		ShareScreenshotFragment f = ShareScreenshotFragment.newInstance(png.getPath(), "Skærmbillede", "Gem", "Del", fileName);
		f.setNotification(android.R.drawable.ic_menu_camera, "Gemt %s", "Billedet ligger i %s");
		f.show(activity.getFragmentManager(), "shot");
		// Idling runs the fragment transaction that builds the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) f.getDialog();
		// Makes sure the negative button carries the save label, so callers click the right one.
		assertEquals("Gem", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		return dialog;
	}

	@Test
	public void textToSpeechSpeaksQueuedTextsInOrderOnceReady() {
		// The activity is only constructed, with no lifecycle run.
		TextToSpeechHelper helper = new TextToSpeechHelper(Robolectric.buildActivity(Activity.class).get());
		helper.speak("en");
		helper.speak("to");
		ShadowTextToSpeech tts = shadowOf(helper.mTextToSpeech);
		// Nothing is spoken before the engine reports ready.
		assertTrue(tts.getSpokenTextList().isEmpty());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		helper.speak("tre");
		// After ready, a new text is spoken at once, after the queued ones and in call order.
		assertEquals(Arrays.asList("en", "to", "tre"), tts.getSpokenTextList());
		helper.shutdown();
		assertTrue(tts.isShutdown());
		// shutdown also drops the engine, so the next speak has to create a new one.
		assertNull(helper.mTextToSpeech);
		helper.speak("fire");
		helper.speak("fem"); // the new engine is not ready yet
		ShadowTextToSpeech next = shadowOf(helper.mTextToSpeech);
		assertTrue(next.getSpokenTextList().isEmpty());
		next.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// The new engine holds its texts in the same way until its own onInit.
		assertEquals(Arrays.asList("fire", "fem"), next.getSpokenTextList());
	}

	@Test
	public void faceDetectorFromItsFactoryAddsAFacePerFrame() throws Exception {
		Method factory = FaceDetectorAndroid.class.getDeclaredMethod("createFaceDetectorAndroid");
		factory.setAccessible(true);
		// The private static factory is invoked through reflection with a null target.
		FaceDetectorAndroid detector = (FaceDetectorAndroid) factory.invoke(null);
		FaceVector faces = new FaceVector();
		detector.detect(new Frame(), faces);
		detector.detect(new Frame(), faces);
		// Each detect call adds one face to the shared vector, so two frames give 2.
		assertEquals(2, faces.size());
	}
}
