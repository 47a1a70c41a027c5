/*
 * Receives Firebase Cloud Messaging data payloads and routes each one by its "type" entry,
 * decoding the JSON in its "data" entry with Gson. Settings and outlet lists are saved silently
 * through PreferenceUtil, where other screens read them back, for example AboutFragment's
 * getSettings. Message, order and register payloads instead become tray notifications through
 * sendNotification. That method picks the title and target activity from the type and attaches a
 * PendingIntent carrying the type. A refreshed registration token is stored in preferences as
 * well.
 */
package com.fenvitix.lidoexpress.firebase.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fenvitix.lidoexpress.LoginActivity;
import com.fenvitix.lidoexpress.MainActivity;
import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Message;
import com.fenvitix.lidoexpress.entities.Notification;
import com.fenvitix.lidoexpress.entities.Outlet;
import com.fenvitix.lidoexpress.entities.Settings;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Random;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * TYPE is both the payload key that selects a branch and the Intent extra that tells the
     * opened activity which notification launched it. MESSAGE serves as a type value and also as
     * the extra key for a register notification's body.
     */
    public static final String TYPE = "type";
    public static final String MESSAGE = "message";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only data payloads are handled.
        if (remoteMessage.getData().size() > 0)
            parseResult(remoteMessage.getData());
    }

    /**
     * A new registration token is kept for the next login, which sends it to the server.
     */
    @Override
    public void onNewToken(String token) {
        new PreferenceUtil(getApplicationContext()).setTokenFCM(token);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String type, String messageBody) {
        String title = "";
        Intent intent;

        // All type checks ignore case, so a payload type of "Order" takes the same branch as
        // "order".
        if (type.equalsIgnoreCase(MESSAGE)){
            title = getString(R.string.notif_new_message);
            intent = new Intent(this, MainActivity.class);
        }
        else {
            if(type.equalsIgnoreCase("order")){
                intent = new Intent(this, MainActivity.class);
                title = getString(R.string.notif_order);
            }
            else {
                // Only register opens LoginActivity, and it is the only branch that also puts the
                // body into the intent under MESSAGE.
                if(type.equalsIgnoreCase("register")){
                    title = getString(R.string.notif_register);
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra(MESSAGE,messageBody);
                }
                else {
                    title = getString(R.string.notif);
                    intent = new Intent(this, MainActivity.class);
                }
            }
        }

        // Added after the branch choice, so every notification's intent carries its type.
        intent.putExtra(TYPE, type);
        // FLAG_ONE_SHOT lets the PendingIntent fire only once. The notification's id is its
        // request code, so each notification keeps its own intent and extras; when two ids
        // coincide, FLAG_UPDATE_CURRENT gives the newer notification's extras to the one it replaces.
        int notificationId = new Random().nextInt(100);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.logo_notif)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifying with an id already shown replaces that notification in the tray instead of
        // adding a new one.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * The branches are tried in turn, and a type matching none of them is ignored without any
     * notification or storage. The shape of the "data" JSON differs per type: a Message, a
     * Settings object, an Outlet array, or a Notification.
     */
    private void parseResult(Map<String, String> map){
        String type = map.get(TYPE);
        Timber.d(type);
        String dataString = map.get("data");

        if(type.equalsIgnoreCase(MESSAGE)){
            Message message = new Gson().fromJson(dataString, Message.class);
            Timber.d(message.getMessage());
            sendNotification(type, message.getMessage());
        }
        else {
            if (type.equalsIgnoreCase("settings")){
                // Settings are saved with no notification, so screens pick them up the next time
                // they read preferences.
                Settings settings = new Gson().fromJson(dataString, Settings.class);
                PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());
                preferenceUtil.createSettingsSession(settings);
                Timber.d(settings.getAboutUs());
            }
            else {
                if (type.equalsIgnoreCase("outlets")){
                    // The anonymous TypeToken subclass keeps the List<Outlet> element type, which
                    // plain List.class would lose to erasure.
                    Type listType = new TypeToken<List<Outlet>>() {}.getType();
                    List<Outlet> outletList = new Gson().fromJson(dataString, listType);
                    PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());
                    preferenceUtil.setOutletsToSharedPreferences(outletList);
                    // The check only protects the log line from a null or empty list. The list
                    // itself is stored as decoded, even when it is null or empty.
                    if (outletList != null && !outletList.isEmpty())
                        Timber.d(outletList.get(0).getAddress());
                }
                else {
                    if (type.equalsIgnoreCase("order")){
                        // Order and register decode the same Notification type. They differ only
                        // in the title and target activity that sendNotification chooses.
                        Notification notification = new Gson().fromJson(dataString, Notification.class);
                        Timber.d(notification.getMessage());
                        sendNotification(type, notification.getMessage());
                    }
                    else {
                        if (type.equalsIgnoreCase("register")){
                            Notification notification = new Gson().fromJson(dataString, Notification.class);
                            Timber.d(notification.getMessage());
                            sendNotification(type, notification.getMessage());
                        }
                    }
                }
            }
        }
    }
}
