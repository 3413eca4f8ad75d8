/*
 * Loads the image file named by the CutPath extra into a mutable ARGB copy, shows that copy, and
 * paints transparent circles into it as the brush view reports touches. The touch handler first
 * updates the brush view's own drawing state. It then maps the raised touch point from view
 * coordinates to bitmap pixels through the inverse of the image view's matrix. The bitmap and
 * canvas are created once in onCreate and shared by eraseAt and saveImage, so the saved PNG is
 * exactly what is on screen.
 */
package com.qualevia.photovideomakerwithsong.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.view.BrushView;
import com.unity3d.player.UnityPlayer;

import base.app.core.state.CropSession;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Edit the cut image (the engine's EditCropImage with "CutPath"): the cut-out is shown and a finger
 * erases from it where the brush circle stands (above the finger). Save writes a new PNG into
 * Eraserphoto/ and hands it to the engine like the cut-out screen does.
 */
public class EditImageActivity extends AppCompatActivity {

    public ImageView cutImageView;
    public BrushView brushView;
    public Bitmap editBitmap;
    public Canvas editCanvas;
    public final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String cutPath;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        cutImageView = findViewById(R.id.ivCutImage);
        brushView = findViewById(R.id.brushView);
        cutPath = getIntent().getStringExtra("CutPath");
        // A missing extra and a file that cannot be decoded both yield null and close the screen
        // with a toast.
        Bitmap source = cutPath == null ? null : BitmapFactory.decodeFile(cutPath);
        if (source == null) {
            Toast.makeText(this, getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // decodeFile returns an immutable bitmap by default; a mutable ARGB_8888 copy lets the
        // canvas draw into it and keeps an alpha channel for the cleared pixels.
        editBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        editCanvas = new Canvas(editBitmap);
        erasePaint.setColor(Color.TRANSPARENT);
        // CLEAR makes every covered pixel fully transparent whatever the paint colour, which is
        // what erasing needs.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cutImageView.setImageBitmap(editBitmap);
        brushView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The brush circle's centre follows the finger exactly; only the erase point below
                // is shifted.
                brushView.centerX = event.getX();
                brushView.centerY = event.getY();
                // A down starts a new stroke on the brush view; every other action, including up,
                // extends the current one.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    brushView.moveTo(event.getX(), event.getY());
                } else {
                    brushView.lineTo(event.getX(), event.getY());
                }
                // Erases offsetY pixels above the touch point rather than under the finger.
                eraseAt(event.getX(), event.getY() - brushView.offsetY);
                brushView.invalidate();
                // Returning true keeps the following move and up events coming to this listener.
                return true;
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage();
            }
        });
    }

    /**
     * Clears a circle of the brush radius at a point of the brush view (same place as the image view).
     */
    public void eraseAt(float x, float y) {
        // The image matrix maps bitmap pixels into the view's content area, so its inverse maps a
        // view point back to a pixel; padding is subtracted first because that area starts inside
        // it. Example: no padding and a matrix scaling by 0.5 turns a touch at (100, 40) into
        // pixel (200, 80) and a 30 px brush radius into 60 px.
        Matrix inverse = new Matrix();
        cutImageView.getImageMatrix().invert(inverse);
        float[] point = {x - cutImageView.getPaddingLeft(), y - cutImageView.getPaddingTop()};
        inverse.mapPoints(point);
        float radius = inverse.mapRadius(brushView.radius);
        // Drawing into editCanvas changes editBitmap in place; the invalidate below makes the view
        // show the change.
        editCanvas.drawCircle(point[0], point[1], radius, erasePaint);
        cutImageView.invalidate();
    }

    public void saveImage() {
        File dir = new File(MyApplication.externalStoragePath + "/" + "Eraserphoto");
        // The mkdirs result is ignored: if the folder still does not exist, opening the stream
        // fails and the catch shows the error toast.
        dir.mkdirs();
        // A millisecond timestamp gives each save a new file name instead of overwriting the last
        // one.
        File outputFile = new File(dir, "Photo_Video_Maker_Auto_Cut" + "_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            // PNG keeps the erased areas transparent; the quality argument has no effect for PNG.
            editBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Scanning adds the new file to the media store so galleries list it.
        MediaScannerConnection.scanFile(this, new String[]{outputFile.getAbsolutePath()}, null, null);
        // The engine now shows this one, so the next EditCropImage opens it.
        CropSession.savedFilePath = outputFile.getAbsolutePath();
        // Passes the absolute path to the GetSelectedCropImgPath handler of the engine object
        // SelectImage, after which the screen closes.
        UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedCropImgPath", outputFile.getAbsolutePath());
        finish();
    }
}
