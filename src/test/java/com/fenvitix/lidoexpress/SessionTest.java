/*
 * Covers the login flow and behaviour that spans the whole session. This includes login form
 * checks, remembered credentials, logged-out navigation and logout. It also covers how the shared
 * callback treats 401 and other error responses, offline and timeout failures, language switching,
 * and the settings texts on the about, terms and help pages. login fills and submits the form on a
 * new LoginActivity. respond and anyCall hand a DCSSimpleCallback a built Retrofit error response
 * without any network round trip. alertMessage and openFromMenu read back what the activities
 * show.
 */
package com.fenvitix.lidoexpress;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvitix.lidoexpress.fragments.AboutFragment;
import com.fenvitix.lidoexpress.fragments.AccountFragment;
import com.fenvitix.lidoexpress.fragments.HelpFragment;
import com.fenvitix.lidoexpress.fragments.NewHomeFragment;
import com.fenvitix.lidoexpress.fragments.TermOfUseFragment;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.BaseResponse;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends ShopTestBase {

    /**
     * The message is read from android.R.id.message, the body text view of the support AlertDialog
     * that waitForAlert returns.
     */
    private static String alertMessage() {
        AlertDialog dialog = waitForAlert();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Each call builds a new LoginActivity, so only stored preferences carry over between calls,
     * not view contents.
     */
    private LoginActivity login(String username, String password, boolean remember) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((MaterialEditText) login.findViewById(R.id.username_edit_text)).setText(username);
        ((MaterialEditText) login.findViewById(R.id.password_edit_text)).setText(password);
        ((CheckBox) login.findViewById(R.id.remember_check_box)).setChecked(remember);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void loginRefusesWrongPasswordsThenStoresTheSessionAndRemembers() {
        // Empty fields stop the login before any request and put the empty_field error on the
        // username field.
        LoginActivity login = login("", "", false);
        assertEquals(login.getString(R.string.empty_field),
                ((MaterialEditText) login.findViewById(R.id.username_edit_text)).getError().toString());

        // A wrong password shows the server's message in an alert and stores no session.
        login = login("budi", "salah", false);
        assertEquals("Username atau password salah", alertMessage());
        assertFalse(new PreferenceUtil(login).isLoggedIn());

        // remember is true here, which is what prefills the form at the end of this test.
        login = login("budi", "rahasia123", true);
        PreferenceUtil preferenceUtil = new PreferenceUtil(login);
        waitFor(preferenceUtil::isLoggedIn);
        // The stored customer holds the server's customer id and a non-empty token for later
        // requests.
        assertEquals("LX0001", preferenceUtil.getCustomer().getCustomerId());
        assertTrue(preferenceUtil.getCustomer().getToken().length() > 0);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Selecting the account tab shows AccountFragment only because a session now exists.
        main.binding.navigation.setSelectedItemId(R.id.navigation_account);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof AccountFragment);

        // A new LoginActivity comes up with the remembered username and a checked remember box.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("budi", ((MaterialEditText) again.findViewById(R.id.username_edit_text)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.remember_check_box)).isChecked());
    }

    @Test
    public void loggedOutTabsOpenLoginAndRegisterMessagesShowThere() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a session, the transactions tab starts LoginActivity, and home_container keeps
        // the home fragment.
        main.binding.navigation.setSelectedItemId(R.id.navigation_transactions);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof NewHomeFragment);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(context(), LoginActivity.class).putExtra("message", "Akun Anda sudah aktif")).setup().get();
        TextView message = login.findViewById(R.id.message_textview);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Akun Anda sudah aktif", message.getText().toString());
    }

    @Test
    public void logoutClearsTheSessionAndRestartsMain() {
        openTab("budi", R.id.navigation_account);
        main.findViewById(R.id.logout_button).performClick();
        // Logout asks for confirmation first; pressing the positive button clears the session.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new PreferenceUtil(main).isLoggedIn());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // MainActivity is restarted with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void staleTokenLogsOutButOtherClientErrorsShowTheServersMessage() {
        loginAs("budi");
        // The server forgets the token: the next call is refused with 401.
        server.data().getAsJsonArray("customers").get(0).getAsJsonObject().remove("token");
        // The transactions request now fails with 401, which clears the session and restarts
        // MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.binding.navigation.setSelectedItemId(R.id.navigation_transactions);
        shadowOf(main.getMainLooper()).idle();
        PreferenceUtil preferenceUtil = new PreferenceUtil(main);
        waitFor(() -> !preferenceUtil.isLoggedIn());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // On the home page a 401 only logs out.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This 401 goes through the same callback a real request uses; since no activity is
        // started, the restart is left out on the home page.
        respond(home, 401, "{\"success\":false,\"message\":\"x\"}");
        assertNull(shadowOf(home).getNextStartedActivity());

        // For a 404 with a JSON body, the alert shows the body's message field.
        respond(home, 404, "{\"success\":false,\"message\":\"Pesanan tidak ditemukan\"}");
        assertEquals("Pesanan tidak ditemukan", alertMessage());
        // An empty body leaves the status line's message; a body that is no JSON leaves no alert.
        respond(home, 404, "");
        // Retrofit's Response.error gives the raw response the message "Response.error()", which
        // the alert falls back to when the body is empty.
        assertEquals("Response.error()", alertMessage());
        // Nothing is asserted afterwards, but the test fails if a non-JSON body makes the callback
        // throw.
        respond(home, 404, "<html>Not Found</html>");
    }

    private static Call anyCall() {
        // getSettings is used only to get a Call object to pass to the callback; creating it does
        // not execute the request.
        return AppClient.getClient(context()).create(AppService.class).getSettings();
    }

    /**
     * The raw Call type makes the onResponse call unchecked.
     */
    @SuppressWarnings("unchecked")
    private static void respond(Activity activity, int code, String body) {
        // onSuccess is left empty because only the error paths are exercised.
        new DCSSimpleCallback<BaseResponse>(activity) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
            }
        }.onResponse(anyCall(), Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void offlineRequestsAnswerWithTheInternetErrorAndTimeoutsToast() {
        // With no active network, the login attempt ends in the error_internet alert and stores no
        // session.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = login("budi", "rahasia123", false);
        assertEquals(login.getString(R.string.error_internet), alertMessage());
        assertFalse(new PreferenceUtil(login).isLoggedIn());

        // A SocketTimeoutException reaching onFailure is reported as the error_timeout toast, not
        // an alert.
        new DCSSimpleCallback<BaseResponse>(login) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
            }
        }.onFailure(anyCall(), new SocketTimeoutException());
        assertEquals(login.getString(R.string.error_timeout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageChangeRestartsInTheOtherLanguage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // In the default language the home title is "Beranda".
        assertEquals("Beranda", main.getSupportActionBar().getTitle());
        shadowOf(main).clickMenuItem(R.id.action_change_language);
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.english_linear_layout).performClick();
        // Confirming saves "english", finishes this activity and starts a new MainActivity, whose
        // title is then "Home".
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("english", new PreferenceUtil(main).getLanguage());
        assertTrue(main.isFinishing());

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Home", restarted.getSupportActionBar().getTitle());
    }

    /**
     * Opens a page from the home page's menu, coming back home first.
     */
    private Fragment openFromMenu(MainActivity main, int item) {
        // popBackStackImmediate runs synchronously, so the earlier page is gone before the menu
        // click; with an empty back stack it does nothing.
        main.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(main).clickMenuItem(item);
        shadowOf(main.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    @Test
    public void aboutTermsAndHelpShowTheSettingsTexts() {
        PreferenceUtil preferenceUtil = new PreferenceUtil(context());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no settings stored yet, the terms page asks for them and stays blank.
        assertTrue(openFromMenu(main, R.id.action_term_of_use) instanceof TermOfUseFragment);
        // Opening the terms page requests the settings; waiting until they are stored lets the
        // later pages show their texts.
        waitFor(() -> preferenceUtil.getSettings() != null);

        Fragment about = openFromMenu(main, R.id.action_about);
        assertTrue(about instanceof AboutFragment);
        // The about page shows the app name followed by its version in parentheses.
        assertEquals("Lido Express (1.1.20)", ((TextView) main.findViewById(R.id.about_version)).getText().toString());
        // WebView content is checked through the data last passed to loadDataWithBaseURL.
        assertEquals(preferenceUtil.getSettings().getAboutUs(), shadowOf((WebView) main.findViewById(R.id.about_webview)).getLastLoadDataWithBaseURL().data);

        assertTrue(openFromMenu(main, R.id.action_term_of_use) instanceof TermOfUseFragment);
        assertEquals(preferenceUtil.getSettings().getTermOfUse(), shadowOf((WebView) main.findViewById(R.id.term_of_use_webview)).getLastLoadDataWithBaseURL().data);

        assertTrue(openFromMenu(main, R.id.action_help) instanceof HelpFragment);
        // The help text is read from term_of_use_webview, the same view id that the terms page
        // uses.
        assertEquals(preferenceUtil.getSettings().getHelp(), shadowOf((WebView) main.findViewById(R.id.term_of_use_webview)).getLastLoadDataWithBaseURL().data);
    }
}
