package net.sydetro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.sydetro.SYDETRO.R;

public class goals extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goals);
        getSupportActionBar().hide();
    }
}
