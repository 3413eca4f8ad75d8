/*
 * CardView that sizes itself to a fixed aspect ratio read from XML. It fits the largest box of
 * that ratio inside the measured space, then measures its children with exact specs.
 */
package com.galretec.lyriq.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.galretec.lyriq.application.MyApplication;
import com.scalelayout.library.R;

public class ScaleCardLayout extends CardView {
    public int aspectWidth = 640;
    public int aspectHeight = 360;

    public ScaleCardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        readAttributes( context , attrs );
    }

    private void readAttributes( Context context , AttributeSet attrs ){

        // Attribute index 1 supplies the width part and index 0 the height part, each falling back
        // to MyApplication's 720x480 defaults. The 640x360 field values are therefore always
        // replaced here.
        TypedArray a = context.obtainStyledAttributes( attrs , R.styleable.ScaleCardLayout);

        aspectWidth = a.getInt( 1 , MyApplication.defaultWidth);
        aspectHeight = a.getInt( 0 , MyApplication.defaultHeight);

        a.recycle();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if( aspectHeight == aspectWidth )
            super.onMeasure( widthMeasureSpec , widthMeasureSpec );
        int width  = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Fit the aspect ratio inside the available space
        int scaledHeight = (int)( ( (float)( width * aspectHeight ) ) / aspectWidth );
        // Example with a 640x360 aspect: a width of 720 gives scaledHeight 405. Under an AT_MOST
        // 300 height the box narrows to 640*300/360 = 533 by 300, while an UNSPECIFIED height
        // keeps 720 by 405.
        if ( MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && scaledHeight > height ){
            width = (int)( ( (float)( aspectWidth * height ) ) / aspectHeight );
        }else{
            height = scaledHeight;
        }

        super.onMeasure(    MeasureSpec.makeMeasureSpec( width , MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec( height, MeasureSpec.EXACTLY));
    }
}
