/*
 * Shows a student's fees split into five categories. onCreate wires five ListViews and starts
 * AsyncCallws, whose background step calls getStudntFees to fetch JSON from a SOAP service and
 * sort each fee into one of five lists by its category letter. onPostExecute then builds one
 * feesAdapter per list, sizes each ListView to its full content and dismisses the progress dialog.
 * The IDs and the displayed name come from static fields of MainActivity, and each list and its
 * ListView share a letter from A to E.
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

public class FeesActivity extends AppCompatActivity {
    private final String NAMESPACE = "http://marks.gradebook.example/";
    private final String URL = "http://marks.gradebook.example/schoolwebservice.asmx";
    private final String SOAP_ACTION = "http://marks.gradebook.example/getFees";
    private final String METHOD_NAME = "getFees";
    /**
     * One list per category letter: feesA backs listA, and so on through feesE and listE.
     */
    ArrayList<feesCls> feesA,feesB,feesC,feesD,feesE;
    ListView listA,listB,listC,listD,listE;
    TextView studentNameLable;
    /**
     * Set on any network, XML or JSON error; the lists still show whatever was parsed before it.
     */
    boolean failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);
        getSupportActionBar().hide();

        listA = findViewById(R.id.lvlist);
        listB = findViewById(R.id.lvStatesB);
        listC = findViewById(R.id.lvStatesC);
        listD = findViewById(R.id.lvfeesD);
        listE = findViewById(R.id.lvfeesE);
        feesA= new ArrayList<>();
        feesB= new ArrayList<>();feesC= new ArrayList<>();feesD= new ArrayList<>();feesE= new ArrayList<>();
        studentNameLable=findViewById(R.id.studentNameLable);
        studentNameLable.setText(MainActivity.studentNameStr);
        // Network I/O blocks, so the fetch runs in AsyncCallws rather than on the UI thread.
        new AsyncCallws().execute();
    }
    /**
     * Sends a SOAP 1.1 request with schoolID and studentID as strings and calls the service
     * synchronously. It then parses the reply text as a JSON object whose "students" array holds
     * one fee per entry.
     */
    private void getStudntFees(String schoolIDStr ,String studentIDStr ){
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
                String stuntFeesJaArr=result.toString();
                // Getting JSON array
                JSONObject jsonObj = new JSONObject(stuntFeesJaArr);
                JSONArray  jarray = jsonObj.getJSONArray("students");

                for (int i = 0; i < jarray.length(); i++) {

                    feesCls Obj = new feesCls();
                    JSONObject jobj = jarray.getJSONObject(i);
                    // note, money1 and currency are all kept as strings; no number parsing happens
                    // here.
                    Obj.setNote(jobj.getString("note"));
                    Obj.setMoney(jobj.getString("money1"));
                    Obj.setCurrency(jobj.getString("currency"));
                    // Matching is exact and case-sensitive, so an entry whose category is "a", "F"
                    // or empty matches no case and is dropped without error. Example: categories
                    // A, C, A, X give feesA two rows and feesC one, and the X entry is skipped. A
                    // missing "catogory" key throws JSONException.
                    switch (jobj.getString("catogory")){
                        case "A":  feesA.add(Obj);break;
                        case "B":  feesB.add(Obj);break;
                        case "C":  feesC.add(Obj);break;
                        case "D":  feesD.add(Obj);break;
                        case "E":  feesE.add(Obj);break;
                    }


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
     * Sets the list height to the sum of each row's measured height plus the dividers, so each of
     * the five lists shows every row without scrolling inside its own bounds. Example: two rows of
     * 70 px with a divider height of 10 give 140 + 10 = 150.
     */
    private void reSizeList(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int numberOfItems = listAdapter.getCount();
            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Each row is built fresh and measured with zero (UNSPECIFIED) specs to get its
                // natural height.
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
            getStudntFees(MainActivity.schoolIDStr, MainActivity.studentIDStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (failed)
                Toast.makeText(getApplicationContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
            // Each ListView needs its adapter and divider height set before reSizeList, which
            // reads both; the same three steps repeat for lists B through E.
            feesAdapter listAdapter = new feesAdapter(getApplicationContext(), R.layout.listview_fees, feesA);
            listA.setAdapter(listAdapter);
            listA.setDividerHeight(10);
            reSizeList( listA);
            feesAdapter listAdapter1 = new feesAdapter(getApplicationContext(), R.layout.listview_fees, feesB);

            listB.setAdapter(listAdapter1);
            listB.setDividerHeight(10);
            reSizeList( listB);
            feesAdapter listAdapter2 = new feesAdapter(getApplicationContext(), R.layout.listview_fees, feesC);
            listC.setAdapter(listAdapter2);
            listC.setDividerHeight(10);
            reSizeList( listC);
            feesAdapter listAdapter3 = new feesAdapter(getApplicationContext(), R.layout.listview_fees, feesD);
            listD.setAdapter(listAdapter3);
            listD.setDividerHeight(10);
            reSizeList( listD);
            feesAdapter listAdapter4 = new feesAdapter(getApplicationContext(), R.layout.listview_fees, feesE);
            listE.setAdapter(listAdapter4);
            listE.setDividerHeight(10);
            reSizeList( listE);
            // Dismissed only after all five lists are bound and sized.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background fetch starts.
            progressDialog = ProgressDialog.show(FeesActivity.this,"sydeTro", "جاري البحث يرجى الانتظار...");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i("FeesActivity","onProgressUpdate");
        }
    }

}
