/*
 * Decodes the file at the "image_path" extra into a bitmap and shows it in the layout's image
 * view.
 */
package com.obrirex.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.obrirex.R;

/**
 * Shows the local image file at the "image_path" extra.
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        ImageView imageView = (ImageView) findViewById(R.id.image);
        // BitmapFactory.decodeFile returns null for a missing or unreadable file, which leaves the
        // view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("image_path")));
    }
}
