package com.fenbetor.sastasundar.ui.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.DebLog;

/**
 * Touch demo. Each touch redraws the overlay image at the touch point on top of the base image.
 */
public class TestActivity extends AppBaseActivity {

    private Bitmap mainBitmap, drawBitmap;
    ImageView myImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebLog.log("TestActivity");
        setContentView(R.layout.act_image_view);

        myImageView = (ImageView) findViewById(R.id.imageView);
        myImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the event unconsumed. Unless the view itself handles
                // ACTION_DOWN, later events of the same gesture are not delivered here.
                drawImage(motionEvent.getX(), motionEvent.getY());

                return false;
            }
        });
    }

    private void drawImage(float x, float y) {
        {
            // Both bitmaps are decoded again on every touch.
            mainBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.test);//original image
            drawBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.test_lever); //second image to be drawn on top of original

            //create a new image (bitmap) the same size as the one we are altering
            Bitmap bmOverlay = Bitmap.createBitmap(
                    mainBitmap.getWidth(), mainBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawARGB(0, 0, 0, 0);

            //draw original image on to new bitmap
            canvas.drawBitmap(mainBitmap, 0, 0, null);

            //Create paint
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#FF0000"));

            //Draw the image on to the bitmap
            canvas.drawBitmap(drawBitmap, x, y, paint);

            //cover canvas onto a image view and display
            BitmapDrawable background = new BitmapDrawable(bmOverlay);
            background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
            myImageView.setImageDrawable(background);
            myImageView.invalidate();

        }
    }


}
