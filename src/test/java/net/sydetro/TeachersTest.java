/*
 * Covers the teachers' side of the app. A wrong password toasts and opens nothing. A correct login
 * opens MainTeachersActivity with the teacher's greeting and subject list, and a picked date plus
 * a tapped subject fill that screen's static fields. A homework update saved from Subject_homework
 * reaches a student's homework screen for the same date.
 */
package net.sydetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.util.Arrays;

import net.sydetro.SYDETRO.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TeachersTest extends AppTestBase {

    void login(String username, String password) {
        // Goes through the real login form, so each test starts from LoginActivity as a user
        // would.
        submit(LoginActivity.class, R.id.username, username, R.id.password, password, R.id.loginbtn);
    }

    @Test
    public void wrongPasswordIsRefused() {
        login("khaled", "4321");
        assertEquals("اسم المستخدم أو كلمة المرور غير صحيحة", ShadowToast.getTextOfLatestToast());
        // Null means no screen was started after the refused login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void teacherSeesTheClassesAndOpensASubjectOnADate() {
        login("khaled", "1234");
        MainTeachersActivity teacher = follow(MainTeachersActivity.class);
        assertEquals("مرحبا بك يا خالد عبدالله", text(teacher, R.id.txtTeacher));
        // the greeting is shown from the main thread, once the subjects are back, never from the background
        MainTeachersActivity loading = Robolectric.buildActivity(MainTeachersActivity.class).setup().get();
        // Only background work is run, not the main looper, so text set directly from the
        // background would appear now, while text posted to the main thread would not.
        background.runAll();
        assertEquals("", text(loading, R.id.txtTeacher));
        assertEquals(Arrays.asList("الرياضيات | الخامس أ", "اللغة الإنجليزية | الثالث ب"), rows(teacher, R.id.lvClass));

        pickDate(teacher, R.id.mydate, 2026, 12, 9);
        // The date is kept as year-month-day without zero padding, unlike the day/month/year text
        // shown on screen.
        assertEquals("2026-12-9", MainTeachersActivity.theDate);
        tap(teacher, R.id.lvClass, 1, Subject_homework.class);
        // Row 1, the second subject, publishes its ids into MainTeachersActivity's statics; the
        // order checked is subjectID, sect, level, clas, branch.
        assertEquals(Arrays.asList(4, 2, 3, 2, 1), Arrays.asList(MainTeachersActivity.subjectID, MainTeachersActivity.sect,
                MainTeachersActivity.level, MainTeachersActivity.clas, MainTeachersActivity.branch));
    }

    @Test
    public void updatedHomeworkReachesTheClassesStudents() {
        login("khaled", "1234");
        MainTeachersActivity teacher = follow(MainTeachersActivity.class);
        pickDate(teacher, R.id.mydate, 2026, 12, 9);
        Subject_homework homework = tap(teacher, R.id.lvClass, 0, Subject_homework.class);
        // The field is prefilled from the service with the current homework for the picked date
        // and subject.
        assertEquals("حل تمارين صفحة 45", text(homework, R.id.editHomework));

        ((EditText) homework.findViewById(R.id.editHomework)).setText("حل تمارين صفحة 50");
        homework.findViewById(R.id.updatebtn).performClick();
        settle();
        // Reopening the subject reads it from the service again, which shows the update was stored
        // there and not only on screen.
        assertEquals("حل تمارين صفحة 50", text(tap(teacher, R.id.lvClass, 0, Subject_homework.class), R.id.editHomework));

        addStudent("1001", "1234");
        // A student added after the update sees the new text for that subject on the same date,
        // while the other subject's homework is unchanged.
        assertEquals(Arrays.asList("الرياضيات | حل تمارين صفحة 50", "اللغة العربية | حفظ قصيدة الوطن"),
                rows(homeworkOf(studentScreen(0, 1, calander.class), 2026, 12, 9), R.id.lvlist));

        // an update that doesn't reach the service says so, and keeps what the teacher typed
        service.stop();
        ((EditText) homework.findViewById(R.id.editHomework)).setText("حل تمارين صفحة 60");
        // The earlier Subject_homework screen is reused, so this update is sent from the same
        // activity with the service down.
        homework.findViewById(R.id.updatebtn).performClick();
        settle();
        assertEquals(LOAD_FAILED, ShadowToast.getTextOfLatestToast());
        assertEquals("حل تمارين صفحة 60", text(homework, R.id.editHomework));
    }
}
