/*
 * Reuses the single-field form layout to ask for a place of origin and returns the text to the
 * starting activity as a result, without querying anything itself.
 */
package com.peldevel.peldevel.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.peldevel.peldevel.R;

/**
 * 筛选：输入产地，以结果码7和"orignation"返回MainActivity。
 */
public class FilterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        final EditText orignation = findViewById(R.id.field);
        orignation.setHint("产地");
        Button confirm = findViewById(R.id.confirm);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The trimmed text is returned even when it is empty, giving ""; leaving with Back
                // sets no result, which reaches the caller as RESULT_CANCELED.
                intent.putExtra("orignation", orignation.getText().toString().trim());
                setResult(7, intent);
                finish();
            }
        });
    }
}
