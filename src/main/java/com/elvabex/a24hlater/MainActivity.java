/*
 * Lets the user type a reminder, stores it as a JSON item in the shared preferences, and schedules
 * a wake-up alarm one day later that broadcasts to ShowNotification. Item ids count up from 0
 * under keys "notify0", "notify1" and so on, and the highest id is kept under "lastNotifyID" so
 * both the next save and the receiver know where the stored items end. The exit button closes the
 * screen, and the gamepad icon asks before opening a store page.
 */
package com.elvabex.a24hlater;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.elvabex.a24hlater.models.NotifyItem;

/**
 * One listener serves all three controls, and onClick tells them apart by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    TextView textView;
    Button save, exit;

    EditText notifyText;
    ImageView gamepad;
    String notificationText;
    /**
     * These three are filled only after the user confirms the store dialog.
     */
    String storeLink;
    Uri uri;
    Intent storeIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The views exist only after setContentView has inflated the layout, so these lookups must
        // come after it.
        notifyText = findViewById(R.id.editText);
        gamepad = findViewById(R.id.gamepad);
        save = findViewById(R.id.save);
        exit = findViewById(R.id.exit);
        textView = findViewById(R.id.textView);

        /**
         * Button Dinleyicileri
         */

        save.setOnClickListener(this);
        exit.setOnClickListener(this);
        gamepad.setOnClickListener(this);

    }


    /**
     * Posts an immediate notification with a fixed title and the current notificationText; any
     * exception thrown while posting is caught and only logged.
     */
    public void notifyThis() {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

        mBuilder.setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.hours)
                .setTicker("{your tiny message}")
                .setContentTitle("24 Hours Later!")

                .setContentText(notificationText)
                .setContentInfo("INFO");

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            // Notification id 1 differs from the 0 that ShowNotification uses, so the two never
            // replace each other, while repeated calls here replace the previous one.
            notificationManager.notify(1, mBuilder.build());

        } catch (Exception e) {
            Log.d("a", "Null");
        }


    }

    /**
     * The three cases match the listeners registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.save:
                // Only an exactly empty field is refused; whitespace still counts as text. A
                // refused save stores nothing and schedules nothing.
                if (!notifyText.getText().toString().equals("")) {
                    NotifyItem notifyItem;
                    // The first item gets id 0; later ones continue after the last stored id
                    if(!App.getPrefs().contains("lastNotifyID")){
                        // Status 1 is the value the receiver treats as active.
                        notifyItem = new NotifyItem(0,1,notifyText.getText().toString(),System.currentTimeMillis());
                    }else {
                        // Example: with lastNotifyID 4 stored, the new item gets id 5 and is saved
                        // as "notify5".
                        notifyItem = new NotifyItem(App.getPrefs().getInt("lastNotifyID",0)+1,1,notifyText.getText().toString(),System.currentTimeMillis());
                    }

                    // Gson writes the private fields of NotifyItem, and the receiver parses them
                    // back into the same class.
                    String json = new Gson().toJson(notifyItem);

                    // The item is written before lastNotifyID moves forward, so the receiver's
                    // scan up to the last id finds a key for each id. Both edits use apply, which
                    // updates the in-memory values at once and writes to disk in the background.
                    App.getPrefs().edit().putString("notify"+notifyItem.getId(),json).apply();
                    App.getPrefs().edit().putInt("lastNotifyID",notifyItem.getId()).apply();

                    Intent intent = new Intent(this, ShowNotification.class);
                    // The item's id is the request code, so each save keeps its own pending alarm,
                    // and the extra tells the receiver which item is due.
                    intent.putExtra("notifyID", notifyItem.getId());
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notifyItem.getId(), intent, 0);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // One day ahead; RTC_WAKEUP wakes the device at that wall-clock time.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);



                    // The confirmation and the cleared field come only after the alarm is set.
                    Toast.makeText(getApplicationContext(), "Saved!!", Toast.LENGTH_LONG).show();
                    notifyText.setText("");

                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter Text!!", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.exit:
                // Closes this screen only; alarms already handed to AlarmManager stay scheduled.
                finish();
                break;

            case R.id.gamepad:
                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.setTitle("24H Later");
                alert.setMessage("Would you like to see other apps published by the developer?");

                // A null listener means "No" just dismisses the dialog.
                alert.setNegativeButton("No", null);
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        storeLink = "https://play.google.com/store/apps/developer?id=Us";
                        uri = Uri.parse(storeLink);
                        // ACTION_VIEW lets whichever installed app handles this URI show the page.
                        storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(storeIntent);
                    }
                });


                alert.show();
                break;


        }

    }
}
