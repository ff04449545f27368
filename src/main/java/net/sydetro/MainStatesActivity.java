/*
 * Lists state entries, each with an ID, title and date, for the current student and opens one when
 * tapped. onCreate starts AsyncCallws. Its background step, getMainStates, posts school ID,
 * student ID and a state_id of 0 to a SOAP service and appends one mainStateCls per JSON entry to
 * states. onPostExecute binds states to the ListView through mainstateAdapter and shows a toast if
 * failed was set. A row click parses that row's state ID into the static stateid and starts
 * ShowstateActiviy.
 */
package net.sydetro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

public class MainStatesActivity extends AppCompatActivity {

    ListView lvStates;
    ArrayList<mainStateCls> states;

    /**
     * Set from the tapped row just before ShowstateActiviy starts; the intent carries no extras,
     * so the chosen ID travels only through this field.
     */
    public static int stateid;
    boolean failed;

    TextView studentNameLable;

    private final String NAMESPACE = "http://grades.service.example/";
    private final String URL = "http://grades.service.example/webservice.asmx";
    private final String SOAP_ACTION = "http://grades.service.example/getStates";
    private final String METHOD_NAME = "getStates";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_states);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        states = new ArrayList<>();
        lvStates = findViewById(R.id.lvlist);

        studentNameLable = findViewById(R.id.studentNameLable);
        studentNameLable.setText(MainActivity.studentNameStr);

        new AsyncCallws().execute();

        // Rows exist only after onPostExecute sets the adapter, and position i indexes the same
        // states list the adapter was built from.
        lvStates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getStateId returns a string; parseInt throws NumberFormatException if it is not
                // a whole number.
                stateid = Integer.parseInt(states.get(i).getStateId());
                Log.i("MainStateActivity",String.valueOf(stateid));
                Intent intent = new Intent(getApplicationContext(), ShowstateActiviy.class);
                startActivity(intent);
            }
        });
    }

    private class AsyncCallws extends AsyncTask<String, Void, Void>{

        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(String... strings) {
            // The IDs come from static fields on MainActivity, read on the worker thread at call
            // time.
            getMainStates(MainActivity.schoolIDStr,MainActivity.studentIDStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (failed)
                Toast.makeText(getApplicationContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
            // Built from states even after a failure, so entries parsed before an error still
            // show.
            mainstateAdapter adt = new mainstateAdapter(getApplicationContext(),R.layout.list_mainstates,states);
            lvStates.setAdapter(adt);
            // setDividerHeight takes pixels, so the gap between rows is 10 px whatever the screen
            // density.
            lvStates.setDividerHeight(10);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(MainStatesActivity.this, "EduTrack", "جاري البحث يرجى الانتظار...");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i("FeesActivity", "onProgressUpdate");
        }
    }

    private void getMainStates(String schoolid,String studentID) {

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo sch = new PropertyInfo();
        sch.setName("schoolID");
        sch.setValue(schoolid);
        sch.setType(String.class);
        request.addProperty(sch);
        PropertyInfo stu = new PropertyInfo();
        stu.setName("studentID");
        stu.setValue(studentID);
        stu.setType(String.class);
        request.addProperty(stu);
        PropertyInfo state = new PropertyInfo();
        state.setName("state_id");
        // state_id is sent with the value 0 and declared with Boolean as its PropertyInfo type.
        state.setValue(0);
        state.setType(Boolean.class);
        request.addProperty(state);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {
            transport.call(SOAP_ACTION, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            // A null reply returns early with states empty and failed unchanged, so the list shows
            // empty with no toast.
            if (response == null) {
                return;
            }
            String json = response.toString();
            Log.i("Getting jarray: ", json);

            JSONArray jarray;
            try {
                // Each entry must carry "state_Id" (capital I), "state_title" and "state_date" as
                // strings; a missing key throws JSONException and stops the loop, keeping earlier
                // entries.
                jarray = new JSONObject(json).getJSONArray("students");
                for (int i = 0; i < jarray.length(); i++) {
                    mainStateCls cls = new mainStateCls();
                    JSONObject jsonObject = jarray.getJSONObject(i);
                    cls.setStateId(jsonObject.getString("state_Id"));
                    cls.setState_title(jsonObject.getString("state_title"));
                    cls.setState_date(jsonObject.getString("state_date"));
                    states.add(cls);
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
}
