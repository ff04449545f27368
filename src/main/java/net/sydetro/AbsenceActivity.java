/*
 * Shows a student's absence record. onCreate sets up the views and starts AsyncCallws, whose
 * background step calls getAbcense to fetch JSON from a SOAP web service and fill abseces and the
 * two counters. onPostExecute then binds the list, sizes it to fit its rows and prints the totals.
 * The school and student IDs and the displayed name come from static fields of MainActivity.
 * getAbcense only writes fields, and views are touched only in onPreExecute and onPostExecute on
 * the UI thread.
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

public class AbsenceActivity extends AppCompatActivity {
    /**
     * SOAP_ACTION is sent as the SOAPAction HTTP header, while NAMESPACE and METHOD_NAME form the
     * request element.
     */
    private final String NAMESPACE = "http://marks.gradebook.example/";
    private final String URL = "http://marks.gradebook.example/schoolwebservice.asmx";
    private final String SOAP_ACTION = "http://marks.gradebook.example/getAbcense";
    private final String METHOD_NAME = "getAbcense";


    /**
     * Rows for the list adapter; the first entry is a header row, added only once the response
     * parses as JSON.
     */
    ArrayList<dailyAbsenceCls> abseces;
    ListView list;
    TextView ex,notex,studentNameLable;
    /**
     * Counts of excused and unexcused entries, incremented once per parsed entry and shown in
     * onPostExecute.
     */
    int excute=0,notexcute=0;
    /**
     * Set by getAbcense on any network, XML or JSON error; onPostExecute then shows a toast but
     * still binds whatever rows were added.
     */
    boolean failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absence);
        getSupportActionBar().hide();
        // set labels:
        studentNameLable=findViewById(R.id.studentNameLable);
        studentNameLable.setText(MainActivity.studentNameStr);
        ex= findViewById(R.id.tvEx);
        notex= findViewById(R.id.tvNotEx);
        list = findViewById(R.id.lvlist);
        abseces = new ArrayList<>();
        // HttpTransportSE does blocking network I/O, so the fetch runs in AsyncCallws and its
        // results are applied in onPostExecute.
        new AsyncCallws().execute();

    }
    /**
     * Builds a SOAP 1.1 request carrying schoolID and studentID as string parameters and calls the
     * service synchronously. It then parses the returned text as a JSON object whose "students"
     * array holds one entry per absence.
     */
    private void getAbcense(String schoolIDStr ,String studentIDStr ){
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo propertyInf= new PropertyInfo();
        propertyInf.setName("schoolID");
        propertyInf.setValue(schoolIDStr);
        propertyInf.setType(String.class);
        Request.addProperty(propertyInf);

        PropertyInfo propertyInf2= new PropertyInfo();
        propertyInf2.setName("studentID");
        propertyInf2.setValue(studentIDStr);
        propertyInf2.setType(String.class);
        Request.addProperty(propertyInf2);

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
                String abcenseStr=result.toString();
                // Getting JSON array
                JSONObject jsonObj = new JSONObject(abcenseStr);
                JSONArray jarray = jsonObj.getJSONArray("students");
                // Header row with Arabic column captions, added first so it is displayed as the
                // top row of the list.
                dailyAbsenceCls dailyAbsenceObj = new dailyAbsenceCls();
                dailyAbsenceObj.setDateabsence("التاريخ");
                dailyAbsenceObj.setAbsencetype("ملاحظة");
                abseces.add(dailyAbsenceObj);
                // Example: three entries whose "abcense_excute" values are "true", "false" and
                // "true" give excute 2, notexcute 1, and four rows in abseces counting the header.
                for (int i = 0; i < jarray.length(); i++) {

                    dailyAbsenceCls dailyAbsenceObjA = new dailyAbsenceCls();
                    JSONObject jobj = jarray.getJSONObject(i);
                    dailyAbsenceObjA.setDateabsence(jobj.getString("abcense_date"));
                    // The value is compared as a string; getString renders a JSON boolean true as
                    // "true", and any other text, such as "True" or "1", counts as unexcused.
                    if( "true".equals(jobj.getString("abcense_excute"))){
                        dailyAbsenceObjA.setAbsencetype("غياب بعذر");
                        excute++;
                    }
                    else {
                        dailyAbsenceObjA.setAbsencetype("غياب بدون عذر");
                        notexcute++;
                    }
                    abseces.add(dailyAbsenceObjA);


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
     * Sets the ListView's height to the sum of every row's measured height plus the dividers
     * between rows, so the list shows all rows at once instead of scrolling inside a fixed box.
     * Example: three rows of 60 px with a divider height of 5 give 180 + 5*2 = 190.
     */
    private void reSizeList(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int numberOfItems = listAdapter.getCount();

            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // A fresh view is built for each row (null convertView) so that each row is
                // measured on its own content.
                View item = listAdapter.getView(itemPos, null, listView);
                // Zero measure specs mean UNSPECIFIED, so each row reports its natural size.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }
    /**
     * Runs onPreExecute, doInBackground and onPostExecute in that order; only doInBackground runs
     * off the UI thread.
     */
    private class AsyncCallws extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog;
        @Override
        protected Void doInBackground(String... params) {

            getAbcense(MainActivity.schoolIDStr,MainActivity.studentIDStr);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (failed)
                Toast.makeText(getApplicationContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
            // The adapter is built after the fetch so it sees the finished list; setAdapter and
            // setDividerHeight come before reSizeList, which reads both.
            absenceAdapter listAdapter = new absenceAdapter(getApplicationContext(), R.layout.absence_layout, abseces);
            list.setAdapter(listAdapter);
            list.setDividerHeight(5);
            reSizeList( list);
            ex.setText("عياب بعذر: "+ String.valueOf(excute));
            notex.setText("غياب بدون عذر: "+ String.valueOf(notexcute));
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // Shows a progress dialog until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(AbsenceActivity.this,"sydeTro", "جاري البحث يرجى الانتظار...");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i("FeesActivity","onProgressUpdate");
        }
    }
}
