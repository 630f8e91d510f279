/*
 * Tests billing and the update prompt. The activity gets a mocked BillingClient before setup, and
 * a FakeAppUpdateManager comes from a statically mocked factory. Each mocked call answers its
 * listener at once, so connection, product query and acknowledgement all finish during setup or
 * settle. purchasesUpdated then reaches the activity's private listener to play Play's purchase
 * callbacks.
 */
package com.bridara.ordo2020;

import static com.bridara.ordo2020.OrdoScreen.*;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Billing and the update check, with Play answering as a test sets it up. */
@RunWith(RobolectricTestRunner.class)
public class OrdoPlayTest {
	static final String PRODUCT = "ordo.2025.paulist.press";
	/**
	 * JUnit makes a new test object per test, so each test gets a fresh mock with no recorded
	 * calls.
	 */
	final BillingClient play = mock(BillingClient.class);

	static BillingResult result(int code, String debugMessage) {
		return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(debugMessage).build();
	}

	/** Starts the app with a billing client that connects and offers the product. */
	OrdoAppActivity startWithPlay(int acknowledgeResponse) throws Exception {
		// The String constructor is reached by reflection with setAccessible, so the test can
		// build ProductDetails from JSON whatever that constructor's access.
		Constructor<ProductDetails> fromPlay = ProductDetails.class.getDeclaredConstructor(String.class);
		fromPlay.setAccessible(true);
		ProductDetails product = fromPlay.newInstance("{\"productId\":\"" + PRODUCT + "\",\"type\":\"inapp\",\"title\":\"Ordo\","
				+ "\"packageName\":\"com.bridara.ordo2020\",\"skuDetailsToken\":\"details-token\"}");
		doAnswer(call -> {
			// The state listener is argument 0 and is told at once that setup succeeded.
			call.<BillingClientStateListener>getArgument(0).onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK, ""));
			return null;
		}).when(play).startConnection(any());
		doAnswer(call -> {
			// The product listener is argument 1 and gets one product, PRODUCT.
			call.<ProductDetailsResponseListener>getArgument(1).onProductDetailsResponse(result(BillingClient.BillingResponseCode.OK, ""), List.of(product));
			return null;
		}).when(play).queryProductDetailsAsync(any(), any());
		doAnswer(call -> {
			// Whether acknowledging succeeds is chosen per test: OK in some tests, ERROR in
			// another.
			call.<AcknowledgePurchaseResponseListener>getArgument(1).onAcknowledgePurchaseResponse(result(acknowledgeResponse, ""));
			return null;
		}).when(play).acknowledgePurchase(any(), any());
		ActivityController<OrdoAppActivity> app = launcher();
		// The mock replaces the client after the activity object exists but before setup runs its
		// lifecycle, so every billing call from the lifecycle reaches it.
		app.get().billingClient = play;
		return settle(app.setup().get());
	}

	static void purchasesUpdated(OrdoAppActivity activity, BillingResult result, List<Purchase> purchases) throws Exception {
		// The listener is private, so it is read by reflection and called as Play would call it.
		Field listener = OrdoAppActivity.class.getDeclaredField("purchasesUpdatedListener");
		listener.setAccessible(true);
		((PurchasesUpdatedListener) listener.get(activity)).onPurchasesUpdated(result, purchases);
		settle(activity);
	}

	static Purchase purchase(int state) throws Exception {
		// The token carries the state, so verify can tell which purchase was acknowledged, such as
		// "token-0".
		return new Purchase("{\"productId\":\"" + PRODUCT + "\",\"purchaseState\":" + state
				+ ",\"acknowledged\":false,\"purchaseToken\":\"token-" + state + "\"}", "signature");
	}

	@Test
	public void withoutPlayStoreTheAppRunsUnpaidWithNoUpdatePrompt() throws Exception {
		OrdoAppActivity activity = start();
		click(activity, R.id.get_more);
		// Without a Play connection, demo mode stays on, no product is loaded, and no dialog
		// shows.
		assertTrue(OrdoAppActivity.demo_mode);
		assertNull(activity.productDetails);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void buyStartsTheBillingFlowForTheProduct() throws Exception {
		OrdoAppActivity activity = startWithPlay(BillingClient.BillingResponseCode.OK);
		assertEquals(PRODUCT, activity.productDetails.getProductId());
		click(activity, R.id.get_more);
		verify(play).launchBillingFlow(eq(activity), any());
	}

	@Test
	public void acknowledgedPurchaseTurnsDemoModeOff() throws Exception {
		OrdoAppActivity activity = startWithPlay(BillingClient.BillingResponseCode.OK);
		purchasesUpdated(activity, result(BillingClient.BillingResponseCode.OK, ""), List.of(purchase(0)));
		// Only a state-0 purchase is acknowledged, with its token and the activity as listener.
		verify(play).acknowledgePurchase(argThat(params -> params.getPurchaseToken().equals("token-0")), eq(activity));
		assertTrue(prefs().getSharedPrefBooleanDemo("IS_PURCHASED"));
		assertFalse(prefs().getSharedPrefBooleanDemo("DEMOMODE"));
		// Resetting the static and starting again checks that the saved DEMOMODE false is read
		// back at start.
		OrdoAppActivity.demo_mode = true;
		start();
		assertFalse(OrdoAppActivity.demo_mode);
	}

	@Test
	public void pendingOrUnacknowledgedPurchasesSaveNothing() throws Exception {
		// Acknowledgement fails here, so even the acknowledged-for state 0 purchase must leave
		// demo mode on.
		OrdoAppActivity activity = startWithPlay(BillingClient.BillingResponseCode.ERROR);
		purchasesUpdated(activity, result(BillingClient.BillingResponseCode.OK, ""), List.of(purchase(4)));
		// A state-4 purchase must not be acknowledged at all.
		verify(play, never()).acknowledgePurchase(any(), any());
		purchasesUpdated(activity, result(BillingClient.BillingResponseCode.OK, ""), List.of(purchase(0)));
		verify(play).acknowledgePurchase(any(), any());
		assertTrue(prefs().getSharedPrefBooleanDemo("DEMOMODE"));
		assertTrue(OrdoAppActivity.demo_mode);
	}

	@Test
	public void cancelledPurchaseOfAnOwnedItemSaysSo() throws Exception {
		OrdoAppActivity activity = startWithPlay(BillingClient.BillingResponseCode.OK);
		// A cancel with this debug message and a null purchase list must show the message and keep
		// demo mode.
		purchasesUpdated(activity, result(BillingClient.BillingResponseCode.USER_CANCELED, "Item Already Owned"), null);
		assertEquals("Item Already Owned", alertShown());
		assertTrue(prefs().getSharedPrefBooleanDemo("DEMOMODE"));
	}

	@Test
	public void availableUpdateOffersTheStorePage() throws Exception {
		FakeAppUpdateManager update = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
		update.setUpdateAvailable(2);
		OrdoAppActivity activity;
		// The factory is mocked only inside this block, so only this start gets the fake update
		// manager.
		try (MockedStatic<AppUpdateManagerFactory> factory = mockStatic(AppUpdateManagerFactory.class)) {
			factory.when(() -> AppUpdateManagerFactory.create(any(Context.class))).thenReturn(update);
			activity = start();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update Available", shadowOf(dialog).getTitle().toString());
		// Pressing the dialog's positive button must open the app's Play Store page.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(activity);
		assertEquals("market://details?id=com.bridara.ordo2020",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
