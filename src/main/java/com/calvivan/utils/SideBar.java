/*
 * A vertical letter index that draws its entries evenly over the view's height minus a dp margin,
 * starting TOP_MARGIN dp from the top. A touch maps its Y position to an entry, paints that entry
 * blue and passes its string to the listener. onSizeChanged sets the spacing that drawing and
 * touch mapping rely on.
 */
package com.calvivan.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public class SideBar extends View {

    /**
     * Top and bottom margins combined, in dp, subtracted from the height. TOP_MARGIN is the offset
     * from the top edge.
     */
    private final int TOTAL_MARGIN = 160;
    private final int TOP_MARGIN = 80;
    private Context mContext;
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private int singleHeight;
    /**
     * Highlighted entry, -1 until the first touch. It is not reset on ACTION_UP, so the last entry
     * stays blue.
     */
    private int position = -1;
    private String defaultLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private List<String> letterList = Arrays.asList(defaultLetters.split(""));


    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        //设置文字颜色
        mPaint.setColor(Color.BLACK);
        //设置文字大小
        mPaint.setTextSize(DeviceUtils.dpToPixel(mContext, 15));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //获取侧边bar的高度和宽度
        mHeight = (int) (h - DeviceUtils.dpToPixel(mContext, TOTAL_MARGIN));
        mWidth = w;
        //平均一个字母所占的高度
        singleHeight = mHeight / letterList.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制索引字母
        for (int index = 0; index < letterList.size(); index++) {
            if (index == position) {
                mPaint.setColor(Color.BLUE);
            } else {
                mPaint.setColor(Color.BLACK);
            }
            String str = letterList.get(index);
            //measureText 获取文本宽度  (宽度 - 文本宽度)/2 将位置移动到中间
            float xPos = (mWidth - mPaint.measureText(str)) / 2;
            // Baselines sit one slot below each slot's top, so entry 0 is drawn at singleHeight
            // plus the top margin.
            canvas.drawText(str, xPos, singleHeight * (index + 1) + DeviceUtils.dpToPixel(mContext, TOP_MARGIN), mPaint);
        }
    }

    public void setIndexStr(List<String> list) {
        letterList = list;
        // Uses the current mHeight, which stays 0 before the first size change, so the spacing is
        // 0 until onSizeChanged recomputes it.
        singleHeight = mHeight / letterList.size();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 抬起状态之外，移动或按下，显示其他的，重绘
        if (event.getAction() != MotionEvent.ACTION_UP) {
            // Example: mHeight=680, 20 entries, top margin 160px, y=500 gives (340/680)*20=10.
            // Values above or below the range are clamped to the first or last entry.
            position = (int) ((event.getY() - DeviceUtils.dpToPixel(mContext, TOP_MARGIN)) / mHeight * letterList.size());
            if (position < 0) {
                position = 0;
            } else if (position >= letterList.size()) {
                position = letterList.size() - 1;
            }
            if (listener != null) {
                listener.indexChanged(letterList.get(position));
            }
            invalidate();
        } else {
            invalidate();
        }
        // Consuming every event keeps move events arriving for the whole drag.
        return true;
    }

    private indexChangeListener listener;

    public interface indexChangeListener {
        void indexChanged(String index);
    }

    public void setIndexChangeListener(indexChangeListener listener) {
        this.listener = listener;
    }
}
