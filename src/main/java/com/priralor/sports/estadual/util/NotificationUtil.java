/*
 * Posts a high-priority, auto-cancelling notification that launches the given intent when tapped,
 * and sets up the notification channel it needs on Android 8 and later. showNotification picks the
 * builder and icons by SDK level through the version helpers. On Android 8 and later it then gets
 * the channel from checkChannel before calling notify. checkChannel reuses an existing channel or
 * builds one with createChannel and getDescricao. The id passed in keys both the PendingIntent and
 * the posted notification, so posting again with the same id replaces the earlier notification.
 */
package com.priralor.sports.estadual.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.priralor.sports.estadual.R;

public class NotificationUtil {

    public static final String CHANNEL_ID = "com.priralor.sports.estadual";


    /**
     * Lint cannot see through isOreoVersion and isLollipopVersion, so this annotation silences its
     * API-level warnings for the calls those helpers guard.
     */
    @SuppressLint("NewApi")
    public static void showNotification(Context context, Intent notificationIntent, String content, String title, Integer id, boolean toca)  {
        // The notification id is the request code, so FLAG_CANCEL_CURRENT cancels only the intent
        // of the notification it replaces. FLAG_IMMUTABLE is required from Android 12.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;

        // From Android 8 a builder must name a channel, and a notification without one is not
        // shown; older releases have no channels and use the plain constructor.
        if (isOreoVersion()) {
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // From Lollipop the system draws the small icon as a one-colour silhouette taken from its
        // alpha, hence the separate icon. Priority, default sound and vibration set on the builder
        // only take effect below Android 8; from then on the channel's settings decide.
        builder.setTicker(content)
                .setShowWhen(true)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new Notification.BigTextStyle().bigText(content))
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(isLollipopVersion() ? R.drawable.ic_notification_icon : R.drawable.ic_launcher)
                .setContentIntent(contentIntent)
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND);


        // Values are milliseconds that alternate between waiting and vibrating: wait 180, vibrate
        // 80, wait 120, vibrate 0.
        builder.setVibrate(new long[]{180, 80, 120, 0});

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (isLollipopVersion()) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        }

        // The channel has to be registered before notify below, or the notification is dropped on
        // Android 8 and later.
        if (isOreoVersion()) {
            final NotificationChannel nChannel = checkChannel(CHANNEL_ID, context);
            notificationManager.createNotificationChannel(nChannel);
        }

        notificationManager.notify(id, builder.build());
    }

    /**
     * An existing channel is returned as it is. Once a channel exists the app cannot change its
     * vibration, lights or importance, so edits to createChannel only reach devices where the
     * channel does not exist yet.
     */
    public static NotificationChannel checkChannel(String canal, Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel chanel_resultado = notificationManager.getNotificationChannel(CHANNEL_ID);
        if (chanel_resultado == null) {
            chanel_resultado = createChannel(canal, getDescricao(context));
            notificationManager.createNotificationChannel(chanel_resultado);
        }

        return chanel_resultado;
    }


    public static String getDescricao(Context context) {
        Resources res = context.getResources();
        // The descricao_canal string is used as a format pattern, with the app name as its single
        // argument.
        return res.getString(R.string.descricao_canal, res.getString(R.string.app_name));
    }

    public static NotificationChannel createChannel(String idCanal, String descricao) {

        // The fixed name is what users see in the system notification settings. IMPORTANCE_HIGH
        // lets the channel make sound and show heads-up notifications.
        NotificationChannel nChannel = new NotificationChannel(idCanal,
                "Canal de notificações",
                NotificationManager.IMPORTANCE_HIGH);

        nChannel.setDescription(descricao);
        nChannel.enableVibration(true);
        nChannel.enableLights(true);
        nChannel.setLightColor(Color.GREEN);
        nChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        return nChannel;
    }


    /**
     * Builds an android.resource URI to the raw resource named goal. Any exception thrown while
     * resolving or playing it is caught and only its stack trace is printed, so callers never see
     * a failure.
     */
    private static void playSound(Context context) {
        try {
            Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/goal");
            Ringtone r = RingtoneManager.getRingtone(context, alarmSound);
            r.play();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each helper compares the running SDK_INT with a release code, so it is true on that release
     * and every later one.
     */
    public static boolean isLollipopVersion() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isOreoVersion() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isKitKatVersion() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isJellyBeanVersion() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
