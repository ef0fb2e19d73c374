/*
 * Opens the shop for advertiser 4415, whose stored ship currency is MXN with a ratio, and pays
 * through the PayPal SDK. The test starts and binds the SDK's service and payment screen by hand
 * so the payment intent can run, then tears them down. It checks the payment intent for USD
 * amounts. A cancelled result must start nothing and leave stock alone. An OK result carrying a
 * confirmation built by reflection sends the order and lowers stock by one.
 */
package net.bridario.core.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.shop.OrderOkDialog;
import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.packpr2752id4066.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.List;

/** The currency ratio: a flat-rate shop in MXN pays through PayPal (the SDK's service and screen) in USD; only a paid result sends the order. */
@RunWith(AppTestRunner.class)
public class PayPalTest {

    /**
     * Both constructors are non-public, so reflection with setAccessible is needed; arguments
     * follow each constructor's declared parameter order.
     */
    static PaymentConfirmation paid(PayPalPayment payment, String id) throws Exception {
        Constructor<ProofOfPayment> p = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
        p.setAccessible(true);
        Constructor<PaymentConfirmation> c = PaymentConfirmation.class.getDeclaredConstructor(String.class, PayPalPayment.class, ProofOfPayment.class);
        c.setAccessible(true);
        return c.newInstance("sandbox", payment, p.newInstance("approved", id, "2026-12-14T21:00:00Z", "sale", null));
    }

    @Test
    public void paypalPaymentInUsdAndOrderOnlyOnPaidResult() throws Exception {
        Shop.config("4415");
        Shop.buyer("600111222");
        Shop.inCart(705, "Libro", 300f, 0f, 5, 1);
        int before = Integer.parseInt(Shop.stock("705"));
        PrincipalActivityShop shop = Shop.openShop();
        assertEquals("MXN", Shop.prefs().getString("SHIP_ISO", ""));
        // MXN prices are divided by this ratio to give the USD amounts checked below.
        assertEquals(17.05f, Shop.prefs().getFloat("SHIP_RATIO", 0), 0.001);
        View v = Shop.openCart(shop).getView();
        v.findViewById(R.id.checkTerms).performClick();
        v.findViewById(R.id.btnPay).performClick();

        Intent pay = Shop.next();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // Started services are queued in order; the loop skips the others until it reaches the
        // PayPal service intent.
        Intent start = shadowOf(shop).getNextStartedService();
        while (!start.getComponent().getClassName().equals(PayPalService.class.getName())) start = shadowOf(shop).getNextStartedService();
        // Robolectric does not run started services on its own, so the service is created and its
        // binder registered for bindService before the payment screen is set up.
        ServiceController<PayPalService> service = Robolectric.buildService(PayPalService.class, start).create().startCommand(0, 1);
        shadowOf(shop.getApplication()).setComponentNameAndServiceForBindService(start.getComponent(), service.get().onBind(start));
        ActivityController<PaymentActivity> sdk = Robolectric.buildActivity(PaymentActivity.class, pay).setup();
        AppStart.settle();
        // Still open after setup, showing the screen accepted the payment and reached the bound
        // service.
        assertFalse(sdk.get().isFinishing());
        sdk.destroy();
        // the SDK drops its one listener from the list it iterates: Android's ArrayList iterator stops there, the JVM's throws
        ((List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(service.get(), "l"), "d"), "b")).clear();
        service.destroy();
        PayPalPayment payment = pay.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        JSONObject json = payment.toJSONObject();
        assertEquals("USD", json.getString("currency_code"));
        assertTrue(payment.isProcessable());
        // 300 MXN / 17.05 = 17.595…, shown as 17.60 USD; amount is subtotal plus shipping, 17.60 +
        // 2.93 = 20.53.
        assertEquals("17.60", json.getJSONObject("details").getString("subtotal"));
        assertEquals("2.93", json.getJSONObject("details").getString("shipping"));
        assertEquals("20.53", json.getString("amount"));

        // Cancelled: no order dialog and unchanged backend stock.
        shadowOf(shop).receiveResult(pay, Activity.RESULT_CANCELED, null);
        AppStart.settle();
        assertNull(Shop.next());
        assertEquals(String.valueOf(before), Shop.stock("705"));

        // A second press starts a new payment intent, answered this time with an approved
        // confirmation.
        v.findViewById(R.id.btnPay).performClick();
        pay = Shop.next();
        shadowOf(shop).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, paid(payment, "PAY-42")));
        AppStart.settle();
        Intent ok = Shop.next();
        assertEquals(OrderOkDialog.class.getName(), ok.getComponent().getClassName());
        assertEquals(String.valueOf(before - 1), Shop.stock("705"));
    }
}
