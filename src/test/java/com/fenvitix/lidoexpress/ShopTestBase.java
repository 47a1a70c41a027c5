package com.fenvitix.lidoexpress;

import android.content.Context;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitix.lidoexpress.entities.Customer;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the replacement server on 127.0.0.1 (the port of the
 * shop.base.url property), reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    static ShopServer server;

    MainActivity main;
    ActivityController<MainActivity> mainController;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            startServerAgain();
        }
        server.reset();
        // AppClient keeps one client for the life of the process; each test is a new process here.
        setStatic("retrofit", null);
        setStatic("httpClient", new OkHttpClient.Builder());
        // The host plays no media; every source reads as a one-second track.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Takes the server away, as when the network or the server is down; the next test starts a
     * new one.
     */
    static void stopServer() {
        server.stop();
        server = null;
    }

    static void startServerAgain() throws Exception {
        server = new ShopServer(URI.create(AppClient.BASE_URL).getPort(), ShopServer.DEFAULT_SEED);
        server.start();
    }

    /**
     * From now on the app's requests to the path get this status and body, as from a failing
     * server; the others still reach the replacement server.
     */
    static void answer(String path, int code, String body) throws Exception {
        setStatic("retrofit", null);
        setStatic("httpClient", new OkHttpClient.Builder().addInterceptor(chain -> chain.request().url().encodedPath().endsWith(path)
                ? new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("Server Error")
                        .body(ResponseBody.create(MediaType.parse("application/json"), body)).build()
                : chain.proceed(chain.request())));
    }

    /**
     * Pulls a list down, as the user does to refresh it.
     */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = AppClient.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds, as answers of the server arrive.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until every request sent so far is answered and its answer handled.
     */
    static void waitForAnswers() {
        OkHttpClient client = (OkHttpClient) AppClient.getClient(context()).callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
    }

    /**
     * The alert that an answer of the server brought, once the progress dialog has gone.
     */
    static AlertDialog waitForAlert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Lays a list out on a tall screen, so that each of its items has a view.
     */
    static RecyclerView layout(RecyclerView recyclerView) {
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1000, 10000);
        return recyclerView;
    }

    /**
     * Presses a dialog's button; its handler runs on the main looper.
     */
    static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first view of the type in the tree, as in a dialog whose views have no ids.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Logs in and opens a tab of the bottom navigation.
     */
    MainActivity openTab(String username, int tab) {
        loginAs(username);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        main.binding.navigation.setSelectedItemId(tab);
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    /**
     * Goes back from the page on top, as far as the end of its closing animation.
     */
    void back() {
        main.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The page that MainActivity shows.
     */
    Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    /**
     * Logs in as the seed's customer the way LoginActivity stores a login.
     */
    static Customer loginAs(String username) {
        JsonObject row = null;
        for (var element : server.data().getAsJsonArray("customers")) {
            if (element.getAsJsonObject().get("username").getAsString().equals(username)) {
                row = element.getAsJsonObject();
            }
        }
        row.addProperty("token", "token-" + username);
        Customer customer = new Gson().fromJson(row, Customer.class);
        new PreferenceUtil(context()).createLoginSession(customer);
        return customer;
    }
}
