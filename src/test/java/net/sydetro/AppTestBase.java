package net.sydetro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.sydetro.SYDETRO.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import schoolservice.SchoolService;

/** Runs the app's screens under Robolectric against the school service stand-in, on its seed data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A new service is made for each test, so one test's updates or stop() never carry into the
     * next.
     */
    SchoolService service;
    PausedExecutorService background;

    @Before
    public void startService() throws Exception {
        service = new SchoolService(0).start().useAsProxy();
        // AsyncTasks run on a paused executor, so background work runs only when runAll is called.
        // A test can then look at a screen before its loads finish.
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void stopService() {
        background.shutdown();
        service.stop();
    }

    /**
     * Lets the screens draw, then runs their background work and what it hands back to the main thread,
     * until none is left.
     */
    void settle() {
        // Work posted to the main thread can start more background work. So this loops until a
        // pass runs nothing, then idles once more for whatever the last pass posted.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (background.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    <T extends Activity> T open(Class<T> screen) {
        // setup() takes the screen through create, start and resume; settle then lets its loads
        // finish.
        T activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen that the last tap started, checking that it is the expected one. */
    <T extends Activity> T follow(Class<T> screen) {
        // This consumes the started intent, so each tap needs exactly one follow. If nothing was
        // started, the intent is null and this throws instead of failing the assert.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the same intent, so any extras the app put on it reach the new
        // screen.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    <T extends Activity> T tap(Activity activity, int listId, int position, Class<T> screen) {
        ListView list = (ListView) activity.findViewById(listId);
        // The row view is passed as null, which only works for listeners that ignore it, as
        // MainActivity's does.
        list.performItemClick(null, position, 0);
        return follow(screen);
    }

    /**
     * The seeded names of students 1001 and 1002. Rows and notification texts are compared against
     * them.
     */
    static final String AHMED = "أحمد علي حسن", SARA = "سارة محمد صالح";

    /** The toast of a screen whose data can't be had from the service. */
    static final String LOAD_FAILED = "تعذر تحميل البيانات، تأكد من الاتصال بالسرفر";

    /** Opens a screen, types into its two fields and taps its button. */
    <T extends Activity> T submit(Class<T> screen, int field, String text, int field2, String text2, int button) {
        T activity = open(screen);
        ((EditText) activity.findViewById(field)).setText(text);
        ((EditText) activity.findViewById(field2)).setText(text2);
        // settle lets the request that the button starts finish before the caller checks anything.
        activity.findViewById(button).performClick();
        settle();
        return activity;
    }

    studentManager addStudent(String studentID, String password) {
        return submit(studentManager.class, R.id.studentID, studentID, R.id.studentPassword, password, R.id.submit);
    }

    /** The screen that entry `entry` of Itemctivity opens, for the student at `position` in MainActivity. */
    <T extends Activity> T studentScreen(int position, int entry, Class<T> screen) {
        Itemctivity items = tap(open(MainActivity.class), R.id.studentsList, position, Itemctivity.class);
        return tap(items, R.id.ivListv, entry, screen);
    }

    static String column(String sql) {
        // Mode 0 is MODE_PRIVATE, the same database and mode that MainActivity opens.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("Students", 0, null);
        Cursor c = db.rawQuery(sql, null);
        // This gives the first column of the first row, or null when the query returns no row.
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return value;
    }

    /** Picks a date in the date picker that tapping the date shown opens. */
    void pickDate(Activity activity, int dateId, int year, int month, int day) {
        activity.findViewById(dateId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 12 is passed as 11. The shown text is unpadded,
        // for example 9/12/2026.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(day + "/" + month + "/" + year, text(activity, dateId));
    }

    HomeworkActivity homeworkOf(calander calendar, int year, int month, int day) {
        pickDate(calendar, R.id.tvDate, year, month, day);
        // This button opens HomeworkActivity for the date just picked.
        calendar.findViewById(R.id.button).performClick();
        return follow(HomeworkActivity.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Each row that a list shows, its texts joined by " | ". */
    static List<String> rows(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with no recycled view builds every row, so rows below the visible area are
            // included too.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** All the texts that a screen shows. */
    static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static String texts(View view) {
        // Buttons and EditTexts are TextViews too, so their texts are included.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder joined = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = texts(((ViewGroup) view).getChildAt(i));
            // Empty texts are skipped, so blank labels add no separators.
            if (!child.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : " | ").append(child);
            }
        }
        return joined.toString();
    }
}
