/*
 * Draws a round two-state power button: a white disc, the open string on the right and the close
 * string on the left, each with a 100-degree arc on an inset ring, and a short bar through the
 * centre. The look depends only on paint colours. clickPower switches one half's text and arc
 * paints between the highlight and resting colours, then invalidates. onSizeChanged must run
 * before the first draw, since it sizes the rectangles onDraw uses.
 */
package com.org.tomlight.weiget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.org.tomlight.R;

public class LSLSemiCircleView extends View{
    private Paint mLeftPaint;
    private Paint mRightPaint;
    private Paint mOnTextPaint;
    private Paint mOffTextPaint;
    private Rect lineRect;
    private RectF circleRect;
    Paint mRectPaint = new Paint();
    /**
     * Only isOn and setOn touch this flag; neither onDraw nor clickPower reads it.
     */
    private boolean isOn;
    private RectF arcRect;
    private Paint mOnArcPaint;
    private Paint mOffArcPaint;

    public LSLSemiCircleView(Context context) {
        this(context,null);
    }

    public LSLSemiCircleView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LSLSemiCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mRightPaint = new Paint();
        mRightPaint.setColor(Color.WHITE);
        mRightPaint.setAntiAlias(true);

        mLeftPaint = new Paint();
        mLeftPaint.setColor(Color.WHITE);
        mLeftPaint.setAntiAlias(true);

        //弧线
        mOnArcPaint = new Paint();
        mOnArcPaint.setColor(getContext().getResources().getColor(R.color.color_f2eeed));
        mOnArcPaint.setAntiAlias(true);
        mOnArcPaint.setStyle(Paint.Style.STROKE);//空心
        mOnArcPaint.setStrokeWidth(10);

        mOffArcPaint = new Paint();
        mOffArcPaint.setColor(getContext().getResources().getColor(R.color.color_f2eeed));
        mOffArcPaint.setAntiAlias(true);
        mOffArcPaint.setStyle(Paint.Style.STROKE);//空心
        mOffArcPaint.setStrokeWidth(10);
        //文字
        mOnTextPaint = new Paint();
        mOnTextPaint.setColor(getContext().getResources().getColor(R.color.color_928076));
        mOnTextPaint.setTextSize(getContext().getResources().getDimension(R.dimen.colorpick_font_size));
        mOnTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mOnTextPaint.setStyle(Paint.Style.FILL);

        mOffTextPaint = new Paint();
        mOffTextPaint.setColor(getContext().getResources().getColor(R.color.color_928076));
        mOffTextPaint.setTextSize(getContext().getResources().getDimension(R.dimen.colorpick_font_size));
        mOffTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mOffTextPaint.setStyle(Paint.Style.FILL);

        mRectPaint.setAntiAlias(true);
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectPaint.setColor(getContext().getResources().getColor(R.color.color_f2eeed));

        isOn = false;
        circleRect = new RectF();
        arcRect = new RectF();
        lineRect = new Rect();
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The disc fills the full view bounds, so a non-square view draws an oval.
        circleRect.set(0,0,w,h);

        // The inset is taken from the width alone and applied on both axes: a 200 by 200 view
        // gives padding 20 and arcRect (20,20,180,180).
        float padding = w*0.1f;
        arcRect = new RectF(padding,padding,w-padding,h -padding);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Angles run clockwise from 3 o'clock, so 90 to 270 is the left half and 270 to 450 the
        // right. With the default fill style and useCenter false, each 180-degree arc closes along
        // the diameter and fills a half disc.
        canvas.drawArc(circleRect,90,180,false,mLeftPaint);
        canvas.drawArc(circleRect,270,180,false,mRightPaint);

        String on = getContext().getString(R.string.open);
        String off = getContext().getString(R.string.close);

        int onTextLen = (int)mOnTextPaint.measureText(on);
        // Both widths are measured with the on paint; the two paints share size and typeface, so
        // the results match.
        int offTextLen = (int)mOnTextPaint.measureText(off);

        // The on text starts left of the three-quarter point by two thirds of its width, and its
        // baseline is lowered by half its width, not its height. For a 200 by 200 view and a width
        // of 30: x = 150 - 20 = 130, y = 100 + 15 = 115.
        canvas.drawText(on,width/4f*3-onTextLen/3f*2,(height/2f)+onTextLen/2f,mOnTextPaint);
        // Reusing onTextLen for this baseline keeps both labels on one line; a 30-wide off text
        // starts at x = 50 - 10 = 40.
        canvas.drawText(off,width/4f-offTextLen/3f,(height/2f)+onTextLen/2f,mOffTextPaint);

        // The off arc spans 130 to 230 degrees, centred on 9 o'clock, and the on arc spans 310 to
        // 410, centred on 3 o'clock; their 10-pixel strokes straddle arcRect's edge.
        canvas.drawArc(arcRect, 130, 100, false, mOffArcPaint);
        canvas.drawArc(arcRect,310,100,false,mOnArcPaint);

        // A bar 10 pixels wide and 80 tall, centred in the view, divides the halves.
        lineRect.set(getWidth()/2-5,getHeight()/2-40,getWidth()/2+5,getHeight()/2+40);
        canvas.drawRect(lineRect,mRectPaint);

    }

    /**
     * on picks which half to repaint: the 开 half on the right or the 关 half on the left. highLight
     * toggles between the highlight colours and the resting colours set in init.
     */
    public void clickPower(boolean on,boolean highLight){
        if(on){//点亮开
            if(highLight){
                mOnTextPaint.setColor(getContext().getResources().getColor(R.color.color_f5ac2f));
                mOnArcPaint.setColor(getContext().getResources().getColor(R.color.color_f5ac2f));
            }else{
                mOnTextPaint.setColor(getContext().getResources().getColor(R.color.color_928076));
                mOnArcPaint.setColor(getContext().getResources().getColor(R.color.color_f2eeed));
            }
        }else {//点亮关
            if(highLight){
                mOffTextPaint.setColor(getContext().getResources().getColor(R.color.color_f5ac2f));
                mOffArcPaint.setColor(getContext().getResources().getColor(R.color.color_f5ac2f));
            }else{
                mOffTextPaint.setColor(getContext().getResources().getColor(R.color.color_928076));
                mOffArcPaint.setColor(getContext().getResources().getColor(R.color.color_f2eeed));
            }
        }

        // Only paint colours changed, so a redraw must be requested for them to show.
        invalidate();
    }
}
