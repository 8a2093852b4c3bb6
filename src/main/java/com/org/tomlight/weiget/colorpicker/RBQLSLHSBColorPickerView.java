/*
 * Draws a hue ring as a sweep gradient around its measured centre and positions two children over
 * it, found by id in onLayout: a two-halved power button in the middle and a drip marker that
 * rides the ring. onMeasure fixes the centre. onDraw sizes the ring and, on its first run only,
 * places the marker and applies any colour queued by updateRGBColor. Dragging turns the finger's
 * angle into a colour, moves the marker and reports new colours to the listener. A press and
 * release on the button highlights a half and reports a power click.
 */
package com.org.tomlight.weiget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.org.tomlight.R;

public class RBQLSLHSBColorPickerView extends RelativeLayout{

    private static final String TAG = "ColorPickerView";
    /**
     * Seven opaque stops, with red at both ends, close the ring without a seam and split it into
     * six 60-degree segments; fromColor2Degree relies on each stop being a pure primary or a
     * two-primary mix.
     */
    private int[] mCircleColors = { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00,0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000 };
    private Paint mDiskPaint;
    private float mDiskPaintWidth;
    private RBQLSLHSBColorPickerViewListener mListener;
    private float markPointX;
    private float markPointY;
    /**
     * Radius of the circle that the marker's centre follows, set in onDraw.
     */
    private float outerRadiusEdge;
    /**
     * Starts at 0, which no interpolated colour equals because every stop is fully opaque, so the
     * first colour picked is always reported.
     */
    private int lastColor;
    /**
     * Set only on first placement or when a touch moves the marker; updateRGBColor leaves it
     * unchanged.
     */
    private int mSelectedRGBColor;
    //点亮按钮
    private LSLSemiCircleView semiCircleView;
    //水滴按钮
    private LSLDripView waterView;
    private float circleX;
    private float circleY;
    //色盘的渐变
    private SweepGradient shader;
    //色环内边距
    private int padding = 0;
    private boolean isPressSemiCircleView = false;
    //水滴是否已摆放，摆放后重绘不再移动它
    private boolean isWaterLocated = false;
    //首次绘制前设置的颜色，首次绘制时再摆放水滴
    private Integer initRGBColor;

    public RBQLSLHSBColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RBQLSLHSBColorPickerView(Context context) {
        this(context,null);
    }

    public RBQLSLHSBColorPickerView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void init(){
        mDiskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDiskPaint.setStyle(Paint.Style.STROKE);
        // A ViewGroup skips onDraw unless told otherwise, and the ring is drawn there.
        setWillNotDraw(false);
        padding = (int)getContext().getResources().getDimension(R.dimen.colorpick_padding);
    }

