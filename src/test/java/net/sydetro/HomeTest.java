/*
 * Checks under Robolectric that opening HOME starts NotificationService and that each of its six
 * buttons starts the matching screen. The last three screens are also checked for a known phrase
 * in the text they show.
 */
package net.sydetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import net.sydetro.SYDETRO.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTestBase {

    @Test
    public void homeStartsTheNotificationsAndOpensEachEntry() {
        HOME home = open(HOME.class);
        // Read before any tap, so it is the first service the app started.
        assertEquals(NotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Each follow takes the next started activity and fails if its class differs, so every tap
        // must be followed before the next one.
        home.findViewById(R.id.parentsBtn).performClick();
        follow(MainActivity.class);
        home.findViewById(R.id.studentsBtn).performClick();
        follow(studentManager.class);
        home.findViewById(R.id.teachersBtn).performClick();
        follow(LoginActivity.class);

        home.findViewById(R.id.goalsBtn).performClick();
        assertTrue(shown(follow(goals.class)).contains("متابعة الطالب يوما بيوم"));
        home.findViewById(R.id.ourmsgBtn).performClick();
        assertTrue(shown(follow(ourmsg.class)).contains("شريكا للمدرسة"));
        home.findViewById(R.id.ourviewBtn).performClick();
        assertTrue(shown(follow(ourview.class)).contains("مدرسة متواصلة"));
    }
}
