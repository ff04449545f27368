/*
 * Drives the parents' side of the app through Robolectric against the running school service. It
 * covers adding and removing students in studentManager, the list in MainActivity, and the seven
 * per-student screens reached through Itemctivity. Each test first adds students through the real
 * form, since the screens read the chosen student from the local Students database and
 * MainActivity's static fields. Most tests then stop the service and reopen a screen to check its
 * failure toast.
 */
package net.sydetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.sydetro.SYDETRO.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ParentsTest extends AppTestBase {

    @Test
    public void studentManagerAddsKnownStudentsOnceAndRemovesThem() {
        // The student is added only when the service knows the id and password pair. The name
        // comes back from the service and is stored under schoolID 101, the same value as
        // HOME.schoolIDStr.
        studentManager manager = addStudent("1001", "1234");
        assertEquals(Collections.singletonList(AHMED), rows(manager, R.id.myListView));
        assertEquals(AHMED, column("select studentName from students where schoolID='101' and studentID='1001'"));
        assertEquals("1234", column("select studentPassword from students where studentID='1001'"));

        // Adding the same pair again leaves a single row and shows the already-added toast.
        addStudent("1001", "1234");
        assertEquals("تم إضافة الإسم مسبقا", ShadowToast.getTextOfLatestToast());
        // A wrong password and an unreachable service give the same toast text. The toast count is
        // compared so the check proves a new toast appeared rather than the earlier one still
        // being latest.
        manager = addStudent("1002", "wrong");
        assertEquals("لا يوجد اسم بهذه البيانات أو لا يوجد إتصال بالسرفر", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // Stopping the service makes the next add fail on the connection instead of on the
        // password.
        service.stop();
        addStudent("1002", "5678");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("لا يوجد اسم بهذه البيانات أو لا يوجد إتصال بالسرفر", ShadowToast.getTextOfLatestToast());

        ((ListView) manager.findViewById(R.id.myListView)).performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The tapped row's confirm dialog was accepted, which removes the row from both the list
        // and the table. Both failed adds stored nothing, so the only row, 1001, was the one
        // removed and the count drops to 0.
        assertEquals(Collections.emptyList(), rows(manager, R.id.myListView));
        assertEquals("0", column("select count(*) from students"));
    }

    @Test
    public void mainActivityOpensTheTappedStudentsScreens() {
        // Added in reverse id order to show the list follows the name order, which puts AHMED at
        // position 0 and SARA at 1.
        addStudent("1002", "5678");
        addStudent("1001", "1234");
        MainActivity main = open(MainActivity.class);
        assertEquals(Arrays.asList(AHMED, SARA), rows(main, R.id.studentsList));

        Itemctivity items = tap(main, R.id.studentsList, 1, Itemctivity.class);
        assertEquals(SARA, text(items, R.id.studentNameLab));
        // The tap publishes SARA's values into MainActivity's statics. lastMsgs reads back as the
        // text "0" for a student whose messages were never opened.
        assertEquals(Arrays.asList("101", "1002", SARA, "0", 1), Arrays.<Object>asList(MainActivity.schoolIDStr,
                MainActivity.studentIDStr, MainActivity.studentNameStr, MainActivity.studentLastMsgStr, MainActivity.stPos));

        // Itemctivity's entries map by index to these seven screens; the entry numbers passed to
        // studentScreen in the tests below follow the same order.
        Class<?>[] screens = {MsgsActivity.class, calander.class, AbsenceActivity.class, FeesActivity.class,
                MonthsActivity.class, MainStatesActivity.class, ExamActivity.class};
        assertEquals(screens.length, rows(items, R.id.ivListv).size());
        for (int entry = 0; entry < screens.length; entry++) {
            ((ListView) items.findViewById(R.id.ivListv)).performItemClick(null, entry, 0);
            // The cast is unchecked; each follow consumes one started intent, so the entries are
            // tapped and followed one at a time.
            follow((Class<? extends Activity>) screens[entry]);
        }
    }

    @Test
    public void messagesAreStoredLocallyAndShownOnce() {
        addStudent("1001", "1234");
        // Comparing open database handles before and after opening MsgsActivity checks that it
        // leaves none open.
        int open = openDatabases();
        MsgsActivity msgs = studentScreen(0, 0, MsgsActivity.class);
        assertEquals(open, openDatabases());
        assertEquals(Arrays.asList("2026/11/2 | نرجو حضور ولي الأمر لاجتماع أولياء الأمور يوم الخميس",
                "2026/11/20 | تم تسليم الكتب المدرسية للطالب"), rows(msgs, R.id.tvlistview));
        // Two rows are shown but lastMsgs is stored as 3 in both the table and the static list, so
        // it is not the number of rows listed.
        assertEquals("3", column("select lastMsgs from students where studentID='1001'"));
        assertEquals("3", MainActivity.studentLastMsg.get(0));

        // Reopening still shows two rows, not four, so messages already stored locally are not
        // appended again.
        assertEquals(2, rows(studentScreen(0, 0, MsgsActivity.class), R.id.tvlistview).size());
    }

    /** How many database handles are open and not yet closed. */
    static int openDatabases() {
        // getActiveDatabases is a non-public static method of SQLiteDatabase, reached by
        // reflection; the size of the list it returns is the number of handles still open.
        return ReflectionHelpers.<List<?>>callStaticMethod(SQLiteDatabase.class, "getActiveDatabases").size();
    }

    @Test
    public void homeworkOfTheChosenDate() {
        addStudent("1001", "1234");
        // Entry 1 opens the calendar. Each homeworkOf picks a date there, taps its button and
        // follows to HomeworkActivity, so one calendar serves several dates.
        calander calendar = studentScreen(0, 1, calander.class);
        assertEquals(Arrays.asList("الرياضيات | حل تمارين صفحة 45", "اللغة العربية | حفظ قصيدة الوطن"),
                rows(homeworkOf(calendar, 2026, 12, 9), R.id.lvlist));
        assertEquals(Collections.singletonList("العلوم | رسم دورة الماء"),
                rows(homeworkOf(calendar, 2026, 12, 10), R.id.lvlist));

        service.stop();
        // With the service stopped, homeworkOf still reaches HomeworkActivity, which then shows
        // LOAD_FAILED.
        homeworkOf(calendar, 2026, 12, 9);
        assertEquals(LOAD_FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void absencesWithExcusedAndUnexcusedCounts() {
        addStudent("1001", "1234");
        AbsenceActivity absence = studentScreen(0, 2, AbsenceActivity.class);
        // The first row is a header, so three absences give four rows; the counts below, one
        // excused and two not, add up to those three rows.
        assertEquals(Arrays.asList("التاريخ | ملاحظة", "2026/11/3 | غياب بعذر", "2026/11/17 | غياب بدون عذر",
                "2026/12/1 | غياب بدون عذر"), rows(absence, R.id.lvlist));
        assertEquals("عياب بعذر: 1", text(absence, R.id.tvEx));
        assertEquals("غياب بدون عذر: 2", text(absence, R.id.tvNotEx));

        service.stop();
        studentScreen(0, 2, AbsenceActivity.class);
        assertEquals(LOAD_FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feesInTheirCategories() {
        addStudent("1001", "1234");
        FeesActivity fees = studentScreen(0, 3, FeesActivity.class);
        // Fee lines are spread over five lists by kind, and each row joins note, amount and
        // currency. The fourth list, lvfeesD, is empty for this student.
        assertEquals(Arrays.asList("رسوم الفصل الأول | 150000 | ريال", "رسوم النقل | 30000 | ريال"), rows(fees, R.id.lvlist));
        assertEquals(Collections.singletonList("تخفيض الإخوة | 15000 | ريال"), rows(fees, R.id.lvStatesB));
        assertEquals(Collections.singletonList("سند قبض رقم 120 | 100000 | ريال"), rows(fees, R.id.lvStatesC));
        assertEquals(Collections.emptyList(), rows(fees, R.id.lvfeesD));
        assertEquals(Collections.singletonList("رسوم الزي المدرسي | 8000 | ريال"), rows(fees, R.id.lvfeesE));

        service.stop();
        studentScreen(0, 3, FeesActivity.class);
        assertEquals(LOAD_FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void monthResultsWithPercentageAndAttendanceOrWithheld() {
        addStudent("1001", "1234");
        MonthsActivity months = studentScreen(0, 4, MonthsActivity.class);
        // Row numbers come from the service, not from positions: the fourth row is 7 and follows
        // 3.
        assertEquals(Arrays.asList("1 | نتيجة اختبارات أكتوبر", "2 | نتيجة اختبارات نوفمبر", "3 | نتيجة اختبارات ديسمبر",
                "7 | نتيجة اختبارات الفصل الأول"), rows(months, R.id.lvlist));

        ResultActivity result = tap(months, R.id.lvlist, 0, ResultActivity.class);
        // 18 + 16 + 15 = 49, and 49 / 60 × 100 gives the 81.67 shown, rounded to two places.
        assertEquals(Arrays.asList("الرياضيات | 18 | ممتاز", "اللغة العربية | 16 | جيد جدا", "العلوم | 15 | جيد جدا",
                "النسبة | % 81.67"), rows(result, R.id.lvlist));
        assertEquals(Arrays.asList("22", "1", "0"), Arrays.asList(text(result, R.id.tvMonthDays),
                text(result, R.id.tvExecute), text(result, R.id.tvNotExecute)));

        // the term (month 7) counts double, and a subject not yet marked is left out of the percentage
        assertEquals("النسبة | % 85", rows(tap(months, R.id.lvlist, 3, ResultActivity.class), R.id.lvlist).get(3));

        // Row 2 holds month 3, which gives no result: a toast says so and the list stays empty.
        ResultActivity withheld = tap(months, R.id.lvlist, 2, ResultActivity.class);
        assertEquals("لم يتم تحديث البيانات أو أن النتيجة محجوبة", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), rows(withheld, R.id.lvlist));

        service.stop();
        // The months screen from before the stop is reused, so its rows can still be tapped; the
        // result screen opens, lists nothing and shows LOAD_FAILED.
        assertEquals(Collections.emptyList(), rows(tap(months, R.id.lvlist, 0, ResultActivity.class), R.id.lvlist));
        assertEquals(LOAD_FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsThenTheTappedReportsRatings() {
        addStudent("1002", "5678");
        // 1002 is the only saved student, so position 0 is SARA; entry 5 opens the reports list.
        MainStatesActivity reports = studentScreen(0, 5, MainStatesActivity.class);
        assertEquals(Arrays.asList("3 | تقرير شهر أكتوبر | 2026/10/30", "4 | تقرير شهر نوفمبر | 2026/11/30"),
                rows(reports, R.id.lvlist));

        ShowstateActiviy report = tap(reports, R.id.lvlist, 0, ShowstateActiviy.class);
        assertEquals(Arrays.asList(5f, 5f, 4f), Arrays.asList(rating(report, R.id.lvlist),
                rating(report, R.id.lvStatesB), rating(report, R.id.lvStatesC)));
        assertEquals(Collections.singletonList("اللغة الإنجليزية"), rows(report, R.id.lvStatesC));

        // a report not rated yet: the service gives no result, and its lists stay empty
        ShowstateActiviy unrated = tap(reports, R.id.lvlist, 1, ShowstateActiviy.class);
        // The latest dialog must be dismissed by now, so loading an unrated report leaves no
        // dialog open; a null dialog here would throw instead.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Collections.emptyList(), rows(unrated, R.id.lvStatesC));
    }

    static float rating(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // getView with a null convertView builds row 0 afresh from the adapter; a list with no
        // rows would throw here.
        return ((RatingBar) list.getAdapter().getView(0, null, list).findViewById(R.id.ratingBar)).getRating();
    }

    @Test
    public void examTableOfTheStudentsClass() {
        addStudent("1001", "1234");
        ExamActivity exams = studentScreen(0, 6, ExamActivity.class);
        assertEquals("جدول اختبارات الفصل الأول", text(exams, R.id.tvTitle));
        assertEquals("يبدأ الاختبار الساعة الثامنة صباحا", text(exams, R.id.tvnotes));
        // A subject without a note shows "-" in its third text.
        assertEquals(Arrays.asList("2026/12/20 | الرياضيات | الوحدة الأولى والثانية", "2026/12/22 | اللغة العربية | النحو والإملاء",
                "2026/12/24 | العلوم | -"), rows(exams, R.id.lvlistExam));

        service.stop();
        studentScreen(0, 6, ExamActivity.class);
        assertEquals(LOAD_FAILED, ShadowToast.getTextOfLatestToast());
    }
}
