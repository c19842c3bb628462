// Stand-in for Android-Image-Cropper's CropImageActivity (android-image-cropper, which no
// registry here serves). Started by CropImage.activity()...start(activity). It asks for an image
// (ACTION_GET_CONTENT, image/*, falling back to ACTION_PICK), then, with no crop window to drag,
// crops it at once: the largest centred square when setFixAspectRatio(true) (else the whole
// image), turned upright by its EXIF orientation, scaled to stay within the min and max result
// sizes asked, and written as a JPEG to the cache dir. It finishes with RESULT_OK and the file://
// Uri (read with CropImage.getActivityResult(data).getUri()), RESULT_CANCELED when the pick is
// cancelled, or CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error (getError()).
// The UI is built in code. The manifest needs
// <activity android:name="com.theartofdev.edmodo.cropper.CropImageActivity"/>.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    /** Request code of the image-picker intent this activity starts. */
    public static final int PICK_IMAGE_REQUEST_CODE = 200;

    private static final String STATE_PICKING = "picking";

    private boolean picking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContent());
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_PICKING)) {
            picking = true; // the picker's result is still to come
            return;
        }
        // Unlike the library's activity, which shows a crop window for the user to adjust and
        // confirm, this one opens the picker at once and crops the returned image with no further
        // step.
        pickImage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PICKING, picking);
    }

    private View buildContent() {
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(this);
        message.setText("Choose a picture to crop");
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, 0, 0, pad);
        root.addView(message);

        Button choose = new Button(this);
        choose.setText("Choose picture");
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        root.addView(choose);

        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel);
        return root;
    }

    /**
     * The library's picker lists both camera and gallery apps. This one tries only
     * ACTION_GET_CONTENT and then ACTION_PICK, so it offers no camera capture. When neither intent
     * resolves, it finishes with the error code.
     */
    private void pickImage() {
        Intent getContent = new Intent(Intent.ACTION_GET_CONTENT);
        getContent.setType("image/*");
        getContent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(getContent, PICK_IMAGE_REQUEST_CODE);
            picking = true;
        } catch (ActivityNotFoundException noGetContent) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            try {
                startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
                picking = true;
            } catch (ActivityNotFoundException noPick) {
                finishWithError(noPick);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        picking = false;
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            // The crop is fixed: the largest centred square when a fixed aspect ratio was asked
            // for, otherwise the whole image. The library lets the user move, resize and rotate
            // the crop window before the result is made.
            File cropped = crop(data.getData());
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(cropped).toString());
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            finishWithError(e);
        } catch (OutOfMemoryError e) {
            finishWithError(new IOException("image too large to crop", e));
        }
    }

    private void finishWithError(Exception error) {
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_RESULT_ERROR, error);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }

    /** Decodes, turns, crops and scales the image at source; writes it as a JPEG in the cache dir. */
    private File crop(Uri source) throws IOException {
        Intent options = getIntent();
        boolean square = options.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false);
        int minW = options.getIntExtra(CropImage.EXTRA_MIN_WIDTH, 1);
        int minH = options.getIntExtra(CropImage.EXTRA_MIN_HEIGHT, 1);
        int maxW = options.getIntExtra(CropImage.EXTRA_MAX_WIDTH, Integer.MAX_VALUE);
        int maxH = options.getIntExtra(CropImage.EXTRA_MAX_HEIGHT, Integer.MAX_VALUE);
        int rotation = rotationOf(source);

        // Size first, to decode no larger than the result needs.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        int[] out = null;
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            boolean turned = rotation == 90 || rotation == 270;
            int w = turned ? bounds.outHeight : bounds.outWidth;
            int h = turned ? bounds.outWidth : bounds.outHeight;
            int cropW = square ? Math.min(w, h) : w;
            int cropH = square ? Math.min(w, h) : h;
            out = resultSize(cropW, cropH, minW, minH, maxW, maxH);
            while (cropW / (sample * 2) >= out[0] && cropH / (sample * 2) >= out[1]) {
                sample *= 2;
            }
        }

        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = open(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode an image from " + source);
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = swap(bitmap, Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (square && w != h) {
            int side = Math.min(w, h);
            bitmap = swap(bitmap, Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side));
        }
        if (out == null) {
            out = resultSize(bitmap.getWidth(), bitmap.getHeight(), minW, minH, maxW, maxH);
        }
        if (bitmap.getWidth() != out[0] || bitmap.getHeight() != out[1]) {
            bitmap = swap(bitmap, Bitmap.createScaledBitmap(bitmap, out[0], out[1], true));
        }

        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream stream = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            bitmap.recycle();
        }
        return file;
    }

    /** The crop's size scaled, keeping its shape, to lie within min and max where it can. */
    private static int[] resultSize(int w, int h, int minW, int minH, int maxW, int maxH) {
        double scale = 1.0;
        if (w > maxW || h > maxH) {
            scale = Math.min((double) maxW / w, (double) maxH / h);
        } else if (w < minW || h < minH) {
            scale = Math.max((double) minW / w, (double) minH / h);
            scale = Math.min(scale, Math.min((double) maxW / w, (double) maxH / h));
        }
        return new int[] {
                Math.max(1, (int) Math.round(w * scale)),
                Math.max(1, (int) Math.round(h * scale))};
    }

    private static Bitmap swap(Bitmap old, Bitmap fresh) {
        if (fresh != old) {
            old.recycle();
        }
        return fresh;
    }

    private InputStream open(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("cannot open " + uri);
        }
        return in;
    }

    /** Degrees to turn the image upright, from its EXIF orientation; 0 when unknown. */
    private int rotationOf(Uri uri) {
        // Below API 24, no EXIF rotation is applied here and images stay as stored. The library
        // corrects the orientation on older versions too.
        if (Build.VERSION.SDK_INT < 24) {
            return 0;
        }
        try (InputStream in = open(uri)) {
            int orientation = new ExifInterface(in).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
