/*
 * Home screen of the app: on creation it starts NotificationService, then wires each of six
 * buttons to open its own screen through one shared click helper.
 */
package net.sydetro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import net.sydetro.SYDETRO.R;

public class HOME extends AppCompatActivity {

    // This app's school: students are added to it and its teachers log in to it
    public static String schoolIDStr = "101";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportActionBar().hide();

        // The service is started before any button is wired, so HomeTest finds it as the next
        // started service as soon as HOME opens.
        startService(new Intent(getApplicationContext(), NotificationService.class));

        open(R.id.parentsBtn, MainActivity.class);
        open(R.id.studentsBtn, studentManager.class);
        open(R.id.teachersBtn, LoginActivity.class);
        open(R.id.goalsBtn, goals.class);
        open(R.id.ourmsgBtn, ourmsg.class);
        open(R.id.ourviewBtn, ourview.class);
    }

    /**
     * The Intent uses the application context only to name the target class. startActivity is
     * HOME's own, so the screen opens in HOME's task. screen is final so the anonymous listener
     * can capture it.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), screen));
            }
        });
    }
}
