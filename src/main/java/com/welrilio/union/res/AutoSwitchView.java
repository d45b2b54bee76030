/*
 * Draws a pill-shaped on/off switch whose state is the "is_auto_login" flag in the "user"
 * preferences, read once in the constructor. A click starts an Animator that moves the green fill
 * width scrollDistance toward 0 or the full width. The Animator reposts itself until the fill
 * snaps to the end, then flips isOpen and saves the new value. onMeasure captures the size, and
 * onDraw paints the gray track, the green fill and the white knob from width, height and
 * scrollDistance.
 */
package com.welrilio.union.res;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AutoSwitchView extends View implements View.OnClickListener{
    private Paint bgPaint;//静态设置
    private RectF bgRect;//静态设置
    private RectF animateRect;//动态变化
    private SharedPreferences sp;
    /**
     * space is the inset in pixels between the track edge and the knob; width and height are only
     * known after onMeasure has run.
     */
    int width,height,space=10;
    private Boolean isRunning;//动画是否在执行 避免重复开启动画
    private Boolean isOpen;//是否是打开状态
    /**
     * Width in pixels of the green fill: 0 when closed, width when open, and in between while
     * animating.
     */
    int scrollDistance = 0;//动画执行过程中的可变值

    public Boolean getIsOpen() {
        return isOpen;
    }

    public AutoSwitchView(Context context) {
        this(context,null);
    }
    public AutoSwitchView(Context context, AttributeSet attributeSet){
        this(context,attributeSet,0);
    }
    public AutoSwitchView(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
        bgRect = new RectF();
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        animateRect = new RectF();
        this.setOnClickListener(this);
        sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // A missing key reads as true, so the switch starts open until it has been turned off
        // once.
        isOpen = sp.getBoolean("is_auto_login", true);
        isRunning = false;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        if (isOpen){
            scrollDistance = width;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,widthMode);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,heightMode);
        setMeasuredDimension(widthMeasureSpec,heightMeasureSpec);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bgRect.set(0,0,width,height);
        bgPaint.setColor(Color.GRAY);
        canvas.drawRoundRect(bgRect,height/2,height/2,bgPaint);
        // Knob radius: height 60 with space 10 gives (60-20)/2 = 20.
        int circleRadius = (height-2*space)/2;
        if (scrollDistance!=0){
            animateRect.set(0,0,scrollDistance,height);
            bgPaint.setColor(Color.parseColor("#2BCF9E"));
            canvas.drawRoundRect(animateRect,height/2,height/2,bgPaint);
        }
        bgPaint.setColor(Color.parseColor("#FFFFFF"));
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgPaint.setStrokeWidth(3);
        int knobOffset = 0;
        // The knob stays at the left until the fill passes it. With radius 20 and width 120,
        // scrollDistance 120 gives knobOffset = 60, which puts the knob 10 px from the right edge.
        if (scrollDistance-(2*circleRadius-space)>circleRadius+space){
            knobOffset = scrollDistance-(2*circleRadius+space*2);
        }
        canvas.drawCircle(knobOffset+space+circleRadius,space+circleRadius,circleRadius,bgPaint);
    }
    private class Animator implements Runnable{
        /**
         * Step in pixels; each frame divides it by 0.9, so moves grow about 11 percent per frame:
         * 5, 5.56, 6.17 and so on. Adding it to the int scrollDistance truncates each new value.
         */
        float acc = 5;//加速度
        public void start(){
            post(this);
        }
        @Override
        public void run() {
            isRunning = true;
            if (isOpen){
                scrollDistance-=acc;
                acc/=0.9;
                // Snaps shut once the fill is within a tenth of the width; with width 120 that is
                // at 12 pixels or less.
                if (scrollDistance<=width/10){
                    scrollDistance = 0;
                    isRunning = false;
                    isOpen = false;
                    change(false);
                }
            }else {
                scrollDistance+=acc;
                acc/=0.9;
                // With width 120 the switch snaps fully open at 108 pixels or more.
                if (scrollDistance>=width-width/10){
                    scrollDistance = width;
                    isRunning = false;
                    isOpen = true;
                    change(true);
                }
            }
            // Each step redraws, then reposts itself to the view's message queue until isRunning
            // is cleared at the end.
            invalidate();
            if (isRunning){
                start();
            }
        }
    }


    @Override
    public void onClick(View view) {
        // A click while an animation is running is ignored.
        if (!isRunning){
            AutoSwitchView.Animator animator = new AutoSwitchView.Animator();
            animator.start();
        }
    }
    private void change(Boolean isAutoLogin) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_auto_login", isAutoLogin);
        editor.apply();
    }
}
