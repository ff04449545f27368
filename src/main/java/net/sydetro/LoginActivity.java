/*
 * Signs a teacher in. Clicking the login button stores the username and the MD5 hash of the
 * password in static fields and starts AsyncCallws. Its background step, checkTeacher, sends
 * school ID, username and password hash to a SOAP service and reads a number from the JSON reply
 * into ok, or sets failed on any caught error. onPostExecute then opens MainTeachersActivity if ok
 * is positive, and otherwise shows a load-failed or wrong-credentials toast. schoolIDStr is copied
 * from HOME when the screen is created.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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

public class LoginActivity extends AppCompatActivity {

    EditText pass, usr;
    TextView txt;
    Button login;

    /**
     * Public statics so other screens can read the signed-in teacher's school, name and password
     * hash after this activity.
     */
    public static String schoolIDStr, teacherName, teacherPassword;
    /**
     * Null until a reply is parsed; checkTeacher resets it and failed on every call, so a retry
     * never reuses the last result.
     */
    Integer ok;
    boolean failed;
    
    private final String NAMESPACE = "http://grades.service.example/";
    private final String URL = "http://grades.service.example/webservice.asmx";
    private final String SOAP_ACTION = "http://grades.service.example/checkTeacher";
    private final String METHOD_NAME = "checkTeacher";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        // Copied once here; a later change to HOME.schoolIDStr is not seen by this screen.
        schoolIDStr = HOME.schoolIDStr;
        login = findViewById(R.id.loginbtn);
        txt = findViewById(R.id.textView5);
        usr = findViewById(R.id.username);
        pass = findViewById(R.id.password);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                teacherName = usr.getText().toString();
                teacherPassword = getHash(pass.getText().toString());
                // Each click starts a new AsyncCallws, each with its own progress dialog.
                new AsyncCallws().execute();
            }
        });
    }

    private class AsyncCallws extends AsyncTask<String, Void, Void>{

        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(String... strings) {
            checkTeacher();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissed first so the dialog closes whichever branch runs next.
            progressDialog.dismiss();
            // Success needs a parsed positive value; 0 or a negative value falls through to the
            // wrong-credentials toast unless failed is set. Example: "students":"1" opens
            // MainTeachersActivity, while "students":"0" shows the credentials message.
            if(ok != null && ok > 0){
                Intent intent = new Intent(LoginActivity.this, MainTeachersActivity.class);
                startActivity(intent);
            }else if (failed) {
                Toast.makeText(getApplicationContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getApplicationContext(), "اسم المستخدم أو كلمة المرور غير صحيحة", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(LoginActivity.this, "EduTrack", "جاري الاتصال يرجى الانتظار...");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i("FeesActivity", "onProgressUpdate");
        }
    }

    // MD5 digest as lowercase hex, left-padded with zeros to 32 characters
    public static String getHash(String data){
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of a non-ASCII password
            // depends on that charset.
            byte[] hash = digest.digest(data.getBytes());
            // Signum 1 treats the 16 digest bytes as an unsigned number, so the hex text never has
            // a minus sign; toString(16) drops leading zeros.
            BigInteger bigInt = new BigInteger(1,hash);
            result = bigInt.toString(16);
            // Example: a digest whose first byte is 0x00 and second is 0x1f gives 30 hex digits,
            // so two zeros are prepended to reach 32.
            while(result.length() < 32){
                result = "0" + result;
            }
        } catch (NoSuchAlgorithmException e) {
            // Callers get null when the MD5 algorithm is unavailable.
            return null;
        }
        return result;
    }

    private void checkTeacher() {
        ok = null;
        failed = false;

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo sch = new PropertyInfo();
        sch.setName("schoolID");
        sch.setValue(schoolIDStr);
        sch.setType(String.class);
        request.addProperty(sch);

        PropertyInfo teach = new PropertyInfo();
        teach.setName("username");
        // The text fields are read again here rather than taken from teacherName and
        // teacherPassword, so the sent values are whatever the fields hold when this runs.
        teach.setValue(usr.getText().toString());
        teach.setType(String.class);
        request.addProperty(teach);

        PropertyInfo pwd = new PropertyInfo();
        pwd.setName("password");
        pwd.setValue(getHash(pass.getText().toString()));
        pwd.setType(String.class);
        request.addProperty(pwd);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {
            transport.call(SOAP_ACTION, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            String json = response.toString();

            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(json);
                // The "students" field carries the result as a numeric string; parseInt turns it
                // into ok.
                ok = Integer.parseInt(jsonObj.getString("students"));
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
