/*
 * Does the whole crop synchronously in onCreate and finishes at once, with no layout. crop reads
 * the source twice through decode, once for its bounds and once for its pixels, then centre-crops,
 * scales and writes JPEG at quality 90.
 */
package com.midevik.app.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Started by Crop.start, shows nothing: reads the picture at the intent's data, takes the square
 * at its centre, scales it to the asked size and writes it as JPEG to the output Uri, which may be
 * the source itself.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            crop(intent.getData(), output, intent.getIntExtra(Crop.EXTRA_SIZE, 0));
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Uri source, Uri output, int size) throws IOException {
        // Without asSquare, size is the default 0 and the crop stops here.
        if (source == null || output == null || size <= 0) {
            throw new IOException("没有要裁剪的图片");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        // The bounds pass fills only outWidth and outHeight; a stream that is not a picture leaves
        // no positive side.
        int side = Math.min(options.outWidth, options.outHeight);
        if (side <= 0) {
            throw new IOException("无法读取图片");
        }
        // Decodes at the smallest power-of-two reduction that still leaves the square at least size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Example: side 3000, size 500: 1500 >= 500 gives 2, 750 >= 500 gives 4, 375 < 500 stops,
        // so the decoded square is about 750. If side is below size, the sample size stays 1 and
        // the square is scaled up.
        while (side / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        // decode opens a new stream here, because the bounds pass consumed and closed the first
        // one.
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("无法读取图片");
        }
        // Measured again on the decoded bitmap, whose sides follow the sample size rather than the
        // bounds pass.
        side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square: 750 by 1000 gives x 0 and y 125.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
        // The output is opened only after the source has been read and closed, which lets output
        // be the same Uri as source.
        OutputStream out = getContentResolver().openOutputStream(output);
        if (out == null) {
            throw new IOException("无法保存图片");
        }
        try {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("无法读取图片");
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
