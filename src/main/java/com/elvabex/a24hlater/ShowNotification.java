/*
 * Rebuilds the "notify"+id keys to read items back from the shared preferences, then keeps the
 * active item with the smallest time elapsed since it was saved. It posts that item on channel
 * "kanal12" under the fixed id 0, so each alarm replaces the notification that was shown before.
 * The channel is created before posting, and tapping the notification opens MainActivity.
 */
package com.elvabex.a24hlater;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.elvabex.a24hlater.models.NotifyItem;

import java.util.ArrayList;

/**
 * Fired by the alarm set in MainActivity; posts the newest active item saved up to the one whose
 * alarm fired, which is that item.
 */
public class ShowNotification extends BroadcastReceiver {

    /**
     * The scan state is held in fields rather than locals, so it lasts as long as this receiver
     * instance.
     */
    ArrayList<NotifyItem> notifies = new ArrayList<>();
    Gson gson = new Gson();
    /**
     * A smaller elapsed time means the item was saved more recently.
     */
    long smallestElapsed;
    NotifyItem currentNotify;

    @Override
    public void onReceive(Context context, Intent intent) {


        long date = System.currentTimeMillis();
        // The id of the item whose alarm fired; without one, the last saved id.
        int lastNotifyID = intent.getIntExtra("notifyID", App.getPrefs().getInt("lastNotifyID", 0));

        // The bound is inclusive: with notifyID 2 the keys notify0, notify1 and notify2 are read.
        for (int i = 0; i <= lastNotifyID; i++) {
            String json = App.getPrefs().getString("notify" + i, "");
            NotifyItem notifyItem = gson.fromJson(json, NotifyItem.class);
            notifies.add(notifyItem);
        }

        // Example: at date 100000, items saved at 10000 and 90000 have elapsed times 90000 and
        // 10000, so the second, newer item is kept.
        for (int i = 0; i < notifies.size(); i++) {
            if (notifies.get(i).getStatus() == 1) { // dinleme aktif
                // Index 0 seeds the minimum when it is active, and a later item replaces it only
                // when its elapsed time is strictly smaller, so on a tie the lower id stays.
                if (i == 0) {
                    smallestElapsed = date - notifies.get(i).getDateTime();
                    currentNotify = notifies.get(i);
                } else {
                    if ((date - notifies.get(i).getDateTime()) < smallestElapsed) {
                        smallestElapsed = date - notifies.get(i).getDateTime();
                        currentNotify = notifies.get(i);
                    }
                }
            }
        }
        // Creating a channel that already exists does not duplicate it, so this can run on every
        // broadcast.
        createNotificationChannel(context);

        Intent i = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // posted here.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id must match the one created above. The item's text becomes the title and
        // the app name becomes the body.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "kanal12")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContentTitle(currentNotify.getName())
                .setContentText(context.getResources().getString(R.string.app_name))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setTicker(currentNotify.getName())
                .setWhen(System.currentTimeMillis());

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, builder.build());

        Log.i("a", "Notification created");


    }


    private void createNotificationChannel(Context context) {
        // Notification channels exist only from API 26 (Oreo) on, so older versions post without
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("kanal12", "kanal1", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("aciklama");

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


}
