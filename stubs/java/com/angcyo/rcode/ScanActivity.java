/*
 * Stand-in for the RCode scanner library's ScanActivity (com.angcyo.rcode is not served): shows the
 * given ScanFragment and finishes with RESULT_OK and the decoded text.
 */
package com.angcyo.rcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class ScanActivity extends AppCompatActivity {
    public static final int REQUEST_CODE = 0x909;
    static final String KEY_FRAGMENT = "fragment";
    static final String KEY_DATA = "data";

    public static void start(Activity activity, Class<? extends ScanFragment> fragment) {
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putExtra(KEY_FRAGMENT, fragment.getName());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static String onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            return data.getStringExtra(KEY_DATA);
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.content + 1);
        setContentView(container);
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(KEY_FRAGMENT));
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        }
    }

    void onScanResult(String text) {
        setResult(RESULT_OK, new Intent().putExtra(KEY_DATA, text));
        finish();
    }
}