    public int getSelectedRGBColor() {
        return mSelectedRGBColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int x = getWidth() - paddingLeft - paddingRight;
        int y = getHeight() - paddingTop - paddingBottom;
        // For a 500 by 500 view with no view padding and padding 20: outerRadius 250,
        // outerRadiusEdge 230, stroke 83.3. The stroke is centred on radius 188.3 and covers 146.7
        // to 230, so the marker centre sits on the ring's outer edge.
        float outerRadius = Math.min(x, y) / 2f;
        outerRadiusEdge = outerRadius - padding;
        mDiskPaintWidth = outerRadius / 3f;
        mDiskPaint.setStrokeWidth(mDiskPaintWidth);

        // The gradient starts at 3 o'clock and runs clockwise with evenly spaced stops: red at 3,
        // yellow at 5, green at 7, cyan at 9, blue at 11 and magenta at 1 o'clock.
        shader = new SweepGradient(circleX, circleY, mCircleColors, null);
        mDiskPaint.setShader(shader);
        canvas.drawCircle(circleX, circleY, outerRadius - mDiskPaintWidth / 2-padding, mDiskPaint);
        //初始化水滴的位置，只在首次绘制时摆放，之后保持用户或调用者选中的位置
        if(!isWaterLocated){
            // The start point lies right of the centre and padding below it, so the marker first
            // lands at or just below 3 o'clock, on red. isWaterLocated is already true when a
            // queued colour is applied, so updateRGBColor moves the marker instead of queueing
            // again.
            updateWaterViewLocation(getWidth(), getHeight()/2f+padding);
            if(initRGBColor != null){
                updateRGBColor(initRGBColor);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        double distance = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                //判断是否点击到色环里面
                distance = Math.sqrt(Math.pow(x - circleX, 2) + Math.pow(y - circleY, 2));
                Log.d(TAG, "distance:" + distance+",radio:" + getWidth()/ 2);
                // A press farther than half the width from the centre returns false, so the rest
                // of that gesture isn't delivered here. Every other press is accepted, including
                // one between the button and the ring.
                if (distance > getWidth()/2f) {
                    return false;
                }else if(distance < semiCircleView.getWidth()/2f){//点在中间按钮中
                    if(x > circleX){//右边
                        semiCircleView.clickPower(true,true);
                    }else{//左边
                        semiCircleView.clickPower(false,true);
                    }
                    isPressSemiCircleView = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                // Moves go to moved even when the press began on the button, so sliding off it
                // onto the ring still picks colours.
                moved(x, y, true);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "ACTION_UP:" + isPressSemiCircleView);
                x = event.getX();
                y = event.getY();
                distance = Math.sqrt(Math.pow(x - circleX, 2) + Math.pow(y - circleY, 2));
                // Only a press that began on the button counts as a power click.
                if(isPressSemiCircleView && distance < semiCircleView.getWidth()/2f){//点在中间按钮中
                    if(x > circleX){//右边
                        semiCircleView.clickPower(true,false);
                        if(mListener  != null){
                            mListener.onPowerClick(true);
                        }
                    }else{//左边
                        semiCircleView.clickPower(false,false);
                        if(mListener  != null){
                            mListener.onPowerClick(false);
                        }
                    }

                }else{
                    moved(x, y, true);
                }

                // Both halves are reset because the release can land on the other half from the
                // press.
                if(isPressSemiCircleView){
                    semiCircleView.clickPower(false,false);
                    semiCircleView.clickPower(true,false);
                    isPressSemiCircleView = false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "ACTION_CANCEL:" + isPressSemiCircleView);
                if(isPressSemiCircleView){
                    semiCircleView.clickPower(false,false);
                    semiCircleView.clickPower(true,false);
                    isPressSemiCircleView = false;
                }
                break;
            default:
                break;
        }
        return true;
    }



    /**
     * The angle is clockwise from 12 o'clock because atan2 gets the rightward offset first and the
     * upward one second. A point right of the centre gives 90 and one below gives 180, while one
     * to the left gives -90, which +360 and %360 turn into 270. The marker goes on outerRadiusEdge
     * in that direction, however far the point is.
     */
    private void updateWaterViewLocation(float tempCircleX,float tempCircleY){
        // 根据触摸位置计算角度
        float touchPointToDegree = (float) (Math.toDegrees(Math
                .atan2(tempCircleX - circleX, circleY - tempCircleY)) + 360) % 360;
        if (touchPointToDegree < 0) {
            touchPointToDegree = (float) (2 * Math.PI + touchPointToDegree);
        }
        // Subtracting PI/2 converts that angle into the canvas angle from 3 o'clock, where cos and
        // sin give the offset.
        markPointX = (float) (circleX + outerRadiusEdge
                * Math.cos(Math.atan2(tempCircleX - circleX, circleY
                - tempCircleY) - Math.PI / 2));
        markPointY = (float) (circleY + outerRadiusEdge
                * Math.sin(Math.atan2(tempCircleX - circleX, circleY
                - tempCircleY) - Math.PI / 2));
        waterView.setPivotX(waterView.getWidth() / 2f);
        waterView.setPivotY(waterView.getHeight() / 2f);
        // The drip stays upright at 12 o'clock and is turned 90 degrees at 3 o'clock; the centred
        // pivot makes it turn in place.
        waterView.setRotation(touchPointToDegree);
        waterView.setX(markPointX - waterView.getWidth() / 2f);
        waterView.setY(markPointY - waterView.getHeight() / 2f);

        int rgb = interpCircleColor(mCircleColors, touchPointToDegree);
        int red = Color.red(rgb);
        int green = Color.green(rgb);
        int blue = Color.blue(rgb);
        mSelectedRGBColor = Color.rgb(red, green, blue);
        isWaterLocated = true;
    }

    /**
     * Only a point farther from the centre than outerRadiusEdge - mDiskPaintWidth moves the
     * marker, with no outer limit; that bound is 146.7, the ring's inner edge, in the 500-pixel
     * example.
     */
    private void moved(float x, float y, boolean called) {
        // 计算手指和圆心的距离
        double distance = Math.sqrt(Math.pow(x - circleX, 2) + Math.pow(y - circleY, 2));

        // 如果距离大于色环内圈半径，那么触发颜色改变
        if (distance > outerRadiusEdge - mDiskPaintWidth) {
            updateWaterViewLocation(x,y);
            if (called) {
                // 根据触摸位置计算角度
                float degree = (float) (Math.toDegrees(Math.atan2(x
                        - circleX, circleY - y)) + 360) % 360;
                if (degree < 0) {
                    degree = (float) (2 * Math.PI + degree);
                }
                // 拿到该角度下颜色，并且选中
                int color = interpCircleColor(mCircleColors, degree);
                // The listener hears only changes, so small moves that round to the same colour
                // send nothing.
                if (lastColor != color) {
                    // 需要更新选中颜色
                    lastColor = color;
                    int red = Color.red(color);
                    int green = Color.green(color);
                    int blue = Color.blue(color);
                    if(mListener != null){
                        mListener.onColorChange(red,green,blue);
                    }

                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        semiCircleView = findViewById(R.id.LSLSemiCircleView);
        waterView = findViewById(R.id.LSLDripView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // An AT_MOST side gets 500 pixels rather than the offered maximum; other modes keep what
        // super.onMeasure set.
        if(widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST){
            setMeasuredDimension(500,500);//使用默认长度
        }else if(widthSpecMode == MeasureSpec.AT_MOST){
            setMeasuredDimension(500,heightSpecSize);//使用heightSpecSize
        }else if(heightSpecMode == MeasureSpec.AT_MOST){
            setMeasuredDimension(widthSpecSize,500);//使用widthSpecSize
        }
        // 获得内容宽
        int w = this.getMeasuredWidth();
        // 获得内容高
        int h1 = this.getMeasuredHeight();

        circleX = w/2.0f;
        circleY = h1/2.0f;
    }



    /**
     * 两色之间计算
     *
     * @param sc 开始
     * @param ec 结束
     * @param fr 0.x --1
     * @return 当前色值
     */
    private int ave(int sc, int ec, float fr) {
        // A linear step rounded to an int: from 0 to 255 at 0.5 it gives 0 + round(127.5) = 128.
        return sc + Math.round(fr * (ec - sc));
    }


    /**
     * 此处通过角度算出对应的颜色
     *
     * @param colors
     * @param unit
     * @return
     */
    private int interpCircleColor(int[] colors, float unit) {
        // Touch angles start at 12 o'clock but the gradient starts at 3 o'clock, so 90 is
        // subtracted and negatives are wrapped. An angle of 90 maps to 0, red, and 0 maps to 270,
        // halfway from blue to magenta.
        float subUnit = unit - 90;
        if(subUnit < 0){
            subUnit = 360 + subUnit;
        }
        // Angle 120 gives subUnit 30, temp 0.5 and r 0, so half of red-to-yellow: (255,128,0). For
        // angles from 0 up to 360, r stays between 0 and 5, so r + 1 indexes one of the seven
        // stops.
        float temp = subUnit * (colors.length - 1) / 360f;
        int r = (int) temp;

        int p0 = colors[r];
        int p1 = colors[r + 1];
        unit = temp- r;
        int a = ave(Color.alpha(p0), Color.alpha(p1), unit);
        int red = ave(Color.red(p0), Color.red(p1), unit);
        int green = ave(Color.green(p0), Color.green(p1), unit);
        int blue = ave(Color.blue(p0), Color.blue(p1), unit);
        return Color.argb(a, red, green, blue);
    }

    private float fromColor2Degree(int color){
        int degreeStep = 360 / (mCircleColors.length - 1);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // 下标与颜色字节位置对应：0蓝，1绿，2红
        int[] temp = new int[]{blue,green,red};

        int max = findMax(blue,green,red); //0,1,2
        int min = findMin(blue,green,red); //0,1,2
        int mid = 3 - max - min; //0，1，2

        // 0xFF000000 equals -0x1000000 as an int, so this yields the opaque pure primary for the
        // strongest channel; max 2 gives 0xFFFF0000.
        int maxColor = (0xFF << 8 * max) - 0x1000000;

        // max equals min only when all three channels are equal, and 90 is the angle
        // interpCircleColor turns into red.
        if(max == min){
            // 灰色
            return 90;// red position
        }else{
            int maxColorPosition = 0;
            int midColorPosition = 0;
            // Only the closing duplicate red is excluded, so red always matches index 0 and
            // magenta is found at index 5.
            for (int i = 0; i < mCircleColors.length - 1; i++){
                if((mCircleColors[i] - maxColor) == 0){
                    maxColorPosition = i;
                }

                if((mCircleColors[i] - maxColor) == (0xFF <<  8 * mid)){
                    midColorPosition = i;
                }
            }
            // (255,128,0) has red at index 0 and yellow at index 1, so the factor is 30 and 0 + 30
            // + 90 = 120. For (255,0,128) the mix is magenta at index 5, not next, so 0 - 30 + 90
            // = 60.
            int factor = (int)((float)temp[mid] / 255 * degreeStep);
            float degree;
            // The middle colour either follows the strongest one on the ring (wrapping from magenta
            // back to red) or precedes it.
            if((maxColorPosition + 1) % (mCircleColors.length - 1) == midColorPosition){
                degree = degreeStep * maxColorPosition + factor + 90;
            }else{
                degree = degreeStep * maxColorPosition - factor + 90;
            }
            // (200,0,255) gives 240 + 47 + 90 = 377, wrapped to 17.
            if(degree > 360){
                degree  = degree - 360;
            }
            return degree;
        }
    }


    /**
     * Ties fall to later branches: blue wins only when strictly largest and green only when above
     * red, so equal red and green return 2.
     */
    private int findMax(int blue,int green,int red){
        if(blue > green && blue > red ){//蓝色最大
            return 0;
        }if(green > red){//绿色最大
            return 1;
        }else{//红色最大
            return 2;
        }
    }

    private int findMin(int blue,int green,int red){
        if(blue < green && blue < red ){//蓝色最小
            return 0;
        }if(green < red){//绿色最小
            return 1;
        }else{//红色最小
            return 2;
        }
    }


    /**
     * Moves the marker only; mSelectedRGBColor and the listener are not updated. Before the first
     * draw the colour is kept and the marker placed at that draw.
     */
    public void updateRGBColor(int rgb){
        if(!isWaterLocated){
            initRGBColor = rgb;
            return;
        }
        float deg = fromColor2Degree(rgb);
        waterView.setPivotX(waterView.getWidth() / 2f);
        waterView.setPivotY(waterView.getHeight() / 2f);
        waterView.setRotation(deg);
        // deg is clockwise from 12 o'clock, so deg 90 puts the marker at (circleX +
        // outerRadiusEdge, circleY).
        markPointX = (float) (circleX + outerRadiusEdge * Math.sin(deg*Math.PI/180));
        markPointY = (float) (circleY - outerRadiusEdge * Math.cos(deg*Math.PI/180));
        waterView.setX(markPointX - waterView.getWidth() / 2f);
        waterView.setY(markPointY - waterView.getHeight() / 2f);
    }

    /**
     * onColorChange gets channels from 0 to 255 during a drag; onPowerClick gets true for a
     * release on the right half and false for the left.
     */
    public  interface RBQLSLHSBColorPickerViewListener{
        public void onColorChange(int red, int green, int blue);
        public void onPowerClick(boolean isOn);

    }

    public RBQLSLHSBColorPickerViewListener getmListener() {
        return mListener;
    }

    public void setmListener(RBQLSLHSBColorPickerViewListener mListener) {
        this.mListener = mListener;
    }
}
