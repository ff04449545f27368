package net.sydetro;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import net.sydetro.SYDETRO.R;

public class calander extends AppCompatActivity {
    int day,month, year;
    TextView myDate;
    Button button;
    public static String theDate;

    private DatePickerDialog.OnDateSetListener mDateSetListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calander);
        getSupportActionBar().hide();
        myDate = findViewById(R.id.tvDate);
        button = findViewById(R.id.button);
        // start with today's date
        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        month++;
        myDate.setText(day + "/" + month + "/" + year);
        theDate = year +"-" + month +"-" + day;
        myDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(
                        calander.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        mDateSetListener,
                        year,month - 1 ,day);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                month++;
                myDate.setText(day + "/" + month + "/" + year);
                theDate = year +"-" + month +"-" + day;
                calander.this.day = day;
                calander.this.month = month;
                calander.this.year = year;
            }
        };

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Main = new Intent(getApplicationContext(), HomeworkActivity.class);
                startActivity(Main);
            }
        });

    }


}
