/*
 * Lists the students saved on this device, read from the local Students SQLite database in name
 * order. A tap publishes the chosen student's values through static fields, then opens
 * Itemctivity. All four lists are filled in one pass over the cursor, so index i in each belongs
 * to the same row. The tap handler relies on that to pick matching values by position.
 */
package net.sydetro;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.sydetro.SYDETRO.R;

public class MainActivity extends AppCompatActivity {

    // The chosen student, read by every student screen
    public static String studentNameStr, schoolIDStr, studentIDStr, studentLastMsgStr;
    /**
     * Position of the tapped row, which is also its index in studentLastMsg.
     */
    public static int stPos;
    // lastMsgs of every listed student, in list order
    public static ArrayList<String> studentLastMsg = new ArrayList<String>();

    ArrayList<String> students = new ArrayList<String>();
    ArrayList<String> schools = new ArrayList<String>();
    ArrayList<String> studentIDs = new ArrayList<String>();
    ListView myListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        myListView = findViewById(R.id.studentsList);

        // studentLastMsg is static, so it is cleared before reloading; without this, a second
        // onCreate would append after the old entries and positions would no longer match.
        studentLastMsg.clear();
        SQLiteDatabase db = openOrCreateDatabase("Students", MODE_PRIVATE, null);
        // Creating the table here lets the query below run on a fresh install, where it returns no
        // rows and the list is empty. lastMsgs is an int column, but getString reads it as text,
        // for example "0" for a newly added student.
        db.execSQL("CREATE TABLE IF NOT EXISTS students (schoolID VARCHAR, studentID VARCHAR, studentPassword VARCHAR, studentName VARCHAR, schoolName VARCHAR, recDate VARCHAR, lastMsgs int)");
        // Sorting by studentName fixes the list order, which is independent of insertion order:
        // ParentsTest adds 1002 before 1001 yet expects AHMED at position 0.
        Cursor c = db.rawQuery("select * from students order by studentName", null);
        while (c.moveToNext()) {
            students.add(c.getString(c.getColumnIndex("studentName")));
            schools.add(c.getString(c.getColumnIndex("schoolID")));
            studentIDs.add(c.getString(c.getColumnIndex("studentID")));
            studentLastMsg.add(c.getString(c.getColumnIndex("lastMsgs")));
        }
        c.close();
        db.close();

        // The adapter shows the students list in a built-in one-text layout, so rows come out in
        // the same order as the other three lists.
        myListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, students));
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes all four lists safely only because they were filled together in
                // one loop.
                stPos = position;
                studentNameStr = students.get(position);
                schoolIDStr = schools.get(position);
                studentIDStr = studentIDs.get(position);
                studentLastMsgStr = studentLastMsg.get(position);
                startActivity(new Intent(getApplicationContext(), Itemctivity.class));
            }
        });
    }
}
