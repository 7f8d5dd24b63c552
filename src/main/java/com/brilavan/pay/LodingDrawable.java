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
    private Paint mTextPain;//绘制文字的画笔
    private Paint mPointPain;//绘制点的画笔，小圆点
    private int mDrawTextLeft;//绘制文字左边距离
    private int mDrawTextBottom;//绘制文字底边距离
    private List<Point> mPointList;//绘制的点（3个）
    private List<Property<LodingDrawable, Integer>> mPropertyList;//点的动画属性（3个）
    private List<ValueAnimator> mValueAnimatorList;//动画（3个）
    private int mPointRadio = 8;//默认点的大小半径
    private int mPointDivideWidth = 30;//点之间的间隔宽度


    private static final long POINT_ANIMATION_DURATION = 800L;//点的动画时间

    /**
     * 构造方法
     * @param ac
     * @param drawText
     */
    public LodingDrawable(Activity ac, String drawText) {
        mDrawText = drawText;
        initTextPain(ac);
        initPoint();
        initAnimator();
    }

    /**
     * 创建三个点ValueAnimator
     */
    private void initAnimator() {
        mPropertyList = new ArrayList<>();
        mPropertyList.add(createProperty(PointPosition.POINT_ONE));
        mPropertyList.add(createProperty(PointPosition.POINT_TOW));
        mPropertyList.add(createProperty(PointPosition.POINT_THERE));

        mValueAnimatorList = new ArrayList<>();
        mValueAnimatorList.add(createAnimator(PropertyValuesHolder.ofInt(mPropertyList.get(PointPosition.POINT_ONE),
                mDrawTextBottom - mTextHeight / 10 * 5,
                mDrawTextBottom - mTextHeight / 10 * 3)));
        mValueAnimatorList.add(createAnimator(PropertyValuesHolder.ofInt(mPropertyList.get(PointPosition.POINT_TOW),
                mDrawTextBottom - mTextHeight / 10 * 5,
                mDrawTextBottom - mTextHeight / 10 * 3)));
        mValueAnimatorList.add(createAnimator(PropertyValuesHolder.ofInt(mPropertyList.get(PointPosition.POINT_THERE),
                mDrawTextBottom - mTextHeight / 10 * 5,
                mDrawTextBottom - mTextHeight / 10 * 3)));
    }

    /**
     * 绘制三个点
     */
    private void initPoint() {
        mPointList = new ArrayList<>();
        mPointList.add(new Point(mDrawTextLeft + mTextWidth + mPointDivideWidth,
                mDrawTextBottom,
                mPointRadio));
        mPointList.add(new Point(mDrawTextLeft + mTextWidth + mPointDivideWidth * 2,
                mDrawTextBottom,
                mPointRadio));
        mPointList.add(new Point(mDrawTextLeft + mTextWidth + mPointDivideWidth * 3,
                mDrawTextBottom,
                mPointRadio));
        mPointPain = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPain.setStyle(Paint.Style.FILL);
        mPointPain.setColor(Color.WHITE);
        mPointPain.setAntiAlias(false);
        mPointPain.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 绘制文字的画笔实例化
     * @param ac
     */
    private void initTextPain(Activity ac) {
        //文字画笔
        mTextPain = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPain.setTextSize(70);
        mTextPain.setStyle(Paint.Style.FILL);
        mTextPain.setColor(Color.WHITE);
        mTextPain.setAntiAlias(true);
        mTextPain.setStrokeWidth(7);
        mTextPain.setStrokeCap(Paint.Cap.ROUND);
        measureText(ac);
    }

    /**
     * 测量文字并计算绘制的初始位置
     * @param ac
     */
    private void measureText(Activity ac) {
        Rect rect = new Rect();
        mTextPain.getTextBounds(mDrawText, 0, mDrawText.length(), rect);
        mTextWidth = rect.width();
        mTextHeight = rect.height();
        mDrawTextLeft = UiHelper.getScreenWidth(ac) / 2 - mTextWidth / 2 - 50;
        mDrawTextBottom = UiHelper.getScreenHeight(ac) / 2 - mTextHeight / 2;
    }

    /**
     * 三个点的移动Y位置
     *
     * @param pointOneY
     */
    private void setPointOneY(int pointOneY, @PointPosition int position) {
        if (mPointList == null || mPointList.size() <= position) {
            return;
        }
        mPointList.get(position).setY(pointOneY);
    }

    private int getPointOneY(@PointPosition int position) {
        if (mPointList == null || mPointList.size() <= position) {
            return 0;
        }
        return mPointList.get(position).getY();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);//先清除以前的文字，要不然会重叠
        //绘制文字
        canvas.drawText(mDrawText, mDrawTextLeft, mDrawTextBottom, mTextPain);
        //绘制点
        for (Point point : mPointList) {
            canvas.drawCircle(point.getX(), point.getY(),
                    point.getRadio(), mPointPain);
        }
    }

    @Override
    public void setAlpha(int i) {
        mTextPain.setAlpha(i); //透明值(0-255)
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mTextPain.setColorFilter(colorFilter); //设置画笔的颜色过滤器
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
        return (mValueAnimatorList != null && mValueAnimatorList.get(0).isRunning());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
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
                invalidateSelf();
            }
        });
        pointAnimator.setInterpolator(new CycleInterpolator(1f));
        pointAnimator.setRepeatCount(-1);
        start();
        return pointAnimator;
    }

    /**
     * 点圆心的Y轴坐标。计算属性
     *
     * @return
     */
    private Property<LodingDrawable, Integer> createProperty(final int position) {
        return new Property<LodingDrawable, Integer>(Integer.class, "radius") {
            @Override
            public void set(LodingDrawable object, Integer value) {
                object.setPointOneY(value, position);
            }

            @Override
            public Integer get(LodingDrawable object) {
                return object.getPointOneY(position);
            }
        };
    }

    /**
     * 点的位置
     */
    private @interface PointPosition {
        int POINT_ONE = 0;//第一个点
        int POINT_TOW = 1;//第二个点
        int POINT_THERE = 2;//第三个点
    }

    /**
     * 绘制点的对象
     */
    private class Point {
        private int x;
        private int y;
        private int radio;

        public Point(int x, int y, int radio) {
            this.x = x;
            this.y = y;
            this.radio = radio;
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

        public int getRadio() {
            return radio;
        }

        public void setRadio(int radio) {
            this.radio = radio;
        }
    }
}
