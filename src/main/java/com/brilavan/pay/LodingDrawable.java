/*
 * Draws a white text label near the centre of a black canvas, with three white dots after it that
 * bob up and down, each moved by its own endlessly repeating ObjectAnimator. The constructor's
 * order matters: measuring the text fixes the label's left edge and baseline, the dots are placed
 * from those, and the animators' Y ranges come from the baseline and text height. Each animator
 * writes a dot's Y through a Property into mPointList and invalidates the drawable, so draw
 * repaints the dots at their new heights. A bounds change restarts the three animators 100 ms
 * apart.
 */
package com.brilavan.pay;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Property;
import android.view.animation.CycleInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 小米的初始化Loading动画
 */
public class LodingDrawable extends Drawable implements Animatable {

    private String mDrawText;//绘制的文字
    private int mTextWidth;//绘制的文字的宽度
    private int mTextHeight;//绘制的文字的高度
    private Paint mTextPaint;//绘制文字的画笔
    private Paint mPointPaint;//绘制点的画笔，小圆点
    private int mDrawTextLeft;//绘制文字左边距离
    private int mDrawTextBottom;//绘制文字底边距离
    private List<Point> mPointList;//绘制的点（3个）
    private List<Property<LodingDrawable, Integer>> mPropertyList;//点的动画属性（3个）
    private List<ValueAnimator> mValueAnimatorList;//动画（3个）
    /**
     * Read only while initPoint builds the dots, so changing these later does not move existing
     * dots.
     */
    private int mPointRadius = 8;//默认点的大小半径
    private int mPointDivideWidth = 30;//点之间的间隔宽度


    private static final long POINT_ANIMATION_DURATION = 800L;//点的动画时间

    /**
     * 构造方法
     * @param activity
     * @param drawText
     */
    public LodingDrawable(Activity activity, String drawText) {
        mDrawText = drawText;
        initTextPaint(activity);
        initPoint();
        initAnimator();
    }

    /**
     * 创建三个点ValueAnimator
     */
    private void initAnimator() {
        mPropertyList = new ArrayList<>();
        mPropertyList.add(createProperty(PointPosition.POINT_ONE));
        mPropertyList.add(createProperty(PointPosition.POINT_TWO));
        mPropertyList.add(createProperty(PointPosition.POINT_THREE));

        mValueAnimatorList = new ArrayList<>();
        // Each animator runs between the baseline minus 5 and minus 3 tenths of the text height,
        // using integer division. With height 60 and baseline 930 the range is 930 - 30 = 900 to
        // 930 - 18 = 912, and height 65 gives the same range because 65 / 10 is 6.
        mValueAnimatorList.add(createAnimator(PropertyValuesHolder.ofInt(mPropertyList.get(PointPosition.POINT_ONE),
                mDrawTextBottom - mTextHeight / 10 * 5,
                mDrawTextBottom - mTextHeight / 10 * 3)));
        mValueAnimatorList.add(createAnimator(PropertyValuesHolder.ofInt(mPropertyList.get(PointPosition.POINT_TWO),
                mDrawTextBottom - mTextHeight / 10 * 5,
                mDrawTextBottom - mTextHeight / 10 * 3)));
        mValueAnimatorList.add(createAnimator(PropertyValuesHolder.ofInt(mPropertyList.get(PointPosition.POINT_THREE),
                mDrawTextBottom - mTextHeight / 10 * 5,
                mDrawTextBottom - mTextHeight / 10 * 3)));
    }

