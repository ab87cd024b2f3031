/*
 * Robolectric tests that drive the app as a user would: each starts MainActivity from the
 * manifest's launcher intent, types into the edit field or clicks buttons, then checks shared
 * preferences, the shadow alarm manager, posted notifications and started activities. The launch,
 * save and posted helpers hold the shared steps. No state is shared between tests, because
 * Robolectric gives each test a fresh application. That is why the saved ids below start at 0.
 */
package com.elvabex.a24hlater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.elvabex.a24hlater.models.NotifyItem;
import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each job of the app, with App, MainActivity and ShowNotification joined by the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Starts the activity that the manifest's launcher entry names, as the phone would. */
    private MainActivity launch() throws Exception {
        // The activity class is read from the launcher intent's component, so the cast on the last
        // line fails if the manifest's launcher entry is not MainActivity.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and visible, so views are shown
        // and App.getPrefs is ready before any click.
        return (MainActivity) Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void save(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.editText)).setText(text);
        // performClick runs the save handler at once, so its toast, preferences and alarm can be
        // checked straight after.
        activity.findViewById(R.id.save).performClick();
    }

    private static Notification posted(Context context, int id) {
        // Returns the notification last posted under this id, or null if none was posted.
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void startShowsTheScreenWithPreferencesOpen() throws Exception {
        MainActivity activity = launch();
        // assertSame needs App.getPrefs to return the very instance the activity gets for the
        // "notify24" file, not just an equal one.
        assertSame(activity.getSharedPreferences("notify24", Context.MODE_PRIVATE), App.getPrefs());
        for (int id : new int[] {R.id.textView, R.id.editText, R.id.save, R.id.exit, R.id.gamepad}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void saveStoresEachTextWithItsOwnAlarmADayAhead() throws Exception {
        MainActivity activity = launch();
        // Empty text must only toast. Nothing may be written, not even the id counter.
        save(activity, "");
        assertEquals("Please Enter Text!!", ShadowToast.getTextOfLatestToast());
        assertTrue(App.getPrefs().getAll().isEmpty());

        String[] texts = {"call mum", "water the plants"};
        long start = System.currentTimeMillis();
        for (int i = 0; i < texts.length; i++) {
            save(activity, texts[i]);
            assertEquals("Saved!!", ShadowToast.getTextOfLatestToast());
            assertEquals("", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
            // Each save writes its item as JSON under "notify" plus its id: the first save gets id
            // 0, the second id 1, and lastNotifyID follows the newest.
            NotifyItem item = new Gson().fromJson(App.getPrefs().getString("notify" + i, ""), NotifyItem.class);
            assertEquals(i, item.getId());
            assertEquals(texts[i], item.getName());
            assertEquals(i, App.getPrefs().getInt("lastNotifyID", -1));
        }

        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        assertEquals(texts.length, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // Subtracting 24 hours must land between the test start and now. For example, a save
            // at 1,000 ms must trigger at 86,401,000 ms.
            long ahead = alarm.getTriggerAtMs() - Duration.ofHours(24).toMillis();
            assertTrue(ahead >= start && ahead <= System.currentTimeMillis());
        }
    }

    @Test
    public void eachAlarmPostsItsOwnTextThatOpensTheApp() throws Exception {
        MainActivity activity = launch();
        String[] texts = {"call mum", "water the plants"};
        for (String text : texts) {
            save(activity, text);
            Thread.sleep(5); // the receiver tells the newest by its save time
        }

        for (String text : texts) {
            // The loop expects each call to yield the next alarm in save order. send() fires its
            // pending intent, and idle() lets the receiver run on the main looper.
            shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            // Both alarms post under id 0, so each replaces the last. The title is checked right
            // after each firing.
            assertEquals(text, posted(activity, 0).extras.getString(Notification.EXTRA_TITLE));
        }

        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("kanal12"));
        Notification notification = posted(activity, 0);
        // The body is the app name, and tapping the notification opens MainActivity.
        assertEquals(activity.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void gamepadOffersTheDevelopersStorePage() throws Exception {
        MainActivity activity = launch();
        // Negative is clicked first and positive second. Only the positive button may start an
        // activity, and the empty queue checked at the end proves the negative one started none.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            activity.findViewById(R.id.gamepad).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Us", store.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exitFinishesTheScreen() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.exit).performClick();
        // The exit click must finish the activity, not just hide its views.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notifyThisPostsItsOwnNotification() throws Exception {
        MainActivity activity = launch();
        // notifyThis reads this field as the body. It posts under id 1 with a fixed title, so it
        // does not clash with the alarm notifications at id 0.
        activity.notificationText = "call mum";
        activity.notifyThis();
        Notification notification = posted(activity, 1);
        assertEquals("24 Hours Later!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("call mum", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
