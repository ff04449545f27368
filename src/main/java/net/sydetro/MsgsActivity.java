/*
 * Shows the message history for the current student, combining messages cached on the device with
 * new ones from the server. onCreate clears the launcher badge, reads the student's cached rows
 * from the local Students database into msgs, then starts AsyncCallws. Its background step,
 * getMsgs2, asks a SOAP service for messages and appends each one to msgs. It also stores each
 * message in the messages table and records its ID as the student's last message, both in the
 * database and in MainActivity's shared fields. onPostExecute binds msgs to the list and scrolls
 * to the newest entry.
 */
package net.sydetro;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.arturogutierrez.Badges;
import com.github.arturogutierrez.BadgesNotSupportedException;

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

public class MsgsActivity extends AppCompatActivity {
    private final String NAMESPACE = "http://school.example/";
    private final String URL = "http://school.example/service.asmx";
    private final String SOAP_ACTION = "http://school.example/getMsgs2";
    private final String METHOD_NAME = "getMsgs2";
    ArrayList<messagesCls> msgs ;
    private static final String arabic = "۰۱۲۳۴۵۶۷۸۹";
    ListView listA;
    TextView studentNameLable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgs);
        listA = findViewById(R.id.tvlistview);

        getSupportActionBar().hide();
        // Both calls reset the launcher icon badge; the library throws BadgesNotSupportedException
        // where badges are not supported, and that is only logged.
        try {
            Badges.removeBadge(getApplicationContext());
            Badges.setBadge(getApplicationContext(), 0);
        } catch (BadgesNotSupportedException badgesNotSupportedException) {
            Log.i("SERVICE", badgesNotSupportedException.getMessage());
        }


        msgs= new ArrayList<messagesCls>();
        studentNameLable = findViewById(R.id.studentNameLable);
        studentNameLable.setText(MainActivity.studentNameStr);


        SQLiteDatabase wDB = openOrCreateDatabase("Students",MODE_PRIVATE,null);
        // The table is created here as well as in getMsgs2, so the select below works on first
        // run, before any message has been stored.
        wDB.execSQL("CREATE TABLE IF NOT EXISTS messages (schoolID VARCHAR, studentID VARCHAR, msgID int, messageDate VARCHAR, message VARCHAR)");
        // Rows are filtered to the current school and student and ordered by msgID, so older
        // messages come first.
        Cursor c = wDB.rawQuery("select * from messages   where schoolID=? and studentID =? order by msgID ",
                new String[]{String.valueOf(MainActivity.schoolIDStr), String.valueOf(MainActivity.studentIDStr)});
        int MessageDate = c.getColumnIndex("messageDate") ;
        int message = c.getColumnIndex("message") ;

        int NumberOfFields = c.getCount();
        // With no rows the loop body never runs, so the moveToFirst result needs no check.
        c.moveToFirst();
        for(int i =0;i<NumberOfFields;i++) {
            messagesCls s  = new messagesCls();

            // Only date and text are copied, so cached objects carry no msgID.
            s.setMsgDate(c.getString(MessageDate));
            s.setMsgDetails(c.getString(message));
            msgs.add(s);

             c.moveToNext();}
        c.close();
        wDB.close();


        // Cached messages are already in msgs, so server results are appended after them.
        AsyncCallws task = new AsyncCallws();
        task.execute();

    }

    private class AsyncCallws extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog;


        @Override
        protected Void doInBackground(String... params) {



                getMsgs2(MainActivity.schoolIDStr, MainActivity.studentIDStr);


            return null;

        }


        @Override
        protected void onPostExecute(Void result) {


            // Built once after the fetch, so cached rows appear together with any new ones; fetch
            // errors in getMsgs2 are only printed and raise no toast.
            messagesAdapter adapter = new messagesAdapter(getApplicationContext(), R.layout.listview_message, msgs);
            listA.setAdapter(adapter);
            listA.setDividerHeight(0);
            // Scrolls to the last, newest message.
            listA.setSelection(listA.getCount()-1);

            progressDialog.dismiss();

        }


        @Override
        protected void onPreExecute() {

            progressDialog = ProgressDialog.show(MsgsActivity.this, "SchoolApp", "جاري البحث يرجى الانتظار...");

        }


        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i("FeesActivity", "onProgressUpdate");
        }

    }

/**
 * Runs on the worker thread; it adds to msgs and to the database but touches no views.
 */
