package net.sydetro;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

import net.sydetro.SYDETRO.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Subject_homework extends AppCompatActivity {

    private final String NAMESPACE = "http://gradebook.example/";
    private final String URL = "http://gradebook.example/webservice.asmx";
    private final String SOAP_ACTION = "http://gradebook.example/getSubjectHomework";
    private final String METHOD_NAME = "getSubjectHomework";

    EditText editHomework;
    ImageView update;
    String subjectHomework, details = "@#@";
    boolean failed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_homework);
        getSupportActionBar().hide();

        editHomework = findViewById(R.id.editHomework);
        update = findViewById(R.id.updatebtn);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                details = editHomework.getText().toString();
                new AsyncCallws().execute();
            }
        });
        new AsyncCallws().execute();



    }

    private void getSubjectsHomework() {
        failed = false;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo schoolID = new PropertyInfo();
        schoolID.setName("schoolID");
        schoolID.setValue(HOME.schoolIDStr);
        schoolID.setType(String.class);
        request.addProperty(schoolID);

        PropertyInfo subjID = new PropertyInfo();
        subjID.setName("subjectID");
        subjID.setValue(MainTeachersActivity.subjectID);
        subjID.setType(Integer.class);
        request.addProperty(subjID);

        PropertyInfo date = new PropertyInfo();
        date.setName("mydate");
        date.setValue(MainTeachersActivity.theDate);
        date.setType(String.class);
        request.addProperty(date);

        PropertyInfo sec = new PropertyInfo();
        sec.setName("sec");
        sec.setValue(MainTeachersActivity.sect);
        sec.setType(Integer.class);
        request.addProperty(sec);

        PropertyInfo level = new PropertyInfo();
        level.setName("level");
        level.setValue(MainTeachersActivity.level);
        level.setType(Integer.class);
        request.addProperty(level);

        PropertyInfo clas = new PropertyInfo();
        clas.setName("clas");
        clas.setValue(MainTeachersActivity.clas);
        clas.setType(Integer.class);
        request.addProperty(clas);

        PropertyInfo branch = new PropertyInfo();
        branch.setName("branch");
        branch.setValue(MainTeachersActivity.branch);
        branch.setType(Integer.class);
        request.addProperty(branch);

        PropertyInfo dtls = new PropertyInfo();
        dtls.setName("details");
        dtls.setValue(details);
        dtls.setType(Integer.class);
        request.addProperty(dtls);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            try {
                JSONObject resultObject = new JSONObject(response.toString());
                subjectHomework = resultObject.getString("subjectHomework");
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

    private class AsyncCallws extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(String... params) {

            getSubjectsHomework();

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            if (failed)
                Toast.makeText(getApplicationContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
            else
                editHomework.setText(subjectHomework);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(Subject_homework.this, "sydeTro","يرجى الانتظار..." );
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i("FeesActivity","onProgressUpdate" );
        }

    }
}