    /**
     * 绘制三个点
     */
    private void initPoint() {
        mPointList = new ArrayList<>();
        // Dots start on the text baseline, 30 px apart past the text's right edge; with left 340
        // and width 300 their x values are 670, 700 and 730.
        mPointList.add(new Point(mDrawTextLeft + mTextWidth + mPointDivideWidth,
                mDrawTextBottom,
                mPointRadius));
        mPointList.add(new Point(mDrawTextLeft + mTextWidth + mPointDivideWidth * 2,
                mDrawTextBottom,
                mPointRadius));
        mPointList.add(new Point(mDrawTextLeft + mTextWidth + mPointDivideWidth * 3,
                mDrawTextBottom,
                mPointRadius));
        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setColor(Color.WHITE);
        mPointPaint.setAntiAlias(false);
        mPointPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 绘制文字的画笔实例化
     * @param activity
     */
    private void initTextPaint(Activity activity) {
        //文字画笔
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(70);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeWidth(7);
        mTextPaint.setStrokeCap(Paint.Cap.ROUND);
        measureText(activity);
    }

    /**
     * 测量文字并计算绘制的初始位置
     * @param activity
     */
    private void measureText(Activity activity) {
        Rect rect = new Rect();
        mTextPaint.getTextBounds(mDrawText, 0, mDrawText.length(), rect);
        mTextWidth = rect.width();
        mTextHeight = rect.height();
        // Centres the text horizontally, then shifts it 50 px left; a 1080 px wide screen and 300
        // px wide text give 540 - 150 - 50 = 340.
        mDrawTextLeft = UiHelper.getScreenWidth(activity) / 2 - mTextWidth / 2 - 50;
        // The baseline sits half the text height above the screen's middle; 1920 px high and 60 px
        // tall text give 960 - 30 = 930.
        mDrawTextBottom = UiHelper.getScreenHeight(activity) / 2 - mTextHeight / 2;
    }

    /**
     * 三个点的移动Y位置
     *
     * @param pointY
     */
    private void setPointY(int pointY, @PointPosition int position) {
        // Out-of-range positions are ignored here and read as 0 by getPointY, so the Property
        // never throws on a missing or short list.
        if (mPointList == null || mPointList.size() <= position) {
            return;
        }
        mPointList.get(position).setY(pointY);
    }

    private int getPointY(@PointPosition int position) {
        if (mPointList == null || mPointList.size() <= position) {
            return 0;
        }
        return mPointList.get(position).getY();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);//先清除以前的文字，要不然会重叠
        //绘制文字
        canvas.drawText(mDrawText, mDrawTextLeft, mDrawTextBottom, mTextPaint);
        //绘制点
        for (Point point : mPointList) {
            canvas.drawCircle(point.getX(), point.getY(),
                    point.getRadius(), mPointPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter reach only the text paint; the dots keep mPointPaint's white.
        mTextPaint.setAlpha(alpha); //透明值(0-255)
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mTextPaint.setColorFilter(colorFilter); //设置画笔的颜色过滤器
    }


    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /*************** 动画及它的构造器 **************/
    @Override
    public void start() {
        if (mValueAnimatorList != null) {
            for (ValueAnimator valueAnimator : mValueAnimatorList) {
                valueAnimator.start();
            }
        }
    }

    @Override
    public void stop() {
        if (mValueAnimatorList != null) {
            for (ValueAnimator valueAnimator : mValueAnimatorList) {
                valueAnimator.end();
            }
        }
    }

    @Override
    public boolean isRunning() {
        // Checks only the first animator, which start and startAnimatorValue always start first.
        return (mValueAnimatorList != null && mValueAnimatorList.get(0).isRunning());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Running animators are ended before the staggered restart, so each one begins a fresh
        // cycle.
        if (isRunning()) {
            stop();
        }
        startAnimatorValue();
    }

    /**
     * 开启动画
     */
    private void startAnimatorValue() {
        if (mValueAnimatorList == null) {
            return;
        }
        // Posting to the main looper runs the starts on the UI thread whichever thread changed the
        // bounds; delays are 0, 100 and 200 ms for indices 0 to 2, which staggers the dots.
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < mValueAnimatorList.size(); i++) {
            final int index = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mValueAnimatorList.get(index).start();
                }
            }, i * 100);
        }
    }


    /**
     * 点坐标动画
     * @param propertyValuesHolder
     */
    private ObjectAnimator createAnimator(PropertyValuesHolder propertyValuesHolder) {
        ObjectAnimator pointAnimator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolder);
        pointAnimator.setDuration(POINT_ANIMATION_DURATION);

        pointAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The Property has already written the new value into a point, so invalidating
                // makes draw show it.
                invalidateSelf();
            }
        });
        // One sine cycle per 800 ms moves the fraction from 0 up to 1, through 0 down to -1 and
        // back to 0. With values 900 and 912, the dot swings between 888 and 912 and ends each
        // cycle at 900.
        pointAnimator.setInterpolator(new CycleInterpolator(1f));
        pointAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Calls this drawable's start(), which starts whichever animators are already in
        // mValueAnimatorList; during initAnimator the first two get started as the second and
        // third are built.
        start();
        return pointAnimator;
    }

    /**
     * 点圆心的Y轴坐标。计算属性
     *
     * @return
     */
    private Property<LodingDrawable, Integer> createProperty(final int position) {
        // Despite the "radius" label, set and get read and write the Y of the dot at position.
        return new Property<LodingDrawable, Integer>(Integer.class, "radius") {
            @Override
            public void set(LodingDrawable object, Integer value) {
                object.setPointY(value, position);
            }

            @Override
            public Integer get(LodingDrawable object) {
                return object.getPointY(position);
            }
        };
    }

    /**
     * 点的位置
     */
    private @interface PointPosition {
        /**
         * Indices into mPointList and mPropertyList, which are both filled in this same order.
         */
        int POINT_ONE = 0;//第一个点
        int POINT_TWO = 1;//第二个点
        int POINT_THREE = 2;//第三个点
    }

    /**
     * 绘制点的对象
     */
    private class Point {
        private int x;
        private int y;
        private int radius;

        public Point(int x, int y, int radius) {
            this.x = x;
            this.y = y;
            this.radius = radius;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }
    }
}
