/*
 * Runs a shop screen for buying card packs through in-app billing. One int, step (0 to 9), sets
 * which packs are still offered. updatePriceLabels turns step into counts, prices and visible
 * buttons. buy30, buy90 and buy300 each map the same step to a product id and start
 * billing.launchPurchaseFlow with purchaseListener. onCreate loads the click sound and creates a
 * BillingHelper whose setup listener gets a list of product ids, and setupBilling replaces that
 * helper with one set up for a second list. onActivityResult lets billing claim a result before
 * anything else sees it.
 */
package dk.torrevex.denfedepingvin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Session;

import dk.torrevex.denfedepingvin.billing.Base64Decoder;
import dk.torrevex.denfedepingvin.billing.BillingException;
import dk.torrevex.denfedepingvin.billing.BillingHelper;
import dk.torrevex.denfedepingvin.billing.OnPurchaseFinishedListener;
import dk.torrevex.denfedepingvin.billing.OnQueryInventoryFinishedListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopActivity extends Activity {
	// debugging flag
	static boolean logEnabled = true;

	private SoundPool soundPool;
	/**
	 * Maps a key to the sample id returned by SoundPool.load, and clickSoundKey (1) is the only
	 * key stored.
	 */
	private HashMap soundIds;
	int clickSoundKey = 1;

	/**
	 * Button price labels: label30 and label90 are the same at every step, while the 300 button
	 * uses the label for steps 0 to 6, so step 2 shows "33".
	 */
	static String label30 = "7";
	static String label90  = "13";
	static String label300Step0 = "39";
	static String label300Step1 = "39";
	static String label300Step2 = "33";
	static String label300Step3 = "27";
	static String label300Step4 = "25";
	static String label300Step5 = "25";
	static String label300Step6 = "19";

	/**
	 * Scales volume to the music stream, so a stream volume of 6 with a maximum of 15 gives 0.4
	 * for both channels.
	 */
	private void playClickSound(int key) {
		// Getting the user sound settings
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		float actualVolume = (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = (float) audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = actualVolume / maxVolume;
		// key is boxed to Integer just as it was in onCreate, so the lookup finds the id stored
		// there. SoundPool loads asynchronously, so a click right after start may be silent.
		// Nothing plays when sounds are off in the settings.
		if (getSharedPreferences("settings", MODE_PRIVATE).getInt("sounds", 1) != 0)
			soundPool.play((Integer) soundIds.get(key), volume, volume, 1, 0, 1f);
	}

	/**
	 * Static purchase flags, shared by every ShopActivity instance for as long as the process
	 * lives, and neither read nor set anywhere in this class.
	 */
	static boolean bought06To10 = false;
	static boolean bought11To15 = false;
	static boolean bought16To20 = false;
	static boolean bought21To25 = false;
	static boolean bought26To30 = false;
	static boolean bought31To35 = false;
	static boolean bought36To40 = false;
	static boolean bought41To45 = false;

	static boolean bought46To50 = false;
	static boolean bought06To50 = false;
	static boolean bought11To50 = false;
	static boolean bought16To50 = false;
	static boolean bought21To50 = false;
	static boolean bought26To50 = false;
	static boolean bought31To50 = false;
	static boolean bought36To50 = false;

	static boolean bought06To20 = false;
	static boolean bought11To25 = false;
	static boolean bought16To30 = false;
	static boolean bought21To35 = false;
	static boolean bought26To40 = false;
	static boolean bought31To45 = false;

	/**
	 * Created in onCreate, created again by setupBilling, and set to null in onDestroy.
	 */
	BillingHelper billing;
	/**
	 * Both listeners are built with a reference to this activity while the field initialisers run.
	 */
	OnPurchaseFinishedListener purchaseListener = new ShopPurchaseListener(this);
	OnQueryInventoryFinishedListener setupListener = new ShopInventoryListener(this);

	/**
	 * Only values 0 to 9 are handled, and the switches below do nothing for any other value.
	 */
	int step = 0;

	/**
	 * set up shop labels
	 */
	public final void updatePriceLabels() {
		String sPackage = getString(R.string.PACKAGE);
		String sSHOPALL = getString(R.string.SHOPALL);
		TextView textViewTotal = (TextView) findViewById(R.id.textViewTotal);
		TextView textView30 = (TextView) findViewById(R.id.textView30);
		TextView textView90 = (TextView) findViewById(R.id.textView90);
		TextView textView300 = (TextView) findViewById(R.id.textView300);
		Button button30 = (Button) findViewById(R.id.buttonBuy30);
		Button button90 = (Button) findViewById(R.id.buttonBuy90);
		Button button300 = (Button) findViewById(R.id.buttonBuy300);
		// Only the buttons are null-checked, and the text views are expected to exist whenever the
		// buttons do.
		if (button30 != null && button90 != null && button300 != null) {
			switch (step) {
			case 0:
				sPackage = sPackage.replace("%@", "30");
				sSHOPALL = sSHOPALL.replace("%@", "270");
				textViewTotal.setText(sPackage);
				textView300.setText(sSHOPALL);
				// textView300 is made visible again in steps 0 to 6, so it reappears if step goes
				// back down.
				textView300.setVisibility(View.VISIBLE);
				button30.setText(label30);
				button90.setText(label90);
				button300.setText(label300Step0);
				break;
			case 1:
				sPackage = sPackage.replace("%@", "60");
				sSHOPALL = sSHOPALL.replace("%@", "240");
				textViewTotal.setText(sPackage);
				textView300.setText(sSHOPALL);
				textView300.setVisibility(View.VISIBLE);
				button30.setText(label30);
				button90.setText(label90);
				button300.setText(label300Step1);
				break;
			case 2:
				sPackage = sPackage.replace("%@", "90");
				sSHOPALL = sSHOPALL.replace("%@", "210");
				textViewTotal.setText(sPackage);
				textView300.setText(sSHOPALL);
				textView300.setVisibility(View.VISIBLE);
				button30.setText(label30);
				button90.setText(label90);
				button300.setText(label300Step2);
				break;
			case 3:
				sPackage = sPackage.replace("%@", "120");
				sSHOPALL = sSHOPALL.replace("%@", "180");
				textViewTotal.setText(sPackage);
				textView300.setText(sSHOPALL);
				textView300.setVisibility(View.VISIBLE);
				button30.setText(label30);
				button90.setText(label90);
				button300.setText(label300Step3);
				break;
			case 4:
				sPackage = sPackage.replace("%@", "150");
				sSHOPALL = sSHOPALL.replace("%@", "150");
				textViewTotal.setText(sPackage);
				textView300.setText(sSHOPALL);
				textView300.setVisibility(View.VISIBLE);
				button30.setText(label30);
				button90.setText(label90);
				button300.setText(label300Step4);
				break;
			case 5:
				sPackage = sPackage.replace("%@", "180");
				sSHOPALL = sSHOPALL.replace("%@", "120");
				textViewTotal.setText(sPackage);
				textView300.setText(sSHOPALL);
				textView300.setVisibility(View.VISIBLE);
				button30.setText(label30);
				button90.setText(label90);
				button300.setText(label300Step5);
				break;
			case 6:
				sPackage = sPackage.replace("%@", "210");
				sSHOPALL = sSHOPALL.replace("%@", "90");
				textViewTotal.setText(sPackage);
				textView300.setText(sSHOPALL);
				textView300.setVisibility(View.VISIBLE);
				button30.setText(label30);
				button90.setText(label90);
				button300.setText(label300Step6);
				break;
			case 7:
				sPackage = sPackage.replace("%@", "240");
				sSHOPALL = sSHOPALL.replace("%@", "60");
				textViewTotal.setText(sPackage);
				textView300.setText(sSHOPALL);
				// The SHOPALL text is still set, but the view showing it is hidden just below.
				button30.setText(label30);
				button90.setVisibility(View.INVISIBLE);
				textView90.setVisibility(View.INVISIBLE);
				button300.setVisibility(View.INVISIBLE);
				textView300.setVisibility(View.INVISIBLE);
				break;
			case 8:
				sPackage = sPackage.replace("%@", "270");
				sSHOPALL = sSHOPALL.replace("%@", "30");
				textViewTotal.setText(sPackage);
				textView300.setText(sSHOPALL);
				button30.setText(label30);
				button90.setVisibility(View.INVISIBLE);
				textView90.setVisibility(View.INVISIBLE);
				button300.setVisibility(View.INVISIBLE);
				textView300.setVisibility(View.INVISIBLE);
				break;
			case 9:
				sPackage = sPackage.replace("%@", "300");
				sSHOPALL = sSHOPALL.replace("%@", "0");
				textViewTotal.setText(sPackage);
				textView300.setText(sSHOPALL);
				button30.setVisibility(View.INVISIBLE);
				textView30.setVisibility(View.INVISIBLE);
				button90.setVisibility(View.INVISIBLE);
				textView90.setVisibility(View.INVISIBLE);
				button300.setVisibility(View.INVISIBLE);
				textView300.setVisibility(View.INVISIBLE);
				break;
			}
		} else {
			if (logEnabled)
				Log.d("shop", "buttons are gone");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_settings:
			// Settings only logs, and the menu press is still reported as handled.
			if (logEnabled)
				Log.v("menu", "settings");
			break;
		case R.id.share:
			if (logEnabled)
				Log.v("menu", "share");
			playClickSound(clickSoundKey);
			System.gc();
			startActivity(new Intent(this, FacebookClass.class));
			break;
		default:
			if (logEnabled)
				Log.v("menu", "default");
			// Items not listed above go to the base class, and its answer is returned.
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	public void buttonFindShops(View v) {
		playClickSound(clickSoundKey);
		try {
			// The geo URI with coordinates 0,0 and a q parameter asks a map app to search for the
			// quoted shop names.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("geo:0,0?q=%22paper+harbor%22+OR+%22lantern+books%22+OR+%22paper+%26+lantern%22")));
		} catch (Exception e) {
			// no app handles geo URIs, open the map in the browser instead
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://maps.google.com/maps?q=%22paper+harbor%22+OR+%22lantern+books%22+OR+%22paper+%26+lantern%22")));
		}
	}

	/**
	 * Each step from 0 to 6 buys the "_50" product that starts at that step's range, with a
	 * request code made from the id digits: step 2 gives "kort_16_50" and 1650. Steps 7 to 9 only
	 * log, matching updatePriceLabels, which hides this button from step 7. Every purchase in this
	 * class passes the same final string argument.
	 */
	public void buy300(View v) {
		switch (step) {
		case 0:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_06_50", 650, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 1:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_11_50", 1150, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 2:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_16_50", 1650, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 3:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_21_50", 2150, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 4:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_26_50", 2650, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 5:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_31_50", 3150, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 6:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_36_50", 3650, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 7:
			if (logEnabled)
				Log.d("shop", "Naaahhh no more cards from step 7");
			break;
		case 8:
			if (logEnabled)
				Log.d("shop", "Naaaahhh  no more cards from step 8");
			break;
		case 9:
			if (logEnabled)
				Log.d("shop", "no more cards to buy");
			break;
		}
	}

	/**
	 * Steps 0 to 6 map to mid-size products, so step 1 gives "kort_11_25" with request code 1125.
	 * Step 6 launches the same product and request code as buy300 at step 6.
	 */
	public void buy90(View v) {
		switch (step) {
		case 0:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_06_20", 620, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 1:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_11_25", 1125, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 2:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_16_30", 1630, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 3:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_21_35", 2135, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 4:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_26_40", 2640, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 5:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_31_45", 3145, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 6:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_36_50", 3650, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 7:
			if (logEnabled)
				Log.d("shop", "Naaahhh no more cards from step 7");
			break;
		case 8:
			if (logEnabled)
				Log.d("shop", "Naaaahhh  no more cards from step 8");
			break;
		case 9:
			if (logEnabled)
				Log.d("shop", "no more cards to buy");
			break;
		}
	}

	/**
	 * This is the only buy method with products for steps 7 and 8 ("kort_41_45" and "kort_46_50"),
	 * matching updatePriceLabels, which keeps button30 visible until step 9.
	 */
	public void buy30(View v) {
		switch (step) {
		case 0:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_06_10", 610, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 1:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_11_15", 1115, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 2:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_16_20", 1620, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 3:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_21_25", 2125, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 4:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_26_30", 2630, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 5:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_31_35", 3135, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 6:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_36_40", 3640, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 7:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_41_45", 4145, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 8:
			billing.launchPurchaseFlow(ShopActivity.this, "kort_46_50", 4650, purchaseListener,
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			break;
		case 9:
			if (logEnabled)
				Log.d("shop", "no more cards to buy");
			break;
		}
	}

	/**
	 * Stores the current step as "step" in the private "settings" preferences. commit writes
	 * synchronously, and its success flag is not checked.
	 */
	public final void saveStep() {
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		settings.getInt("step", 0);
		SharedPreferences userStepSettings = getSharedPreferences("settings", MODE_PRIVATE);
		userStepSettings.edit().putInt("step", step).commit();
	}

	/**
	 * get the labels for the shop
	 * 
	 */
	public final void setupBilling() {
		List<String> skus = new ArrayList<String>();
		skus.add("kort_11_50");
		skus.add("kort_16_50");
		skus.add("kort_21_50");
		skus.add("kort_26_50");
		skus.add("kort_31_50");
		skus.add("kort_36_50");
		skus.add("kort_06_20");
		skus.add("kort_11_25");
		skus.add("kort_16_30");
		skus.add("kort_21_35");
		skus.add("kort_26_40");
		skus.add("kort_31_45");
		String publicKeyShopString = "TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFtVHhESlRKdzdQbkx3RTVjWllNd2dPa3YvVW1VWXdrK0NqMjlYbGJOTGJtSS9mR1VQaUc4dzZEQTFtVlVyWThXM0ZYMmJOOHkxQ0FzWkZCOW1CcWcyKzZGaFJXMm83NDUwVi9HdGNKa3NQSGQ0ZTVqTUxXellxNmZ6NEVoMkFObzgrT1RmbnhISURHSEFxWU5VMUlmMEtMa0VKWDNxUVUyTTJ3cVRReVFxbkJueHlHazVHYW9oelhVdVBoQi9RaEtYKzJWbks1M084VUN3S1NuSHd3dWRhM3VFWTViTFNzNzFhVWxBcUFPREhYUVhTczVHSS9JUUphcTlKOUh6emZWYVVpUmZ1eFQ5ZGhwczUyWFpLTE15blpmR3UyMVF0djNjMGk5cklFcis5citlNUt0KzJ6RmpMZm45NzhqRFJrdUx2WmtPNWx1OXYvdzdjVlZ6eCtQTndJREFRQUI=";

		try {
			// The Base64 text is decoded to bytes and read as UTF-8 to form the key string given
			// to BillingHelper.
			publicKeyShopString = new String(Base64Decoder
					.decode(publicKeyShopString), "UTF-8");
		} catch (BillingException exc) {
			exc.printStackTrace();
			// When decoding fails, the key becomes null and the helper is still built with it.
			publicKeyShopString = null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			publicKeyShopString = null;
		}

		billing = new BillingHelper(this,publicKeyShopString);
		billing.startSetup(new ShopSetupListenerOne(this,skus));
	}

	@Override
	public void onBackPressed() {
		// The click plays before the base class finishes the activity.
		playClickSound(clickSoundKey);
		super.onBackPressed();
	}

	/**
	 * generate the screen and set up billing
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedState) {	
		
		super.onCreate(savedState);
		setContentView(R.layout.shop);
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap();
		// put boxes clickSoundKey to Integer, so later lookups must use a boxed int to find it.
		// load returns the sample id.
		soundIds.put(clickSoundKey,
				soundPool.load(this, R.raw.click, 1));
	
			// The first product list holds every small pack from "kort_06_10" to "kort_46_50" plus
			// the full "kort_06_50" pack.
			List<String> skus = new ArrayList<String>();
			skus.add("kort_06_10");
			skus.add("kort_11_15");
			skus.add("kort_16_20");
			skus.add("kort_21_25");
			skus.add("kort_26_30");
			skus.add("kort_31_35");
			skus.add("kort_36_40");
			skus.add("kort_41_45");
			skus.add("kort_46_50");
			skus.add("kort_06_50");

			String publicKeyShopString = "TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFtVHhESlRKdzdQbkx3RTVjWllNd2dPa3YvVW1VWXdrK0NqMjlYbGJOTGJtSS9mR1VQaUc4dzZEQTFtVlVyWThXM0ZYMmJOOHkxQ0FzWkZCOW1CcWcyKzZGaFJXMm83NDUwVi9HdGNKa3NQSGQ0ZTVqTUxXellxNmZ6NEVoMkFObzgrT1RmbnhISURHSEFxWU5VMUlmMEtMa0VKWDNxUVUyTTJ3cVRReVFxbkJueHlHazVHYW9oelhVdVBoQi9RaEtYKzJWbks1M084VUN3S1NuSHd3dWRhM3VFWTViTFNzNzFhVWxBcUFPREhYUVhTczVHSS9JUUphcTlKOUh6emZWYVVpUmZ1eFQ5ZGhwczUyWFpLTE15blpmR3UyMVF0djNjMGk5cklFcis5citlNUt0KzJ6RmpMZm45NzhqRFJrdUx2WmtPNWx1OXYvdzdjVlZ6eCtQTndJREFRQUI=";
			
			try {
				publicKeyShopString = new String(Base64Decoder
						.decode(publicKeyShopString), "UTF-8");
			} catch (BillingException exc) {
				exc.printStackTrace();
				publicKeyShopString = null;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				publicKeyShopString = null;
			}
			
			billing = new BillingHelper(this, publicKeyShopString); 
			// These ids go with ShopSetupListenerTwo, while setupBilling uses ShopSetupListenerOne
			// with a different list.
			billing.startSetup(new ShopSetupListenerTwo(this,skus));
			if (logEnabled)
				Log.d("shop", "onCreate finished!");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// billing is disposed only if it exists and is then cleared. soundPool, created in
		// onCreate, is released to free the loaded sample.
		if(billing !=null) {
			billing.dispose();
		}
		billing = null;
		soundPool.release();
		if (logEnabled)
			Log.d("shop", "onDestroy finished!");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent extras) {
		if (logEnabled)
			Log.d("onActivityResult", "onActivityResult requestCode:"
					+ requestCode + " resultCode:" + resultCode);
		// handleActivityResult returns true when the result belongs to billing's purchase flow.
		// Otherwise the result goes to the base class and then to the active Facebook Session.
		if(!billing.handleActivityResult(requestCode, resultCode, extras)) {
			if (logEnabled) {
				Log.d("onActivityResult", "cleared the launch flow");
			}
			super.onActivityResult(requestCode, resultCode, extras);
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, extras);
		} else {
			if (logEnabled) Log.d("onActivityResult", "onActivityResult handled by IABUtil.");
		}
		
	}

}
