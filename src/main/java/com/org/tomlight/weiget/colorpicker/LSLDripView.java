/*
 * Paints one bitmap resource stretched over the view's whole measured area. init runs from every
 * constructor and creates the bitmap, points, paint and rectangle that later calls use without
 * null checks. Each measure pass stores the measured size. initPoint then sets a top-centre start
 * and a bottom-centre end, calculatePoint derives four control points from them, and the
 * destination rectangle is reset to the new bounds for onDraw.
 */
package com.org.tomlight.weiget.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.org.tomlight.R;

public class LSLDripView extends View {

    //画布宽高
    private int canvasW = 0;
    private int canvasH = 0;
    private PointF startPoint;
    //底部点
    private PointF endPoint;
    private PointF control1 ;
    private PointF control2 ;
    private PointF control3 ;
    private PointF control4 ;

    //控制波形宽度
    private  float xoff = 70;

    private   Paint waterPaint;
    Path waterPath;


    DrawFilter drawFilter;
    Bitmap bitmap;
    private Rect bitMapRect;

    public LSLDripView(Context context) {
        super(context);
        init();
    }

    public LSLDripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LSLDripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private  void init(){
        // Decoded once per view instance, at construction, rather than on each draw.
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.water);
        startPoint = new PointF();
        endPoint = new PointF();
        bitMapRect = new Rect();
        control1 = new PointF();
        control2 = new PointF();
        control3 = new PointF();
        control4 = new PointF();

        waterPath = new Path();

        waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        waterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        waterPaint.setAntiAlias(true);
        waterPaint.setColor(Color.WHITE);
        drawFilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure, since only then do getMeasuredWidth and getMeasuredHeight
        // hold this pass's result.
        canvasW = getMeasuredWidth();
        canvasH = getMeasuredHeight();

        // initPoint must run first, because calculatePoint reads xoff, startPoint and endPoint,
        // which initPoint sets. For a 100 by 200 view the controls become (-50,0), (150,0),
        // (25,200) and (75,200).
        initPoint();
        calculatePoint();

        bitMapRect.set(0,0,canvasW,canvasH);
    }

    private void initPoint(){
        xoff = canvasW;

        startPoint.x = canvasW/2f;
        startPoint.y = 0;

        endPoint.x = startPoint.x;
        endPoint.y = canvasH-0;

    }

    private void calculatePoint(){
        control1.x = startPoint.x-xoff;
        control1.y = startPoint.y;

        control2.x = startPoint.x+xoff;
        control2.y = control1.y;

        control3.x = startPoint.x-xoff/4;
        control3.y = endPoint.y-startPoint.y;

        control4.x = startPoint.x+xoff/4;
        control4.y = control3.y;

    }


    @Override
    protected void onDraw(Canvas canvas) {

        // A null source rectangle takes the whole bitmap, scaled into bitMapRect without keeping
        // its aspect ratio.
        canvas.drawBitmap(bitmap,null,bitMapRect,waterPaint);

    }
}
