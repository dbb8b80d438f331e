/*
 * Shows one image file full screen by decoding the path from the "filename" extra; a missing or
 * undecodable file makes decodeFile yield null, leaving the view empty.
 */
package com.peldevel.peldevel;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 预览照片（extra "filename"）。
 */
public class ImagePreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("filename")));
        setContentView(imageView);
    }
}
