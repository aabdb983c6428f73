/*
 * Where ImageSelector shows its own image grid with a camera tile when needCamera is set, this
 * screen goes straight to the system camera in that case and offers no gallery, and with
 * needCamera false it opens the gallery with no camera.
 */
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for ImageSelector's picking screen (com.yuyh.library.imgsel, which no registry here
 * serves). It shows nothing itself: it asks Android for the camera (needCamera) or the gallery,
 * copies what comes back into the app's cache folder, crops a single image to the configured
 * aspect and size when needCrop is set, and returns the file paths as the string list "result".
 * Cancelling, or a failed copy, returns RESULT_CANCELED.
 */
public class ISListActivity extends Activity {

    public static final String EXTRA_CONFIG = "config";
    public static final String EXTRA_RESULT = "result";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final String STATE_CAMERA_FILE = "cameraFile";

    private ISListConfig config;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ISListConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        setTitle(config.title);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_CAMERA_FILE);
            cameraFile = path == null ? null : new File(path);
        } else if (config.needCamera) {
            cameraFile = newCacheFile("IMG_");
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.multiSelect && config.maxNum > 1);
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        try {
            if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() > 0) {
                paths.add(cameraFile.getAbsolutePath());
            } else if (resultCode == RESULT_OK && requestCode == REQUEST_GALLERY && data != null) {
                for (Uri uri : pickedUris(data)) {
                    paths.add(copyToCache(uri).getAbsolutePath());
                }
            }
            if (config.needCrop && paths.size() == 1) {
                paths.set(0, crop(paths.get(0)).getAbsolutePath());
            }
        } catch (IOException e) {
            paths.clear();
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        }
        finish();
    }

    /** The gallery's picks, at most maxNum of them. */
    private ArrayList<Uri> pickedUris(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Picks beyond maxNum are dropped from the end without notice; ImageSelector's own grid
        // stops the user at maxNum instead.
        while (uris.size() > Math.max(config.maxNum, 1)) {
            uris.remove(uris.size() - 1);
        }
        return uris;
    }

    private File copyToCache(Uri uri) throws IOException {
        File file = newCacheFile("PICK_");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        return file;
    }

    /** Cuts the largest centred part of the configured aspect and scales it to the output size. */
    private File crop(String path) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            throw new IOException("not an image: " + path);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (width * config.aspectY > height * config.aspectX) {
            width = height * config.aspectX / config.aspectY;
        } else {
            height = width * config.aspectY / config.aspectX;
        }
        Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        Bitmap scaled = Bitmap.createScaledBitmap(part, config.outputX, config.outputY, true);
        File file = newCacheFile("CROP_");
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private File newCacheFile(String prefix) {
        return new File(getCacheDir(), prefix + System.nanoTime() + ".jpg");
    }
}
