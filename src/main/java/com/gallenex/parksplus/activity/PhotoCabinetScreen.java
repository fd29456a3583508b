/*
 * Keeps camera snapshots as JPEG files in a wallet folder under the app's private files dir and
 * lists them as images. The add button asks the camera app for a photo, onActivityResult saves the
 * returned bitmap, and showPhotos rebuilds the whole list from the folder, in onCreate and after
 * each save.
 */
package com.gallenex.parksplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gallenex.parksplus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * The wallet: photos of cards and documents taken with the camera app, kept in the app's own
 * storage and shown oldest first.
 */
public class PhotoCabinetScreen extends Activity {

    private static final int TAKE_PHOTO = 1;

    private File wallet;
    private LinearLayout photoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_cabinet);
        wallet = new File(getFilesDir(), "wallet");
        // The folder must exist before list() and listFiles() read it; mkdirs does nothing when it
        // already exists.
        wallet.mkdirs();
        photoList = (LinearLayout) findViewById(R.id.photoList);
        findViewById(R.id.addPhotoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
            }
        });
        showPhotos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null) {
            // With no output URI in the request, the camera app returns only a small preview
            // bitmap under the "data" extra.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            // The name is the folder's current file count padded to five digits, so with three
            // files the next is photo00003.jpg; the zero padding makes name order in showPhotos
            // match save order.
            File file = new File(wallet, String.format(Locale.US, "photo%05d.jpg", wallet.list().length));
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Toast.makeText(this, "The photo could not be kept.", Toast.LENGTH_SHORT).show();
            }
            showPhotos();
        }
    }

    private void showPhotos() {
        // Clearing first keeps a refresh from showing every photo twice.
        photoList.removeAllViews();
        File[] photos = wallet.listFiles();
        Arrays.sort(photos);
        for (File photo : photos) {
            ImageView view = new ImageView(this);
            view.setAdjustViewBounds(true);
            view.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
            photoList.addView(view);
        }
    }
}
