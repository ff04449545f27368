package net.sydetro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.github.arturogutierrez.Badges;
import com.github.arturogutierrez.BadgesNotSupportedException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.sydetro.SYDETRO.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class NotificationService extends Service {
    Timer sTimer;
    ArrayList<String> schoolArray;
    ArrayList<String> studentIdArray;
    ArrayList<String> studentNameArray;

    public NotificationService() {
    }

    private final String NAMESPACE = "http://grades.school.example/";
    private final String URL = "http://grades.school.example/service.asmx";
    private final String SOAP_ACTION = "http://grades.school.example/getMsgs2";
    private final String METHOD_NAME = "getMsgs2";

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            getStudents();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sTimer = new Timer();
        sTimer.schedule(timerTask, 0, 1000 * 20);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        try {
            sTimer.cancel();
            timerTask.cancel();
        } catch (Exception e) {

        }

    }

    public void getStudents() {
        try {

            schoolArray = new ArrayList<>();
            studentIdArray = new ArrayList<>();
            studentNameArray = new ArrayList<>();
            SQLiteDatabase myDB = this.openOrCreateDatabase("Students", MODE_PRIVATE, null);
            myDB.execSQL("CREATE TABLE IF NOT EXISTS students (schoolID VARCHAR, studentID VARCHAR, studentPassword VARCHAR, studentName VARCHAR, schoolName VARCHAR, recDate VARCHAR, lastMsgs int)");

            Cursor c = myDB.rawQuery("select * from students order by studentName", null);
            int schoolsIdx = c.getColumnIndex("schoolID");
            int studentsIdx = c.getColumnIndex("studentID");
            int studentNameIdx = c.getColumnIndex("studentName");
            int schoolNameIdx = c.getColumnIndex("schoolName");
            int recDateIdx = c.getColumnIndex("recDate");
            int lastMsgsIdx = c.getColumnIndex("lastMsgs");

            int totalStudents = c.getCount();
            c.moveToFirst();
            for (int i = 0; i < totalStudents; i++) {
                schoolArray.add(c.getString(schoolsIdx));
                studentIdArray.add(c.getString(studentsIdx));
                studentNameArray.add(c.getString(studentNameIdx));

                c.moveToNext();
            }
            c.close();
            myDB.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < schoolArray.size(); i++) {
            String schoolIDStr = schoolArray.get(i);
            String studentNameStr = studentNameArray.get(i);
            String studentIDStr = studentIdArray.get(i);
            boolean msgsAvailable = getMsgs2(schoolIDStr, studentIDStr);
            if (msgsAvailable)
                notifiy(studentNameStr);
        }
    }

    private static int uniqueID = 0;
    private static String mydate;
    private static String mymsg;
    // the file that keeps the last msgID notified, one for each student
    private static String myIDFile;

    public void notifiy(String studentName) {
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_01";
            CharSequence name = "my_channel";
            String Description = "This is my channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(Description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{500, 500, 200, 200, 500});
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);

        }
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), "my_channel_01")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(icon)
                        .setAutoCancel(true)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setNumber(uniqueID)
                        .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.msg))
                        .setContentTitle("رسالة من المدرسة")
                        .setContentText("لدى " + studentName + " رسالة حديدة");

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(MainActivity.class);

        stackBuilder.addNextIntent(notificationIntent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);

        notificationManager.notify(uniqueID, builder.build());
        uniqueID++;
        writeID(String.valueOf(mymsg));

        try {
            Badges.setBadge(getApplicationContext(), uniqueID);
        } catch (BadgesNotSupportedException e) {
            Log.i("SERVICE", e.getMessage());
        }


    }

    private String readID() {
        String txt = "0";
        try {
            FileInputStream fileIn = openFileInput(myIDFile);
            byte[] inputBuffer = new byte[fileIn.available()];
            fileIn.read(inputBuffer);
            fileIn.close();
            txt = new String(inputBuffer);

        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i("Txt:", txt);

        return txt;
    }

    private boolean writeID(String msgId) {
        try {
            FileOutputStream fileout = openFileOutput(myIDFile, MODE_PRIVATE);

            fileout.write(msgId.getBytes());
            fileout.close();
            Log.i("ID:", msgId);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean getMsgs2(String schoolIDStr, String studentIDStr) {
        myIDFile = "sydetroID" + schoolIDStr + "-" + studentIDStr;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo PI0 = new PropertyInfo();
        PI0.setName("schoolID");
        PI0.setValue(schoolIDStr);
        PI0.setType(String.class);
        request.addProperty(PI0);

        PropertyInfo PI1 = new PropertyInfo();
        PI1.setName("studentID");
        PI1.setValue(studentIDStr);
        PI1.setType(String.class);
        request.addProperty(PI1);


        PropertyInfo PI2 = new PropertyInfo();
        PI2.setName("done");
        PI2.setValue(false);
        PI2.setType(Boolean.class);
        request.addProperty(PI2);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            if (response == null) {
                return false;
            }
            int lastID = 0;
            try {

                JSONObject jObj = new JSONObject(response.toString());
                // Getting JSON Array node
                JSONArray messages = jObj.getJSONArray("students");

                // looping through all messages; the last one wins
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);

                    // Storing each json item in variable
                    lastID = Integer.parseInt(message.getString("msgID"));
                    mymsg = message.getString("msgID");
                    mydate = message.getString("msgDate");

                }
                if (lastID > 0) {
                    int storedID = Integer.parseInt(readID());
                    if (storedID < lastID) {
                        return true;
                    }


                }
                return false;

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }
}