private void getMsgs2(String schoolID,String stuID){
    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
    //Property1 is for schoolID
    PropertyInfo schoolIDPI = new PropertyInfo();
    schoolIDPI.setName("schoolID");
    schoolIDPI.setValue(schoolID);
    schoolIDPI.setType(String.class);
    request.addProperty(schoolIDPI);
    //Property2 is for stuID
    PropertyInfo studentIDPI = new PropertyInfo();
    studentIDPI.setName("studentID");
    studentIDPI.setValue(stuID);
    studentIDPI.setType(String.class);
    request.addProperty(studentIDPI);

    PropertyInfo done = new PropertyInfo();
    done.setName("done");
    done.setValue(true);
    done.setType(Boolean.class);
    request.addProperty(done);
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    envelope.dotNet = true;
    envelope.setOutputSoapObject(request);

    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
    try {
        androidHttpTransport.call(SOAP_ACTION, envelope);
        SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
        Log.i("Getting jarray: ", response.toString());
        try {

            JSONObject Mainobject = new JSONObject(response.toString());

            // Getting JSON Array node
            JSONArray messages = Mainobject.getJSONArray("students");

            // looping through all messages
            for (int i = 0; i < messages.length(); i++) {
                messagesCls sls = new messagesCls();
                JSONObject c = messages.getJSONObject(i);
                sls.setMsgID(Integer.parseInt(c.getString("msgID")));

                sls.setMsgDate(c.getString("msgDate"));
                sls.setMsgDetails(c.getString("msgDetails"));
                msgs.add(sls);

                // The database is opened, written and closed once per message, so each message is
                // stored before the next one is parsed.
                SQLiteDatabase wDB = openOrCreateDatabase("Students",MODE_PRIVATE,null);
                wDB.execSQL("CREATE TABLE IF NOT EXISTS messages (schoolID VARCHAR, studentID VARCHAR, msgID int, messageDate VARCHAR, message VARCHAR)");
                wDB.execSQL("INSERT INTO messages (schoolID , studentID , msgID , messageDate , message ) VALUES (?,?,?,?,?)",
                        new Object[]{String.valueOf(schoolID), String.valueOf(stuID), sls.getMsgID(), sls.getMsgDate(), sls.getMsgDetails()});
                // Runs for every message, so lastMsgs ends as the ID of the final array entry: IDs
                // 41 then 42 leave 42.
                wDB.execSQL("UPDATE students SET lastMsgs =" +  sls.getMsgID()  + " where schoolID=? and studentID =?",
                        new Object[]{String.valueOf(MainActivity.schoolIDStr), String.valueOf(MainActivity.studentIDStr)});
                MainActivity.studentLastMsgStr =  String.valueOf(sls.getMsgID());
                // Keeps MainActivity's in-memory entry at stPos equal to the database value just
                // written.
                MainActivity.studentLastMsg.set(MainActivity.stPos,String.valueOf(sls.getMsgID()));//last msg
                wDB.close();

                }



        } catch (JSONException e) {
            e.printStackTrace();
        }
    } catch (XmlPullParserException e) {
        e.printStackTrace();
    }
    catch (IOException e) {
        e.printStackTrace();
    }

}


    /**
     * Counts cached rows with the given msgID for the current student; count(*) yields one row, so
     * the 0 branch covers only a cursor with no rows.
     */
    public int getCount(int msgID){
        Cursor c=null;
        SQLiteDatabase db = openOrCreateDatabase("Students",MODE_PRIVATE,null);
        try{
            c = db.rawQuery("select count(*) from messages  where msgID=" +msgID  + " and schoolID=? and studentID =? order by msgID desc",
                    new String[]{String.valueOf(MainActivity.schoolIDStr), String.valueOf(MainActivity.studentIDStr)});

            if ( ! c.moveToFirst()) { return 0;}

            return c.getInt(0);
        }finally{
            if (c != null){ c.close(); }
            if ( db!= null){ db.close(); }
        }
    }


    /**
     * Sets the list height to the sum of all row heights plus one divider between each pair; four
     * 80 px rows with divider 0 give 320.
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
        listViewParams.height = listViewHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

        listView.setLayoutParams(listViewParams);
        listView.requestLayout();
    }

    // Converts Arabic-Indic and Extended Arabic-Indic digits to ASCII digits
    private String arabicToDecimal(String Number) {
        // The output keeps the input length; each char is mapped on its own, and chars outside
        // both digit ranges are copied unchanged.
        char[] newNumber = new char[Number.length()];
        for (int i = 0; i < Number.length(); i++) {
            int cKeyValue = Number.charAt(i);
            if (cKeyValue >= 0x0660 && cKeyValue <= 0x0669) {
                // Shifting by the range start maps U+0663 to 0x33, the ASCII digit 3.
                cKeyValue = (cKeyValue - 0x0660 + 0x0030);
                newNumber[i] = (char)cKeyValue;
            }else if (cKeyValue >= 0x06f0 && cKeyValue <= 0x06f9) {
                // The extended range maps the same way: U+06F5 becomes 0x35, the ASCII digit 5.
                cKeyValue = (cKeyValue - 0x06f0 + 0x0030);
                newNumber[i] = (char)cKeyValue;

            }else newNumber [i]=(char)cKeyValue ;
        }
        return new String(newNumber);
    }
}
