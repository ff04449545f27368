/*
 * Shows a student's exam timetable. onCreate sets up the views and starts AsyncCallws, which
 * fetches JSON from a SOAP web service in the background through getExamTable. Back on the UI
 * thread, it binds the rows, sizes the list to fit them and fills the title and notes labels. The
 * school and student IDs and the displayed name come from static fields of MainActivity.
 * getExamTable only writes fields, and views are touched only in onPreExecute and onPostExecute.
 */
package net.sydetro;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class ExamActivity extends AppCompatActivity {
    private final String NAMESPACE = "http://marks.gradebook.example/";
    private final String URL = "http://marks.gradebook.example/schoolwebservice.asmx";
    private final String SOAP_ACTION = "http://marks.gradebook.example/getExamTable";
    private final String METHOD_NAME = "getExamTable";
    ArrayList<examTableCls> examTable;
    ListView listA;
    TextView tvtitle,tvnotes,studentNameLable;
    /**
     * Title and notes shown above the table; both stay null when no entry is parsed.
     */
    String tvt = null,tvns=null;
    /**
     * Set on any network, XML or JSON error; onPostExecute still shows whatever rows were parsed.
     */
    boolean failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        getSupportActionBar().hide();
        listA = findViewById(R.id.lvlistExam);
        tvtitle= findViewById(R.id.tvTitle);
        tvnotes=findViewById(R.id.tvnotes);
        examTable= new ArrayList<>();
        studentNameLable=findViewById(R.id.studentNameLable);
        studentNameLable.setText(MainActivity.studentNameStr);
        // The request does blocking network I/O, so it runs in AsyncCallws rather than on the UI
        // thread.
        new AsyncCallws().execute();
    }
    /**
     * Sends a SOAP 1.1 request with schoolID and studentID as strings and calls the service
     * synchronously. It then parses the returned text as a JSON object whose "students" array
     * holds one entry per exam.
     */
    private void getExamTable(String schoolIDStr ,String studentIDStr ){
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo propertyInf= new PropertyInfo();
        propertyInf.setName("schoolID");
        propertyInf.setValue(schoolIDStr);
        propertyInf.setType(String.class);
        Request.addProperty(propertyInf);
        Log.i("schoolID",schoolIDStr);
        PropertyInfo propertyInf2= new PropertyInfo();
        propertyInf2.setName("studentID");
        propertyInf2.setValue(studentIDStr);
        propertyInf2.setType(String.class);
        Request.addProperty(propertyInf2);
        Log.i("studentID",studentIDStr);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 encode the parameters the way ASMX (.NET) services expect.
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);

        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            // The reply is expected as a single primitive value whose text is the JSON document.
            SoapPrimitive result = (SoapPrimitive)soapEnvelope.getResponse();

            // Getting json Array From the Response
            Log.i("Getting jarray: ",result.toString());
            try {
                String examTableStrJaArr=result.toString();
                // Getting JSON array
                JSONObject jsonObj = new JSONObject(examTableStrJaArr);
                JSONArray  jarray = jsonObj.getJSONArray("students");

                // No header row is inserted here; every array entry becomes one row of examTable.
                for (int i = 0; i < jarray.length(); i++) {

                    examTableCls Obj = new examTableCls();
                    JSONObject jobj = jarray.getJSONObject(i);
                    Obj.setDate(jobj.getString("examTable_date"));
                    Obj.setSubject(jobj.getString("examTable_subject"));
                    Obj.setNote(jobj.getString("examTable_note"));
                    // Every entry carries a title and notes, and each iteration overwrites them,
                    // so the last entry's values are the ones shown.
                    tvt =jobj.getString("examTables_title");
                    tvns=jobj.getString("examTables_notes");
                    examTable.add(Obj);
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
     * Sets the list height to the sum of every row's measured height plus the dividers, so all
     * rows show without inner scrolling. Example: four rows of 80 px with a divider height of 10
     * give 320 + 10*3 = 350.
     */
    private void reSizeList(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int numberOfItems = listAdapter.getCount();
            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Each row is built fresh and measured with zero (UNSPECIFIED) specs, which gives
                // its natural height.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }
            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);
            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }
    private class AsyncCallws extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog;
        @Override
        protected Void doInBackground(String... params) {
            getExamTable(MainActivity.schoolIDStr, MainActivity.studentIDStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (failed)
                Toast.makeText(getApplicationContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
            // setAdapter and setDividerHeight must run before reSizeList, which reads both.
            examTableAdapter listAdapter = new examTableAdapter(getApplicationContext(), R.layout.examtablelayout, examTable);
            listA.setAdapter(listAdapter);
            listA.setDividerHeight(10);
            reSizeList( listA);
            // TextView treats a null value as empty text, so an empty result leaves both labels
            // blank.
            tvtitle.setText(tvt);
            tvnotes.setText(tvns);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // The dialog stays up until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(ExamActivity.this,"sydeTro", "جاري البحث يرجى الانتظار...");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i("ExamActivity","onProgressUpdate");
        }
    }
}
