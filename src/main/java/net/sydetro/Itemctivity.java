/*
 * Main menu for a student. Three parallel arrays supply each row's title, description and icon to
 * CustomListView, and a click on a row opens the screen tied to its position. The arrays and the
 * switch in the click listener share one order, so adding, removing or reordering an entry means
 * changing all four together.
 */
package net.sydetro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.sydetro.SYDETRO.R;

public class Itemctivity extends Activity {

    /**
     * Row titles; index i here matches itemDescription[i], itmImgid[i] and case i of the switch
     * below.
     */
    String[] itemName = {"\u0627\u0644\u0631\u0633\u0640\u0640\u0627\u0626\u0644", "الواجب المنزلي", "تقرير الغياب", "الرسوم الدراسية", "نتائج الاختبارات", "تقرير الحالة", "جدول الاختبارات"};
    String[] itemDescription = {"الرسائل المرسلة من المدرسة", "الاطلاع على الواجبات اليومية للمواد", "تقرير بأيام الغياب", "الرسوم الدراسية - التخفيضات - السندات - التحويلات", "معرفة نتائج الاختبارات الشهرية والفصلية والنهائية",
                                  "تقرير مستوى حالة الطالب السلوكية والانضباط", "جداول الاختبارات الشهرية والفصلية"};
    /**
     * Icon resources are listed in display order, which is not the numeric order of their resource
     * names.
     */
    Integer[] itmImgid = {R.drawable.list5 , R.drawable.list1, R.drawable.list4 ,R.drawable.list0, R.drawable.list3, R.drawable.list2, R.drawable.list6};
    ListView lst;
    TextView stuname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itemctivity);


        stuname = findViewById(R.id.studentNameLab);
        // studentNameStr is a static on MainActivity, so it has to be set there before this screen
        // opens.
        stuname.setText(MainActivity.studentNameStr);
        lst = findViewById(R.id.ivListv);
        CustomListView adapter = new
                CustomListView(Itemctivity.this, itemName, itemDescription,itmImgid);
        lst.setAdapter(adapter);
        Log.i("smart","I am here");
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps to: 0 MsgsActivity, 1 calander, 2 AbsenceActivity, 3
                // FeesActivity, 4 MonthsActivity, 5 MainStatesActivity, 6 ExamActivity. A position
                // past 6 matches no case and does nothing.
                switch (i)
                {
                    case 0:
                        // No extras are attached, so each target screen takes its data from static
                        // fields set elsewhere.
                        Intent intent0 = new Intent(getApplicationContext(), MsgsActivity.class);
                        startActivity(intent0);
                        break;

                    case 1:
                        Intent intent1 = new Intent(getApplicationContext(), calander.class);
                        startActivity(intent1);
                        break;

                    case 2:
                        Intent intent2 = new Intent(getApplicationContext(), AbsenceActivity.class);
                        startActivity(intent2);
                        break;

                    case 3:
                        Intent intent3 = new Intent(getApplicationContext(), FeesActivity.class);
                        startActivity(intent3);
                        break;

                    case 4:
                        Intent intent4 = new Intent(getApplicationContext(), MonthsActivity.class);
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(getApplicationContext(), MainStatesActivity.class);
                        startActivity(intent5);
                        break;
                    case 6:
                        Intent intent6 = new Intent(getApplicationContext(), ExamActivity.class);
                        startActivity(intent6);
                        break;

                }

            }
        });
    }
}
