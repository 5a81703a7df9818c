/*
 * Prints, rather than asserts, what three AR library helpers do: the save and share buttons of the
 * screenshot dialog, the text-to-speech helper's handling of texts around engine start-up and
 * shutdown, and the face detector made by its private factory. The screenshot path, the save name
 * and the texts come from system properties with defaults, so the same run can be repeated on
 * other inputs.
 */
package com.velrora.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.velrora.sdk.fragments.ShareScreenshotFragment;
import com.velrora.sdk.jni.FaceVector;
import com.velrora.sdk.jni.Frame;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The AR library's helpers, called as the AR engine calls them, with Robolectric as the phone. Properties screenshot,
 * saveAs and texts (split at |): see README.
 */
@RunWith(RobolectricTestRunner.class)
public class ArSdkExample {

	@Test
	public void example() throws Exception {
		// By default the screenshot is the app's launcher icon.
		String png = System.getProperty("screenshot", "src/main/res/drawable/ic_launcher.png");
		String saveAs = System.getProperty("saveAs", "pingvin.jpg");
		// setup() runs the activity through its start-up lifecycle, so fragments can be shown on
		// it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The negative (save) button is tried first, then the positive (share) button, each on a
		// newly shown fragment.
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			ShareScreenshotFragment f = ShareScreenshotFragment.newInstance(png, "Skærmbillede", "Gem", "Del", saveAs);
			f.setNotification(android.R.drawable.ic_menu_camera, "Gemt %s", "Billedet ligger i %s");
			f.show(activity.getFragmentManager(), "shot");
			// Idling the main looper runs the pending fragment transaction, so getDialog returns
			// the built dialog.
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = (AlertDialog) f.getDialog();
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText()
					+ "] [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
			System.out.println("> " + dialog.getButton(button).getText());
			dialog.getButton(button).performClick();
			// Runs the work the click posted, such as saving, notifying or starting an activity.
			shadowOf(Looper.getMainLooper()).idle();
			if (button == DialogInterface.BUTTON_NEGATIVE) {
				File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saveAs);
				System.out.println("  file: " + saved + " (" + saved.length() + " bytes)");
				NotificationManager nm = activity.getSystemService(NotificationManager.class);
				// get(0) throws when the save posted no notification.
				System.out.println("  notification: " + shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
			} else {
				Intent chooser = shadowOf(activity).getNextStartedActivity();
				// The chooser carries the actual send intent in EXTRA_INTENT.
				Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("  started: " + chooser.getAction() + " [" + send.getAction() + " " + send.getType() + " "
						+ send.getParcelableExtra(Intent.EXTRA_STREAM) + "]");
			}
		}

		TextToSpeechHelper speech = new TextToSpeechHelper(activity);
		// split takes a regular expression, so the bar is escaped; the default is a single text.
		for (String text : System.getProperty("texts", "Skål").split("\\|")) {
			speech.speak(text);
		}
		ShadowTextToSpeech tts = shadowOf(speech.mTextToSpeech);
		System.out.println("speech before ready: " + tts.getSpokenTextList());
		// onInit is called by hand to report the engine ready; the prints before and after show
		// which texts were held back and then spoken.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		System.out.println("speech after ready: " + tts.getSpokenTextList());
		speech.shutdown();
		System.out.println("speech shut down: " + tts.isShutdown());

		Method factory = FaceDetectorAndroid.class.getDeclaredMethod("createFaceDetectorAndroid");
		factory.setAccessible(true);
		// The factory is private and static, so it is reached by reflection and invoked with a
		// null target.
		FaceDetectorAndroid detector = (FaceDetectorAndroid) factory.invoke(null);
		FaceVector faces = new FaceVector();
		detector.detect(new Frame(), faces);
		// The same vector is passed twice, so the printed size shows how faces add up over frames.
		detector.detect(new Frame(), faces);
		System.out.println("faces after two frames: " + faces.size());
	}
}
