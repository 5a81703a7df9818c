/*
 * Plays a scripted session of the game on a Robolectric phone and prints what a user would notice.
 * start reads the steps, prepares the phone, launches FedepingvinActivity and performs each step
 * on the screen at the top of stack. After each step, settle advances the clock, runs the services
 * the game started, opens or closes screens, and prints new toasts, notifications and sounds.
 * stack, toastsSeen, notificationsSeen and screens carry this state from step to step, so the
 * printout shows only what changed. Each step is echoed as a "> " line, and each result as an
 * indented line.
 */
package dk.torrevex.denfedepingvin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.media.SoundPool;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.velrora.sdk.ARViewActivity;
import com.velrora.sdk.jni.Rotation;
import com.velrora.sdk.jni.Vector3d;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game's start. Robolectric is the phone: this class does the host's part (a phone with the Google Services
 * Framework, a network and the store's billing service), launches FedepingvinActivity, starts the activities and
 * runs the services the game starts, and plays the user's steps given on the command line (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Controllers of the game's open screens in launch order. The last is the top screen that
	 * steps act on; those below it are stopped.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * The number of toasts already printed, so that settle prints each toast only once.
	 */
	private int toastsSeen;
	private final Set<Notification> notificationsSeen = new HashSet<>();
	/**
	 * Counts the pictures taken, so files are numbered screen-1.png, screen-2.png and so on.
	 */
	private int screens;

	@Test
	public void start() throws Exception {
		// Steps come from the steps system property, split on whitespace, e.g. "--offline click
		// buttonX wait 500". An empty property gives one empty string, which removeIf drops.
		List<String> steps = new ArrayList<>(Arrays.asList(System.getProperty("steps", "").trim().split("\\s+")));
		steps.removeIf(String::isEmpty);
		// The options must come first, --offline before --server, because each is looked for only
		// at the head of what is left.
		if (!steps.isEmpty() && steps.get(0).equals("--offline")) {
			ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Offline means the active network info is a disconnected one, set before the game
			// starts.
			shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
			steps = steps.subList(1, steps.size());
		}
		if (steps.size() > 1 && steps.get(0).equals("--server")) {
			String server = steps.get(1);
			// Both server preferences get the same address, written before launch so that the game
			// finds them from its first screen.
			app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
					.putString("pushServer", server).putString("cardServer", server).commit();
			steps = steps.subList(2, steps.size());
		}
		preparePhone();
		launch(new Intent(app, FedepingvinActivity.class));
		settle(100);
		// Arguments are consumed with ++i inside the switch, so i lands on the next step; a step
		// missing its arguments fails with an index error.
		for (int i = 0; i < steps.size(); i++) {
			String step = steps.get(i);
			// The echo takes the step's arguments ahead of the switch through needsArgs, whose
			// counts must match the ++i reads below.
			System.out.println("> " + step + (needsArgs(step) > 0 ? " " + String.join(" ", steps.subList(i + 1, i + 1 + needsArgs(step))) : ""));
			switch (step) {
			case "click": click(steps.get(++i)); break;
			case "touch": touch(steps.get(++i), Float.parseFloat(steps.get(++i)), Float.parseFloat(steps.get(++i))); break;
			case "menu": shadowOf(top()).clickMenuItem(id(steps.get(++i))); break;
			case "back": back(); break;
			// Restarts the game from nothing: every screen is destroyed, then FedepingvinActivity
			// starts again, with stored data kept.
			case "launch": stopGame(); launch(new Intent(app, FedepingvinActivity.class)); break;
			case "push": push(steps.get(++i), steps.get(++i)); break;
			// Needs an ARViewActivity on top. The three arguments are on or off, then the last
			// component of the Vector3d, then the last component of the Rotation passed to
			// setTrackedPose.
			case "pose": ((ARViewActivity) top()).velroraSDK.setTrackedPose(steps.get(++i).equals("on"),
					new Vector3d(0f, 0f, Float.parseFloat(steps.get(++i))), new Rotation(0f, 0f, Float.parseFloat(steps.get(++i)))); break;
			// wait and screen skip the 100 ms settle that follows other steps: wait already
			// settles for its own time, and screen changes nothing.
			case "wait": settle(Long.parseLong(steps.get(++i))); continue;
			case "screen": screen(); continue;
			default: throw new IllegalArgumentException("unknown step " + step);
			}
			settle(100);
		}
	}

	private static int needsArgs(String step) {
		// Argument counts, used only for the echo: touch and pose take 3, push takes 2, and click,
		// menu and wait take 1.
		return step.equals("touch") || step.equals("pose") ? 3 : step.equals("push") ? 2 : step.equals("click") || step.equals("menu") || step.equals("wait") ? 1 : 0;
	}

	/** The phone: Google Services Framework, a browser, a share sheet and a home screen, the store's billing service, media that plays. */
	private void preparePhone() {
		// With checkActivities on, startActivity throws ActivityNotFoundException when nothing
		// resolves an intent; the browser, share and home entries below are what let such intents
		// resolve.
		shadowOf(app).checkActivities(true);
		phoneApp("browser", Intent.ACTION_VIEW, "http", Intent.CATEGORY_DEFAULT);
		phoneApp("browser", Intent.ACTION_VIEW, "https", Intent.CATEGORY_DEFAULT);
		phoneApp("share", Intent.ACTION_CHOOSER, null, Intent.CATEGORY_DEFAULT);
		phoneApp("home", Intent.ACTION_MAIN, null, Intent.CATEGORY_HOME);
		// An empty package info under the Google Services Framework's package name makes lookups
		// of that package succeed.
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
		ArUrlContent.asOnAndroid();
		// Every MediaPlayer source gets a 500 ms duration and no prepare delay, and prints its
		// resource name 1 ms into playback.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(500, 0);
			media.scheduleEventAtOffset(1, (player, shadow) -> // just after the start: the sound plays
					System.out.println("  sound: " + app.getResources().getResourceEntryName(shadow.getSourceResId())));
			return media;
		});
		// Bind requests for the billing intent are answered by this service, as in ShopTest.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(StoreBillingService.bindIntent(),
				StoreBillingService.COMPONENT, new StoreBillingService());
	}

	private void phoneApp(String name, String action, String scheme, String category) {
		// Each app is an activity known only to the package manager, e.g. phone.browser/browser,
		// with one intent filter; home carries both the default and the home category.
		ComponentName component = new ComponentName("phone." + name, name);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT); // startActivity adds it to every intent
		filter.addCategory(category);
		// A filter with no scheme matches only intents that carry no data.
		if (scheme != null) {
			filter.addDataScheme(scheme);
		}
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	private Activity top() {
		// Throws IndexOutOfBoundsException when no screen is open; callers check stack first or,
		// as sounds does, catch the exception.
		return stack.get(stack.size() - 1).get();
	}

	private void launch(Intent intent) throws ReflectiveOperationException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!stack.isEmpty()) {
			// The covered screen's sounds are printed before it is stopped and replaced as top,
			// because sounds looks only at the top screen.
			sounds();
			stack.get(stack.size() - 1).pause().stop();
		}
		// setup takes the new screen through create, start and resume and makes it visible.
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		System.out.println("  screen: " + cls.getSimpleName());
	}

	/** The phone stops the game: every open screen of it is destroyed. Stored data stays. */
	private void stopGame() {
		// Only the top screen is still running; the screens below it were stopped when covered, so
		// they are only destroyed.
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		while (!stack.isEmpty()) {
			stack.remove(stack.size() - 1).destroy();
		}
	}

	/** Lets time pass, then starts what the game asked for and closes what it finished. */
	private void settle(long ms) throws Exception {
		// Time passes in slices of at most 100 ms, so 250 ms runs as 100, 100 and 50, with 5 ms of
		// real time slept after each slice.
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Repeats until a pass changes nothing, because a service or a new screen may start more,
		// and a finished screen uncovers another.
		boolean changed = true;
		while (changed) {
			changed = false;
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				runService(service);
				changed = true;
			}
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				// Only intents naming the game's own package are launched; others, such as a
				// browser or share intent, are only described.
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
					launch(next);
				} else {
					System.out.println("  started outside the game: " + describe(next));
				}
				changed = true;
			}
			// A finishing top screen is removed, and the screen below goes through restart, start
			// and resume, the order in which Android brings back a covered activity.
			if (!stack.isEmpty() && top().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				if (stack.isEmpty()) {
					System.out.println("  the game has closed");
					// Once the last screen has closed, settle returns before the toast,
					// notification and sound checks.
					return;
				}
				stack.get(stack.size() - 1).restart().start().resume();
				System.out.println("  screen: " + top().getClass().getSimpleName());
				changed = true;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Only the latest toast's text is printed, even when several toasts were shown since the
		// last look.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (notificationsSeen.add(n)) {
				// The sound printed is the notification's own sound URI, else "default" when
				// DEFAULT_SOUND is set in defaults, else "none".
				System.out.println("  notification: " + shadowOf(n).getContentText() + " (sound "
						+ (n.sound != null ? n.sound : (n.defaults & Notification.DEFAULT_SOUND) != 0 ? "default" : "none") + ")");
			}
		}
		sounds();
	}

	/** Prints the game's sounds played since the last look. */
	private void sounds() throws IllegalAccessException {
		Object pool;
		try {
			// soundPool is read by reflection from the top screen; a screen without that field, or
			// an empty stack, throws a RuntimeException, and nothing is printed.
			pool = ReflectionHelpers.getField(top(), "soundPool");
		} catch (RuntimeException noSounds) {
			return;
		}
		// A null pool fails the instanceof check, so a screen that has not made its pool yet
		// prints nothing.
		if (pool instanceof SoundPool) {
			// Every raw resource is checked by its id from R.raw; clearing the played list
			// afterwards makes the next look report only new plays.
			for (Field raw : R.raw.class.getFields()) {
				if (shadowOf((SoundPool) pool).wasResourcePlayed(raw.getInt(null))) {
					System.out.println("  sound: " + raw.getName());
				}
			}
			shadowOf((SoundPool) pool).clearPlayed();
		}
	}

	private void runService(Intent intent) throws ClassNotFoundException {
		if (intent.getComponent() == null) {
			return; // a bind of the store, already answered by its stand-in
		}
		@SuppressWarnings("unchecked")
		Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		System.out.println("  service: " + cls.getSimpleName() + " " + intent.getAction());
		// create and then startCommand, with flags 0 and start id 1, run the service once; it is
		// not stopped or destroyed afterwards.
		Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		// Every looper is idled, not only the main one, so work the service posted to the loopers
		// of its own threads is done as well.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	/** A message from the push service arrives: push receive alert=Hej,sound=cheers or push registration unregistered=x. */
	private void push(String action, String extras) {
		// The action is upper-cased after com.google.android.c2dm.intent., so receive gives
		// ...RECEIVE; setPackage limits the broadcast to the game.
		Intent intent = new Intent("com.google.android.c2dm.intent." + action.toUpperCase()).setPackage(app.getPackageName());
		for (String pair : extras.split(",")) {
			// The limit of 2 keeps any further = inside the value, and a pair without = gets an
			// empty value; values can hold no commas, and no spaces, because steps are split on
			// whitespace.
			String[] kv = pair.split("=", 2);
			intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
		}
		app.sendBroadcast(intent);
	}

	private static String describe(Intent intent) {
		Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		String text = intent.getStringExtra(Intent.EXTRA_TEXT);
		// Prints the action, the data, any wrapped EXTRA_INTENT described in brackets by
		// recursion, and then EXTRA_TEXT, so a chooser prints its inner intent too.
		return intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
				+ (inner != null ? " [" + describe(inner) + "]" : "") + (text != null ? " text=\"" + text + "\"" : "");
	}

	private int id(String name) {
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		// getIdentifier gives 0 for an unknown name, so the lookup falls back to the android
		// package, e.g. for home or button1.
		return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
	}

	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the most recent dialog counts, and only while it is showing.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View find(String name) {
		Dialog dialog = dialog();
		// The dialog is searched first, because it lies over the screen, and then the top screen.
		View view = dialog != null ? dialog.findViewById(id(name)) : null;
		if (view == null) {
			view = top().findViewById(id(name));
		}
		// A missing view is reported and null is returned; a view that exists but is not shown is
		// reported and treated the same way.
		if (view == null) {
			System.out.println("  (no view " + name + " on " + top().getClass().getSimpleName() + ")");
		} else if (!view.isShown()) {
			System.out.println("  (" + name + " is not shown)");
			return null;
		}
		return view;
	}

	private void click(String name) {
		View view = find(name);
		// performClick returns false when the view has no click listener, which is reported as
		// taking no click.
		if (view != null && !view.performClick()) {
			System.out.println("  (" + name + " took no click)");
		}
	}

	private void touch(String name, float x, float y) {
		View view = find(name);
		if (view == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point, in the view's own coordinates; the up event is stamped 50
		// ms later, although the clock does not move.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void back() {
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.onBackPressed();
		} else {
			top().onBackPressed();
		}
	}

	private void screen() throws Exception {
		Activity activity = top();
		System.out.println("  screen: " + activity.getClass().getSimpleName());
		View decor = activity.getWindow().getDecorView();
		// The printout starts at the content view, but the picture below draws the whole decor
		// view.
		print(activity.findViewById(android.R.id.content), "  ");
		Dialog dialog = dialog();
		if (dialog != null) {
			System.out.println("  dialog: " + shadowOf(dialog).getTitle());
			print(dialog.getWindow().getDecorView(), "    ");
		}
		// Bitmap.createBitmap rejects a zero size, so a window that is not laid out yet still
		// gives a 1 by 1 picture.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Finished view animations are drawn at their end, as a screen shows them.
		ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		decor.jumpDrawablesToCurrentState(); // a check box shows its state, not the start of its animation
		decor.draw(canvas);
		if (dialog != null) {
			View dialogView = dialog.getWindow().getDecorView();
			canvas.save();
			// The dialog is drawn centred: a 480-pixel-wide screen and a 400-pixel-wide dialog
			// shift it by (480 - 400) / 2 = 40.
			canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
			canvas.restore();
		}
		// Pictures are written to target/screen-N.png under the working directory, with N counting
		// from 1 in each run.
		File file = new File("target/screen-" + (++screens) + ".png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: " + file);
	}

	private void print(View view, String indent) {
		// Hidden views are skipped together with all their children.
		if (view == null || !view.isShown()) {
			return;
		}
		String name = "-";
		if (view.getId() != View.NO_ID) {
			try {
				// getResourceEntryName throws for ids that are not resources, which leaves the
				// name as -.
				name = app.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException noName) {
				// an id made in code
			}
		}
		// A CompoundButton is also a TextView, so it prints its text followed by its checked
		// state.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (view instanceof CompoundButton) {
			text += ((CompoundButton) view).isChecked() ? " checked" : " unchecked";
		} else if (view instanceof SeekBar) {
			text += " progress " + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax();
		}
		System.out.println(indent + name + " " + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level of children is indented two more spaces.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
