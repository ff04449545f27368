/*
 * Keeps a device-local list of students: it loads their names from a SQLite table, adds one after
 * a SOAP web service confirms the school id, student id and password, and deletes a name after a
 * confirmed tap. On the add path, the button runs a local duplicate check, then AsyncCallws runs
 * getStudntName off the UI thread. That call fills studentNameStr and schoolNameStr, which
 * onPostExecute reads to decide success, append the name and insert the row. Each database step
 * opens the Students database, ensures the table exists and closes it again.
 */
package net.sydetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.sydetro.SYDETRO.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class studentManager extends Activity {

    private static int p;
    private static final String arabic = "\u06f0\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9";

    Button submitbutton;
    EditText studentid, studentpassword,schoolid;
    /**
     * The background task reads the three input strings and writes the name fields; onPostExecute
     * then reads those fields on the UI thread.
     */
    String studentIDStr,studentPasswordStr, studentNameStr,schoolNameStr,schoolIDStr;
    private final String NAMESPACE = "http://service.example/";
    private final String URL = "http://service.example/webservice.asmx";
    private final String SOAP_ACTION = "http://service.example/getStudent";
    private final String METHOD_NAME = "getStudent";
    ListView myListView;
    ArrayAdapter<String> arrayAdapter;
    String TAG = "SYDETRO";
    SQLiteDatabase db;
    /**
     * Backs the list adapter; it starts in the table's name order, and later names are appended at
     * the end.
     */
    ArrayList<String> students = new ArrayList<String>();
    /**
     * The name picked by the last tap, kept in a field because the dialog callback runs later.
     */
    String st;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_manager);

        submitbutton = findViewById(R.id.submit);
        schoolid = findViewById(R.id.schoolID);
        studentid = findViewById(R.id.studentID);
        studentpassword = findViewById(R.id.studentPassword);
        // Prefills the school id from HOME.schoolIDStr; the field stays editable before submit.
        schoolid.setText(HOME.schoolIDStr);
        myListView = findViewById(R.id.myListView);

        db = openOrCreateDatabase("Students", MODE_PRIVATE, null);
        // The same statement appears in every write path so whichever runs first finds the table;
        // IF NOT EXISTS makes the repeats harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS students (schoolID VARCHAR, studentID VARCHAR, studentPassword VARCHAR, studentName VARCHAR, schoolName VARCHAR, recDate VARCHAR, lastMsgs int)");

        Cursor c = db.rawQuery("select * from students order by studentName", null);
        int NameColumn = c.getColumnIndex("studentName");

        int numStudents =c.getCount();
        // After moveToFirst, the loop reads exactly getCount rows, so an empty table adds nothing.
        c.moveToFirst();
        for (int i = 0; i < numStudents; i++) {
            students.add(c.getString(NameColumn));
            c.moveToNext();
        }
        c.close();
        db.close();

        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, students);
        myListView.setAdapter(arrayAdapter);

        submitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schoolIDStr = null;studentIDStr = null;studentPasswordStr = null;
                schoolIDStr  = schoolid.getText().toString();
                studentIDStr = studentid.getText().toString();
                studentPasswordStr = studentpassword.getText().toString();
                // Check whether student already exist?
                db = openOrCreateDatabase("Students", MODE_PRIVATE, null);
                db.execSQL("CREATE TABLE IF NOT EXISTS students (schoolID VARCHAR, studentID VARCHAR, studentPassword VARCHAR, studentName VARCHAR, schoolName VARCHAR, recDate VARCHAR, lastMsgs int)");

                // A duplicate is any row with the same school id and student id; the password is
                // not compared.
                String SQL = "select * from students where schoolID =? and studentID=?";

                Cursor c = db.rawQuery(SQL, new String[]{schoolIDStr, studentIDStr});
                int dupstu = c.getCount();
                c.close();
                db.close();

                // Any match stops here with a toast, and only a new pair starts the web lookup.
                if (dupstu > 0 ) {
                    Log.i(TAG, Integer.toString(dupstu));
                    Toast.makeText(getApplicationContext(), "تم إضافة الإسم مسبقا", Toast.LENGTH_LONG).show();
                } else {
                    new AsyncCallws().execute();
                }
            }
        });

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                st = students.get(position);

                new AlertDialog.Builder(studentManager.this)
                        .setIcon(android.R.drawable.ic_delete)
                        .setTitle("تأكيد الحذف")
                        .setMessage("هل ترغب بحذف هذا الاسم من التطبيق")
                        .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SQLiteDatabase database = openOrCreateDatabase("Students", MODE_PRIVATE, null);
                                // The match is by name, not by ids; the limit 1 subquery removes
                                // at most one row even when several rows share that name.
                                database.execSQL("delete from students where rowid = (select rowid from students where studentName =? limit 1)", new Object[]{st});

                                // The tapped entry is removed by position and the view is
                                // refreshed to match the deleted row.
                                students.remove(position);
                                arrayAdapter.notifyDataSetChanged();
                                database.close();
                            }
                        }).setNegativeButton("لا", null).show();
            }
        });
    }

    /**
     * The progress dialog is shown in onPreExecute on the UI thread, the SOAP call runs in
     * doInBackground on a worker, and onPostExecute dismisses the dialog on both outcomes.
     */
    private class AsyncCallws extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog;
        @Override
        protected Void doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            // Results come back through the activity fields, not the return value, which is why
            // null is returned.
            getStudntName(schoolIDStr, studentIDStr, studentPasswordStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty or null name covers every failure (transport, XML or JSON), since none of
            // them set it.
            if (TextUtils.isEmpty(studentNameStr)) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "لا يوجد اسم بهذه البيانات أو لا يوجد إتصال بالسرفر", Toast.LENGTH_LONG).show();
            } else {
                students.add(studentNameStr);
                arrayAdapter.notifyDataSetChanged();

                SQLiteDatabase database = openOrCreateDatabase("Students", MODE_PRIVATE, null);
                database.execSQL("CREATE TABLE IF NOT EXISTS students (schoolID VARCHAR, studentID VARCHAR, studentPassword VARCHAR, studentName VARCHAR, schoolName VARCHAR, recDate VARCHAR, lastMsgs int)");

                // SimpleDateFormat uses the default locale, which can produce Arabic-Indic digits;
                // arabicToDecimal maps them to ASCII before the date is stored.
                String strDate = new SimpleDateFormat("d/M/yyyy").format(Calendar.getInstance().getTime());
                Log.i("DateBefor", strDate);
                // Convert all Arabic to English Numbers
                strDate = arabicToDecimal(strDate);
                Log.i("DateAfter", strDate);
                // lastMsgs starts at 0 for a new student; the other values go in as bound
                // parameters.
                database.execSQL("INSERT INTO students (schoolID , studentID , studentPassword , studentName, schoolName, recDate, lastMsgs ) VALUES(?,?,?,?,?,?,0)",
                        new Object[]{
                        schoolIDStr,
                        studentIDStr,
                        studentPasswordStr,
                        studentNameStr,
                        schoolNameStr,
                        strDate});

                Toast.makeText(getApplicationContext(), "تم إضافة الطالب " + studentNameStr + " إلى قاعدة البيانات", Toast.LENGTH_LONG).show();
                studentid.setText(null);
                studentpassword.setText(null);
                // Cleared so that a later lookup that fails without setting the name reads as a
                // failure, instead of reusing this name.
                studentNameStr = null;

                database.close();

                progressDialog.dismiss();

            }
        }


        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(studentManager.this, "sydeTro", "جاري البحث يرجى الانتظار...");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i(TAG, "onProgressUpdate");
        }

        /**
         * Maps each digit in either Arabic-Indic range to the ASCII digit of the same value and
         * copies every other char unchanged, so the output length equals the input length.
         */
        private String arabicToDecimal(String arabicNumber) {

            char[] chars = new char[arabicNumber.length()];

            for(int i=0;i<arabicNumber.length();i++) {

                char ch = arabicNumber.charAt(i);

                // Subtracting the range start minus '0' shifts the digit down, e.g. 0x0663 -
                // (0x0660 - 0x30) = 0x33, which is '3'.
                if(ch >= 0x0660 && ch <= 0x0669)

                    ch -= 0x0660 - '0';

                else if(ch >= 0x06f0 && ch <= 0x06F9)

                    ch -= 0x06f0 - '0';

                chars[i] = ch;

            }

            return new String(chars);
        }

    }

    /**
     * Sends the three strings as named String properties of a SOAP 1.1 request with dotNet
     * encoding. It expects a primitive whose text is JSON with a students array and copies
     * studentName and schoolName from the first element.
     */
    private void getStudntName(String schoolID,String studentID,String studentPass) {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo praPI = new PropertyInfo();
        praPI.setName("schoolID");
        praPI.setValue(schoolID);
        praPI.setType(String.class);
        request.addProperty(praPI);
        PropertyInfo praPI2 = new PropertyInfo();
        praPI2.setName("studentID");
        praPI2.setValue(studentID);
        praPI2.setType(String.class);
        request.addProperty(praPI2);
        PropertyInfo praPI3 = new PropertyInfo();
        praPI3.setName("studentPass");
        praPI3.setValue(studentPass);
        praPI3.setType(String.class);
        request.addProperty(praPI3);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response.toString());
                JSONArray jsonArray = jsonObject.getJSONArray("students");
                // An empty students array makes this throw JSONException, which is caught below
                // and leaves both name fields unchanged.
                JSONObject jsnobject = jsonArray.getJSONObject(0);
                studentNameStr = jsnobject.getString("studentName");
                schoolNameStr = jsnobject.getString("schoolName");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
