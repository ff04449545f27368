/*
 * Shows a teacher's classes and subjects next to a chosen date, and opens a homework screen for a
 * tapped row. onCreate fills the date label from today, wires a date picker that rewrites the
 * shared date, wires row taps, then starts AsyncCallws. Its background step runs
 * getTeacherSubjects. That method sends the school ID and login credentials, read from static
 * fields of other classes, to a SOAP service. It parses the JSON reply into the teacher list, the
 * greeting and the failed flag. onPostExecute then binds that list to the ListView, sizes the list
 * to fit all rows and closes the progress dialog.
 */
package net.sydetro;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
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

public class MainTeachersActivity extends AppCompatActivity {
    private final String NAMESPACE = "http://school.example/";
    private final String URL = "http://school.example/service.asmx";
    private final String SOAP_ACTION = "http://school.example/getTeacherSubjects";
    private final String METHOD_NAME = "getTeacherSubjects";
    private static final String TAG = "MainTeachersActivity";
    ListView listA;
    TextView teacherName;
    String greeting;
    boolean failed;
    /**
     * Shared with other screens as year-month-day with no zero padding; onCreate and the picker
     * callback both keep it in step with the label.
     */
    public static String theDate;
    /**
     * Copied from the tapped row just before Subject_homework starts, so they always describe the
     * last row chosen.
     */
    public static int sect ,  level , branch , clas , subjectID;
    TextView myDate;
    ArrayList<teacherSubjectCls> teacher;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    /**
     * Picker state. After onCreate, month is 1-based while DatePickerDialog works with 0-based
     * months, hence the -1 when opening and the ++ in the callback.
     */
    int day,month,year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_teachers);
        getSupportActionBar().hide();



        myDate=findViewById(R.id.mydate);
        Calendar now = Calendar.getInstance();

        day=now.get(Calendar.DAY_OF_MONTH);
        month=now.get(Calendar.MONTH);
        year=now.get(Calendar.YEAR);
        // month is kept 1-based from here on
        month++;

          myDate.setText(day+"/"+month+"/"+year);
        // Parts are not zero-padded: day 7 of month 3 gives a label starting 7/3/ and a theDate
        // ending -3-7.
        theDate=year+"-"+month+"-"+day;

        myDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // mDateSetListener is read when the tap happens, not when this click listener is
                // built, so assigning it further down in onCreate still reaches the dialog.
                DatePickerDialog pic = new DatePickerDialog(MainTeachersActivity.this,android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        mDateSetListener,
                        year, month-1, day);
                pic.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pic.show();
            }
        });

        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker reports 0-based months; the increment keeps the label, theDate and
                // the month field 1-based, so picker index 2 becomes month 3.
                monthOfYear++;
                myDate.setText(dayOfMonth + "/" + monthOfYear + "/"+ year);
                theDate=year+"-"+monthOfYear+"-"+dayOfMonth;
                day = dayOfMonth;
                month = monthOfYear;
                // The parameter year shadows the field, so the outer instance is named explicitly;
                // storing the pick makes the next dialog reopen on it.
                MainTeachersActivity.this.year = year;
            }
        };

        teacher= new ArrayList<>();

        listA=findViewById(R.id.lvClass);
        teacherName=findViewById(R.id.txtTeacher);

        listA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,int i, long l) {

                // Position i indexes teacher directly because onPostExecute builds the adapter
                // over that same list.
                sect = teacher.get(i).getSect();
                level = teacher.get(i).getLevel();
                clas = teacher.get(i).getClas();
                branch = teacher.get(i).getBranch();
                subjectID = teacher.get(i).getSubjectId();

                Intent intent = new Intent(getApplicationContext(), Subject_homework.class);
                startActivity(intent);
            }
        });

       // Started after all listeners exist; the network call runs off the UI thread, and the list
       // stays empty until onPostExecute sets the adapter.
       AsyncCallws task = new AsyncCallws();
        task.execute();

    }

    /**
     * Runs on the AsyncTask worker thread and only fills fields; no views are touched here, and
     * onPostExecute reads teacher, greeting and failed after it returns.
     */
    private void getTeacherSubjects(){


        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        //Property1 is for schoolID
        PropertyInfo schoolID = new PropertyInfo();
        schoolID.setName("schoolID");
        schoolID.setValue(HOME.schoolIDStr);
        schoolID.setType(String.class);
        request.addProperty(schoolID);
        //Property2 is for username
        PropertyInfo userName = new PropertyInfo();
        userName.setName("username");
        userName.setValue(LoginActivity.teacherName);
        userName.setType(String.class);
        request.addProperty(userName);
        //Property3 is for password
        PropertyInfo password = new PropertyInfo();
        password.setName("password");
        password.setValue(LoginActivity.teacherPassword);
        password.setType(String.class);
        request.addProperty(password);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 serialize the request in the style that .NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The service returns a single string holding JSON text rather than structured SOAP
            // data; it is parsed as an object with a teachers array.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            Log.i("Getting jarray: ", response.toString());
            try {

                JSONObject Mainobject = new JSONObject(response.toString());

                // Getting JSON Array node
                JSONArray subjects = Mainobject.getJSONArray("teachers");


                // looping through all teacher subjects
                for (int i = 0; i < subjects.length(); i++) {
                    teacherSubjectCls sls = new teacherSubjectCls();
                    JSONObject c = subjects.getJSONObject(i);

                    // Numeric fields arrive as JSON strings and are parsed to int, so "3" becomes
                    // 3.
                    sls.setSect(Integer.parseInt(c.getString("stu_sec")));
                    sls.setLevel(Integer.parseInt(c.getString("stu_level")));
                    sls.setClas(Integer.parseInt(c.getString("stu_class")));
                    sls.setBranch(Integer.parseInt(c.getString("stu_branch")));
                    sls.setSubjectId(Integer.parseInt(c.getString("subject_id")));
                    sls.setSubjectName(c.getString("subjects_name"));
                    sls.setTeacherName(c.getString("USE_fulname"));

                   // Overwritten on every entry, so the last entry's USE_fulname is the one
                   // greeted; with an empty array greeting stays unset.
                   greeting = "مرحبا بك يا "+ c.getString("USE_fulname");
                    sls.setClassName(c.getString("className"));




                    teacher.add(sls);

                }








            } catch (JSONException e) {
                e.printStackTrace();
                // Rows parsed before a JSON error stay in teacher and are still shown, together
                // with the failure toast.
                failed = true;
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            failed = true;
        }
        catch (IOException e) {
            e.printStackTrace();
            failed = true;
        }

    }

    /**
     * Gives the ListView a fixed height covering all rows so it does not scroll by itself;
     * measure(0, 0) passes UNSPECIFIED specs so each row reports its natural height.
     */
    private void reSizeList(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
        {
            return;
        }

        int listViewHeight = 0;

        for (int i = 0 ; i < adapter.getCount() ; i++)
        {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            listViewHeight = listViewHeight + listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams listViewParams = listView.getLayoutParams();
        // Example: three rows of 100 px with a divider of 20 give 300 + 20 × 2 = 340.
        listViewParams.height = listViewHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

        listView.setLayoutParams(listViewParams);
        listView.requestLayout();
    }

    private class AsyncCallws extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog;


        @Override
        protected Void doInBackground(String... params) {


            getTeacherSubjects();


            return null;

        }


        @Override
        protected void onPostExecute(Void result) {
            // The adapter is still built below, so on failure the toast appears over an empty or
            // partial list.
            if (failed)
                Toast.makeText(getApplicationContext(), R.string.load_failed, Toast.LENGTH_LONG).show();


            teacherSubjectAdapter adapter = new teacherSubjectAdapter(getApplicationContext(), R.layout.class_subjects, teacher);
            listA.setAdapter(adapter);
            teacherName.setText(greeting);
            // Set before reSizeList because the resize reads the divider height.
            listA.setDividerHeight(20);
            // Scrolls to the last row.
            listA.setSelection(listA.getCount() - 1);
            reSizeList(listA);

            // Closes the dialog opened in onPreExecute, which runs on the UI thread before
            // doInBackground starts.
            progressDialog.dismiss();

        }


        @Override
        protected void onPreExecute() {

            progressDialog = ProgressDialog.show(MainTeachersActivity.this, "SchoolApp", "يرجى الانتظار...");

        }


        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i("FeesActivity", "onProgressUpdate");
        }

    }
}
