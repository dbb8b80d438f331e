/*
 * Asks for a box number in the shared single-field form and opens PhotolistActivity for it,
 * passing the number as the "goodsid" extra.
 */
package com.peldevel.peldevel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 输入箱子编号，开始拍照（PhotolistActivity）。
 */
public class TakephotobeginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_form is also used by FilterActivity, so the hint and the button text are set
        // here in code rather than in the layout.
        setContentView(R.layout.activity_form);
        final EditText goodsid = findViewById(R.id.field);
        goodsid.setHint("箱子编号");
        Button start = findViewById(R.id.confirm);
        start.setText("开始拍照");
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = goodsid.getText().toString().trim();
                // The input is trimmed first, so an entry of only spaces counts as empty and
                // nothing is opened; this screen stays on the back stack after a valid entry.
                if (TextUtils.isEmpty(id)) {
                    Toast.makeText(TakephotobeginActivity.this, "请输入箱子编号", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(TakephotobeginActivity.this, PhotolistActivity.class);
                intent.putExtra("goodsid", id);
                startActivity(intent);
            }
        });
    }
}
