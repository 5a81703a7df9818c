/*
 * Drives ShopActivity under Robolectric and checks what the shop shows, saves and asks the billing
 * store for at each purchase step. Every test opens the shop through openShop, which can register
 * a StoreBillingService for the billing bind and then idles the main looper, so the bind and the
 * shop's inventory queries finish before any assertion. Some tests go through the buttons and the
 * store. Others call the shop's listeners or set its step field directly, to reach a state without
 * buying. The step stored under "step" in the "settings" preferences is read back to check that
 * each change is saved.
 */
package dk.torrevex.denfedepingvin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;

import dk.torrevex.denfedepingvin.billing.BillingHelper;
import dk.torrevex.denfedepingvin.billing.IabResult;
import dk.torrevex.denfedepingvin.billing.Inventory;
import dk.torrevex.denfedepingvin.billing.Purchase;
import dk.torrevex.denfedepingvin.billing.SkuDetails;

import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * One billing service per test instance; the signature test gives it a signature for its next
	 * purchase with payNextPurchase before buying.
	 */
	private final StoreBillingService store = new StoreBillingService();

	/**
	 * Runs the main looper's queued tasks, so that callbacks posted by the shop or the store, such
	 * as query results and toasts, have happened before the next check.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShopActivity openShop(boolean storeInstalled) {
		// The billing service is registered for its bind intent only when storeInstalled is true;
		// passing false gives a shop without billing, as billingUnavailableLeavesDefaultLabels
		// checks.
		if (storeInstalled) {
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					StoreBillingService.bindIntent(), StoreBillingService.COMPONENT, store);
		}
		ShopActivity shop = Robolectric.setupActivity(ShopActivity.class);
		idle();
		return shop;
	}

	private static String text(ShopActivity shop, int id) {
		return ((TextView) shop.findViewById(id)).getText().toString();
	}

	private static int savedStep(ShopActivity shop) {
		// -1 is the default when nothing is stored, so a saved step 0 can be told from no save.
		return shop.getSharedPreferences("settings", 0).getInt("step", -1);
	}

	// The SKU the store was asked for, as the shop's toast shows it; null when nothing was asked.
	private static String askedSku(ShopActivity shop, int step, int button) {
		// The step field is set directly, so each button can be tried at any step without buying
		// first.
		shop.step = step;
		// Comparing toast counts tells whether this click made a toast; the latest toast alone
		// could be left over from an earlier click.
		int before = ShadowToast.shownToastCount();
		shop.findViewById(button).performClick();
		idle();
		// The SKU is picked out of the toast text: "purchase response#:1 msg:kort_06_10:
		// cancelled, not paid" gives kort_06_10, because \w+ stops at the colon after it.
		return ShadowToast.shownToastCount() == before ? null
				: ShadowToast.getTextOfLatestToast().replaceAll(".*msg:(\\w+):.*", "$1");
	}

	@Test
	public void b1ShopShowsStorePricesAndSavesStep() {
		ShopActivity shop = openShop(true);
		// Step 0 shows 30 cards owned and 270 left to buy, 300 in all, and the three buttons carry
		// prices once the store has answered.
		assertEquals("Du har 30 kort", text(shop, R.id.textViewTotal));
		assertEquals("Køb alle 270 kort", text(shop, R.id.textView300));
		assertEquals("7,00 kr.", text(shop, R.id.buttonBuy30));
		assertEquals("13,00 kr.", text(shop, R.id.buttonBuy90));
		assertEquals("39,00 kr.", text(shop, R.id.buttonBuy300));
		// Step 0 is written even though nothing is owned; compare
		// billingUnavailableLeavesDefaultLabels, where no step is saved at all.
		assertEquals(0, savedStep(shop));
	}

	@Test
	public void b2BuyAsksStoreAndShopSaysNotPaid() {
		ShopActivity shop = openShop(true);
		// No signature is given to the store in this test, and it answers the buy with response 1;
		// the step stays 0.
		shop.findViewById(R.id.buttonBuy30).performClick();
		idle();
		assertEquals("purchase response#:1 msg:kort_06_10: cancelled, not paid",
				ShadowToast.getTextOfLatestToast());
		assertEquals(0, shop.step);
	}

	@Test
	public void b2VerifiedPurchaseRaisesStepAndUnlocksCards() throws Exception {
		ShopActivity shop = openShop(true);
		// as BillingHelper reports a purchase whose signature verified
		shop.purchaseListener.onPurchaseFinished(new IabResult(0, "OK"),
				new Purchase("{\"productId\":\"kort_11_25\"}", "signed"));
		// kort_11_25 takes the shop to step 4: 150 cards, which is 30 × (4 + 1), and the all-cards
		// price drops from 39,00 at step 0 to 25,00.
		assertEquals(4, shop.step);
		assertEquals("Du har 150 kort", text(shop, R.id.textViewTotal));
		assertEquals("25,00 kr.", text(shop, R.id.buttonBuy300));
		assertEquals(4, savedStep(shop));
		// A PlayActivity built after the purchase finds slot 25 of cardStatus no longer at 255
		// while slot 26 still is.
		PlayActivity play = Robolectric.setupActivity(PlayActivity.class);
		assertTrue(play.cardStatus[25] != 255);
		assertEquals(255, play.cardStatus[26]);
	}

	@Test
	public void b3FindShopsOpensMapAndShareOpensFacebook() {
		// No store is needed here: both actions only start activities, which Robolectric records
		// without launching them, and getNextStartedActivity hands them back in order.
		ShopActivity shop = openShop(false);
		shop.findViewById(R.id.buttonFindShops).performClick();
		Intent map = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString().startsWith("geo:"));
		shadowOf(shop).clickMenuItem(R.id.share);
		assertEquals(FacebookClass.class.getName(),
				shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Each SKU's price text is its own name, and every owned SKU becomes a purchase signed
	 * "signed" in both answers, so both queries report the same ownership.
	 */
	private static Inventory inventory(boolean firstQuery, String... owned) throws Exception {
		Inventory inventory = new Inventory();
		String[] skus = firstQuery ? new String[] {"kort_06_10", "kort_06_50"}
				: new String[] {"kort_06_20", "kort_11_50", "kort_16_50", "kort_21_50", "kort_26_50",
						"kort_31_50", "kort_36_50"};
		for (String sku : skus) {
			inventory.addSkuDetails(new SkuDetails("{\"productId\":\"" + sku + "\",\"price\":\"" + sku + "\"}"));
		}
		for (String sku : owned) {
			inventory.addPurchase(new Purchase("{\"productId\":\"" + sku + "\"}", "signed"));
		}
		return inventory;
	}

	@Test
	public void ownedSkusGiveStep() throws Exception {
		// Every case goes into the same shop instance, two answers per case, and is checked both
		// in the step field and in the saved step.
		ShopActivity shop = openShop(false);
		String[][] owned = {{}, {"kort_06_10"}, {"kort_06_10", "kort_11_15"}, {"kort_06_20"},
				{"kort_21_35"}, {"kort_41_45"}, {"kort_31_45"}, {"kort_46_50"}, {"kort_06_50"},
				{"kort_16_50"}};
		// Each expected step follows the highest second number n among the owned SKUs as (n - 5) /
		// 5: kort_11_15 gives 2, kort_21_35 gives 6, kort_41_45 gives 8, and any SKU ending in 50
		// gives the last step, 9.
		int[] steps = {0, 1, 2, 3, 6, 8, 8, 9, 9, 9};
		IabResult ok = new IabResult(0, "OK");
		for (int i = 0; i < owned.length; i++) {
			// the shop's two queries: the 30 packs and all-pack first, then the rest
			shop.setupListener.onQueryInventoryFinished(ok, inventory(true, owned[i]));
			shop.setupListener.onQueryInventoryFinished(ok, inventory(false, owned[i]));
			assertEquals(steps[i], shop.step);
			assertEquals(steps[i], savedStep(shop));
		}
	}

	@Test
	public void eachStepShowsItsLabelsAndButtons() {
		ShopActivity shop = openShop(true);
		shop.step = 3;
		// updatePriceLabels is called by hand, because assigning the field runs no code.
		shop.updatePriceLabels();
		// Step 3: 120 owned and 180 left, 120 + 180 = 300, with the all-cards price at 27,00.
		assertEquals("Du har 120 kort", text(shop, R.id.textViewTotal));
		assertEquals("Køb alle 180 kort", text(shop, R.id.textView300));
		assertEquals("27,00 kr.", text(shop, R.id.buttonBuy300));
		// At step 7 only the smallest pack is offered; the middle button and the all-cards label
		// are hidden.
		shop.step = 7;
		shop.updatePriceLabels();
		assertEquals("Du har 240 kort", text(shop, R.id.textViewTotal));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.buttonBuy30).getVisibility());
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.buttonBuy90).getVisibility());
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.textView300).getVisibility());
		shop.step = 9;
		shop.updatePriceLabels();
		// At step 9 all 300 cards are owned, and the smallest pack's button and label are hidden
		// as well.
		assertEquals("Du har 300 kort", text(shop, R.id.textViewTotal));
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.buttonBuy30).getVisibility());
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.textView30).getVisibility());
	}

	@Test
	public void eachBuyButtonAsksForItsStepSku() {
		ShopActivity shop = openShop(true);
		assertEquals("kort_06_10", askedSku(shop, 0, R.id.buttonBuy30));
		assertEquals("kort_06_20", askedSku(shop, 0, R.id.buttonBuy90));
		assertEquals("kort_06_50", askedSku(shop, 0, R.id.buttonBuy300));
		// At step 6 the middle and all-cards buttons ask for the same SKU, kort_36_50.
		assertEquals("kort_36_40", askedSku(shop, 6, R.id.buttonBuy30));
		assertEquals("kort_36_50", askedSku(shop, 6, R.id.buttonBuy90));
		assertEquals("kort_36_50", askedSku(shop, 6, R.id.buttonBuy300));
		// At step 8 the smallest button asks for kort_46_50 and the middle one asks for nothing;
		// at step 9 no button asks.
		assertEquals("kort_46_50", askedSku(shop, 8, R.id.buttonBuy30));
		assertNull(askedSku(shop, 8, R.id.buttonBuy90));
		assertNull(askedSku(shop, 9, R.id.buttonBuy30));
	}

	@Test
	public void paidPurchaseWithoutVerifiedSignatureIsRefused() throws Exception {
		ShopActivity shop = openShop(true);
		// the shop's own helper has no key
		store.payNextPurchase("c2lnbmVk");
		// Even with a signature given to the store, the shop answers -1, signature not verified,
		// and stays at step 0.
		shop.buy30(null);
		idle();
		assertEquals("purchase response#:-1 msg:kort_06_10: signature not verified",
				ShadowToast.getTextOfLatestToast());
		assertEquals(0, shop.step);
		// a real key and a signature that does not match the data
		KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
		keys.initialize(1024);
		BillingHelper helper = new BillingHelper(shop, Base64.encodeToString(
				keys.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
		// Setup finishes before the purchase flow starts; its result is not checked.
		helper.startSetup(result -> { });
		idle();
		// The signature is 128 bytes, the size of a 1024-bit RSA signature (1024 / 8), but it was
		// not made from the purchase data.
		store.payNextPurchase(Base64.encodeToString(new byte[128], Base64.NO_WRAP));
		// One-element arrays hold the listener's results, because a lambda can only capture
		// effectively final locals.
		IabResult[] answer = new IabResult[1];
		Purchase[] bought = {null};
		helper.launchPurchaseFlow(shop, "kort_06_10", 610, (result, purchase) -> {
			answer[0] = result;
			bought[0] = purchase;
		}, "");
		idle();
		// The helper itself reports -1 and gives no purchase, the same code the shop showed above.
		assertEquals(-1, answer[0].getResponse());
		assertNull(bought[0]);
	}

	@Test
	public void billingUnavailableLeavesDefaultLabels() {
		ShopActivity shop = openShop(false);
		// Without the billing service the labels keep their layout texts and no step is saved,
		// unlike b1, where step 0 is stored.
		assertEquals("Køb", text(shop, R.id.buttonBuy30));
		assertEquals("Butik", text(shop, R.id.textViewTotal));
		assertFalse(shop.getSharedPreferences("settings", 0).contains("step"));
		// Even without billing, a buy asks for the step's SKU, kort_06_20 for the middle button,
		// and the answer is response 3.
		shop.buy90(null);
		idle();
		assertEquals("purchase response#:3 msg:kort_06_20: billing unavailable",
				ShadowToast.getTextOfLatestToast());
	}
}
