/*
 * Lays out children like a RelativeLayout but gives itself a height 1.2 times the width its parent
 * offers, so it ends up taller than wide.
 */
package com.org.tomlight.weiget.SquareLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends  RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获得前一个传进来的widthMeasureSpec的宽度数值
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // 高度固定为宽度的1.2倍
        int height = (int) (width * 1.2);
        // EXACTLY pins this height for the layout and its children; a width of 333 gives 399.6,
        // which the cast truncates to 399.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
