/*
 * Checks NotificationService against the running school service with two saved students. One
 * polling pass posts one notification per student with new messages and sets the launcher badge to
 * 2. A second pass leaves two notifications in place, and opening a student's messages resets the
 * badge to 0.
 */
package net.sydetro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationTest extends AppTestBase {

    @Test
    public void eachStudentsNewMessagesNotifyOnceAndReadingThemClearsTheBadge() {
        addStudent("1001", "1234");
        addStudent("1002", "5678");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Built but not created, so no timer runs and each direct getStudents call is exactly one
        // poll.
        NotificationService service = Robolectric.buildService(NotificationService.class).get();
        service.getStudents(); // what its timer runs every 20 seconds
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // A set is compared because the order in which the two notifications are posted is not
        // asserted.
        HashSet<String> texts = new HashSet<String>();
        for (Notification notification : posted) {
            assertEquals("رسالة من المدرسة", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        assertEquals(new HashSet<String>(Arrays.asList("لدى " + AHMED + " رسالة حديدة", "لدى " + SARA + " رسالة حديدة")), texts);
        Intent badge = lastBadge();
        // The badge names HOME because the broadcast takes its class from the package's launch
        // intent.
        assertEquals(HOME.class.getName(), badge.getStringExtra("badge_count_class_name"));
        assertEquals(2, badge.getIntExtra("badge_count", 0));

        service.getStudents();
        // size counts notifications currently held, so the second poll leaves two in place rather
        // than adding more.
        assertEquals(2, shadowOf(manager).size());

        studentScreen(0, 0, MsgsActivity.class);
        // Opening student 0's messages is what clears the badge; the default of -1 makes a missing
        // extra fail the check instead of passing as 0.
        assertEquals(0, lastBadge().getIntExtra("badge_count", -1));
    }

    /**
     * Scans broadcasts newest first and returns the latest badge update, or null if none was sent;
     * a null then fails the caller's getIntExtra with a NullPointerException.
     */
    static Intent lastBadge() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }
}
