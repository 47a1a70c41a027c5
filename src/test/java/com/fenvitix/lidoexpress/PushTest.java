/*
 * Drives the push service directly with built messages and checks the result of each. Message,
 * order and register types post one notification each, and tapping it opens the matching page.
 * Settings and outlets payloads are stored in preferences and post nothing. A token given to the
 * service is sent with the next login. receive builds and delivers a message. postedFor clears the
 * notification manager, delivers a message and returns the single notification it posted. tapped
 * fires that notification's content intent and returns the activity it started.
 */
package com.fenvitix.lidoexpress;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvitix.lidoexpress.firebase.fcm.MyFirebaseMessagingService;
import com.fenvitix.lidoexpress.fragments.MessageFragment;
import com.fenvitix.lidoexpress.fragments.TransactionsFragment;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends ShopTestBase {

    /**
     * Robolectric creates this service with a real context, so onMessageReceived, onNewToken and
     * the getString lookups in postedFor all run on it.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

    private void receive(String type, String data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("lido@fcm");
        // With a null type the message carries no data entries at all; the settings test sends one
        // to check that it posts nothing.
        if (type != null) {
            message.addData("type", type).addData("data", data);
        }
        service.onMessageReceived(message.build());
    }

    /**
     * Reads the notifications through Robolectric's shadow of the system NotificationManager.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Taps the notification: its one-shot intent starts the activity.
     */
    private static Intent tapped(Notification notification) throws Exception {
        // Sending the PendingIntent makes Robolectric record the started activity, which the next
        // line takes. A notification without a content intent would fail here with a
        // NullPointerException.
        notification.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The one notification that a message posts (each gets a random id, so they are taken one at
     * a time).
     */
    private Notification postedFor(String type, int title, String text) {
        ((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The text is wrapped as the message field of a JSON object; for "Akun Anda sudah aktif"
        // the data is {"message":"Akun Anda sudah aktif"}.
        receive(type, "{\"message\":\"" + text + "\"}");
        List<Notification> posted = notifications().getAllNotifications();
        // Because cancelAll ran first, exactly one notification must remain; a second one from
        // this same message would fail the check.
        assertEquals(1, posted.size());
        assertEquals(text, shadowOf(posted.get(0)).getContentText().toString());
        // The expected title is resolved through the service's own resources, so it matches
        // whatever locale the service uses.
        assertEquals(service.getString(title), shadowOf(posted.get(0)).getContentTitle().toString());
        return posted.get(0);
    }

    @Test
    public void messageOrderAndRegisterPostNotificationsThatOpenTheirPage() throws Exception {
        // Logs in first; SessionTest shows that a logged-out MainActivity starts LoginActivity
        // instead of the transactions page.
        loginAs("sari");
        Notification message = postedFor("message", R.string.notif_new_message, "Pesanan bisa diantar sore");
        // A fresh MainActivity built from the tapped intent must show MessageFragment in
        // home_container.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped(message)).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof MessageFragment);

        Notification order = postedFor("order", R.string.notif_order, "Pesanan #2 sedang diantar");
        main = Robolectric.buildActivity(MainActivity.class, tapped(order)).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof TransactionsFragment);

        Notification register = postedFor("register", R.string.notif_register, "Akun Anda sudah aktif");
        // A register notification opens LoginActivity directly and passes its text as the message
        // extra, which LoginActivity then displays.
        Intent login = tapped(register);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Akun Anda sudah aktif", login.getStringExtra("message"));
    }

    @Test
    public void settingsAndOutletsAreStoredAndOtherMessagesIgnored() {
        // The settings and outlets types carry data to store; promo has a message field, and the
        // last message has no type at all.
        receive("settings", "{\"min_order\":75000,\"about_us\":\"Baru\"}");
        receive("outlets", "[{\"id\":9,\"code\":\"LIDO-KDL\",\"name\":\"Lido Kendal\"}]");
        receive("promo", "{\"message\":\"x\"}");
        receive(null, null);
        PreferenceUtil preferenceUtil = new PreferenceUtil(context());
        // The stored settings and outlet list come back through PreferenceUtil just as the service
        // wrote them.
        assertEquals(75000, preferenceUtil.getSettings().getMinOrder());
        assertEquals("Lido Kendal", preferenceUtil.getOutletsFromSharedPreferences().get(0).getName());
        // None of the four messages may post a notification, including promo with its message
        // text.
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void aNewTokenIsSentWithTheNextLogin() {
        // No one is logged in when the token arrives; it reaches the server only through the login
        // below.
        service.onNewToken("fcm-token-123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.username_edit_text)).setText("budi");
        ((android.widget.EditText) login.findViewById(R.id.password_edit_text)).setText("rahasia123");
        login.findViewById(R.id.login_button).performClick();
        // Login finishes asynchronously, so the test waits for the session before reading the
        // server's customer record.
        waitFor(new PreferenceUtil(login)::isLoggedIn);
        assertEquals("fcm-token-123", server.data().getAsJsonArray("customers").get(0).getAsJsonObject().get("firebase_token").getAsString());
    }
}
