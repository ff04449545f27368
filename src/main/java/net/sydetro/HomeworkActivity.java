/*
 * Shows the current student's homework for one date. onCreate fills the name label and starts
 * AsyncCallws. Its background step calls getHomework, which sends school ID, student ID and
 * calander.theDate to a SOAP service. getHomework parses the JSON text in the reply and appends
 * one homeworkCls per entry to the shared homework list, setting failed on any caught network, XML
 * or JSON error. Back on the UI thread, onPostExecute shows a failure toast when needed and binds
 * whatever rows were parsed to the ListView through homeworkAdapter.
 */
package net.sydetro;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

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

public class HomeworkActivity extends AppCompatActivity {

    /**
     * Filled only by getHomework on the worker thread and read by onPostExecute after that work
     * ends, so the two never touch it at once.
     */
    ArrayList<homeworkCls> homework;
    /**
     * Set to true by any caught error in getHomework; it starts false and nothing in this class
     * clears it.
     */
    boolean failed;
    TextView dateLab;

    TextView studentNameLable;

    private final String NAMESPACE = "http://grades.service.example/";
    private final String URL = "http://grades.service.example/webservice.asmx";
    private final String SOAP_ACTION = "http://grades.service.example/getHomework";
    private final String METHOD_NAME = "getHomework";
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_homework);

        ActionBar actionBar = getSupportActionBar();

        actionBar.hide();

        studentNameLable = findViewById(R.id.studentNameLable);
        studentNameLable.setText(MainActivity.studentNameStr);
        list = findViewById(R.id.lvlist);
        dateLab = findViewById(R.id.textMonths);
        homework = new ArrayList<>();

        // The SOAP call runs off the main thread because Android does not allow network I/O on the
        // UI thread.
        new AsyncCallws().execute();
    }

    private class AsyncCallws extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(String... strings) {
            getHomework(MainActivity.schoolIDStr, MainActivity.studentIDStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (failed)
                Toast.makeText(getApplicationContext(), R.string.load_failed, Toast.LENGTH_LONG).show();

            // Runs even when failed is set, so rows parsed before a JSON error still appear; with
            // no rows the list is simply empty.
            homeworkAdapter adapter = new homeworkAdapter(getApplicationContext(),R.layout.listview_homework,homework);
            list.setAdapter(adapter);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {

            // Modal dialog shown before the background work starts and dismissed as the last step
            // of onPostExecute.
            progressDialog = ProgressDialog.show(HomeworkActivity.this, "EduTrack", "جاري البحث يرجى الانتظار...");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i("FeesActivity", "onProgressUpdate");
        }
    }

    private void getHomework(String schoolid, String studentid) {

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo sch = new PropertyInfo();
        sch.setName("schoolID");
        sch.setValue(schoolid);
        sch.setType(String.class);
        request.addProperty(sch);
        PropertyInfo stu = new PropertyInfo();
        stu.setName("studentID");
        stu.setValue(studentid);
        stu.setType(String.class);
        request.addProperty(stu);
        PropertyInfo homeworkDate = new PropertyInfo();
        // The date is read from a static field on calander at call time, so it must already be set
        // when this screen loads.
        String date = calander.theDate;
        homeworkDate.setName("homeworkDate");
        homeworkDate.setValue(date);
        homeworkDate.setType(String.class);
        request.addProperty(homeworkDate);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet mode makes ksoap2 serialize the parameters in the form an ASP.NET service
        // expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {
            transport.call(SOAP_ACTION, envelope);
            // The service returns its data as one string holding JSON, not as nested SOAP objects.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            String json = response.toString();
            Log.i("Getting jarray: ", json);
            JSONArray jarray;
            try {
                // Expected shape: an object whose "students" array holds entries with
                // "subjects_name" and "homework_details" strings; a missing key throws
                // JSONException and ends the loop, keeping earlier rows.
                jarray = new JSONObject(json).getJSONArray("students");
                for (int i = 0; i < jarray.length(); i++) {
                    homeworkCls cls = new homeworkCls();
                    JSONObject jsonObject = jarray.getJSONObject(i);
                    cls.setSubject(jsonObject.getString("subjects_name"));
                    cls.setHomework(jsonObject.getString("homework_details"));
                    homework.add(cls);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            failed = true;
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        }
    }


    /**
     * Sets the list's height to fit every row so it need not scroll on its own. Each row is built
     * by the adapter and measured with measure(0,0), i.e. unspecified specs, giving its natural
     * height. Example: three rows of 100 px with a 10 px divider give 300 + 10 × 2 = 320 px.
     */
    private void reSizeList(ListView listv) {
        ListAdapter adapterlist = listv.getAdapter();
        if (adapterlist != null) {
            int totalHeight = 0;
            for(int i=0; i < adapterlist.getCount(); i++) {
                android.view.View listItem = adapterlist.getView(i,null, listv);
                listItem.measure(0,0);
                totalHeight += listItem.getMeasuredHeight();

            }
            ViewGroup.LayoutParams params = listv.getLayoutParams();
            params.height = totalHeight + (listv.getDividerHeight() * (adapterlist.getCount() - 1));
            listv.setLayoutParams(params);
            listv.requestLayout();
        }
    }

}
