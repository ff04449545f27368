/*
 * Lists the months for which exam results exist and opens the result screen for a tapped month.
 * onCreate shows the student name kept in MainActivity and starts AsyncCallws. Its background step
 * calls getMonths, which sends the school ID to a SOAP service. getMonths parses the JSON reply
 * into two lists filled in the same order: display rows in states and numeric IDs in month_id.
 * onPostExecute binds states to the ListView, and a tap copies the matching month_id entry into
 * the static monthID before ResultActivity starts.
 */
package net.sydetro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class MonthsActivity extends AppCompatActivity {
    private final String NAMESPACE = "http://school.example/";
    private final String URL = "http://school.example/service.asmx";
    private final String SOAP_ACTION = "http://school.example/getMonths";
    private final String METHOD_NAME = "getMonths";

    ArrayList<mainStateCls> states;
    ListView lvStates;
    TextView studentNameLable;
    public static int stateid;
    /**
     * Set from the tapped row right before ResultActivity opens, so it holds the last month
     * chosen.
     */
    public static Integer monthID;
    /**
     * Parallel to states: index i of both lists describes the same month, which lets a list
     * position pick the ID.
     */
    ArrayList<Integer> month_id;
    boolean failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_months);
        getSupportActionBar().hide();

        states = new ArrayList<mainStateCls>();
        lvStates = findViewById(R.id.lvlist);
        studentNameLable = findViewById(R.id.studentNameLable);
        studentNameLable.setText(MainActivity.studentNameStr);
        month_id = new ArrayList<Integer>();

        AsyncCallws task = new AsyncCallws();
        task.execute();

        // Registered after the task starts, but rows exist only once onPostExecute sets the
        // adapter, so no tap can arrive before both lists are filled.
        lvStates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                monthID = month_id.get(position);

            Log.i("MainStateActivity", String.valueOf(stateid));

                Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                startActivity(intent);
            }
        });


    }

    private class AsyncCallws extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(String... params) {


            getMonths(MainActivity.schoolIDStr);


            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            // A failure only adds a toast; the adapter is still built over whatever states holds.
            if (failed)
                Toast.makeText(getApplicationContext(), R.string.load_failed, Toast.LENGTH_LONG).show();


            mainstateAdapter adapter = new mainstateAdapter(getApplicationContext(), R.layout.list_mainstates, states);
            lvStates.setAdapter(adapter);
            lvStates.setDividerHeight(10);

            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {

            progressDialog = ProgressDialog.show(MonthsActivity.this, "SchoolApp", "جاري البحث يرجى الانتظار...");

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i("FeesActivity", "onProgressUpdate");
        }

    }

    /**
     * Runs on the worker thread and only fills states, month_id and failed, which onPostExecute
     * reads after it returns.
     */
    private void getMonths(String schoolID) {


        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        //Property1 is for schoolID
        PropertyInfo schoolIDPI = new PropertyInfo();
        schoolIDPI.setName("schoolID");
        schoolIDPI.setValue(schoolID);
        schoolIDPI.setType(String.class);
        request.addProperty(schoolIDPI);



        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The reply is one string of JSON text; the month entries sit under the students key.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            Log.i("Getting jarray: ", response.toString());
            try {

                JSONObject Mainobject = new JSONObject(response.toString());

                // Getting JSON Array node
                JSONArray months = Mainobject.getJSONArray("students");


                // looping through all months
                for (int i = 0; i < months.length(); i++) {
                    mainStateCls sls = new mainStateCls();
                    JSONObject c = months.getJSONObject(i);
                    // months_id is stored twice, as text on the row and as an int in month_id, so
                    // "4" becomes 4.
                    sls.setStateId(c.getString("months_id"));
                    month_id.add(Integer.parseInt(c.getString("months_id")));
                    // The title is a fixed Arabic label followed by months_name.
                    sls.setState_title("نتيجة اختبارات " + c.getString("months_name"));

                    states.add(sls);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Entries added before a JSON error stay in both lists.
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

    }}
