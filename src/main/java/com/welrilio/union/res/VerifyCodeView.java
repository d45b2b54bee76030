/*
 * An EditText that draws its input as codeLength underlined cells instead of the usual text box.
 * It limits the text to codeLength characters and hides the soft keyboard once that many are
 * entered. onMeasure splits the width into cells and gaps, and onDraw colours each underline by
 * whether its cell is filled and places each character above its cell.
 */
package com.welrilio.union.res;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class VerifyCodeView extends EditText {
    private int codeWidth;//表格的大小
    private int codeHeight;
    private int codeMargin;//文本间的距离
    private Paint paint;
    public int getCodeLength() {
        return codeLength;
    }
    /**
     * The constructor's length filter and the cell layout both read this value.
     */
    private int codeLength = 4;//显示验证码的位数

    public VerifyCodeView(Context context) {
        this(context,null);
    }
    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }
    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //验证码最多输入位数为codeLength;
        setMaxLength(codeLength);
        //不允许长按，避免出现文本选择器
        this.setLongClickable(false);
        //去掉EditText的背景色
        this.setBackgroundColor(Color.TRANSPARENT);
        //不允许显示光标
        this.setCursorVisible(false);
        //不使用全屏输入界面
        this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //每个表格的宽度、高度
        codeWidth = width / (codeLength*2-1);
        codeMargin = codeWidth;
        codeHeight = height;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthMode);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightMode);
        setMeasuredDimension(widthMeasureSpec,heightMeasureSpec);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the EditText's own text and cursor are not painted; only
        // the lines and characters drawn here appear.
        int x,y;
        x = codeWidth;
        y = codeHeight;
        //设置表格
        int saveValue = canvas.getSaveCount();
        canvas.save();
        for(int i=0;i<codeLength;i++){
            // Cell i counts as filled when at least i+1 characters have been entered.
            if(getEditableText().length()>i){
                //画已输入格
                paint.setColor(Color.parseColor("#2BCF9E"));
            }else {
                //画待输入格
                paint.setColor(Color.parseColor("#9DA1A0"));
            }
            canvas.drawLine(0,y,x,y,paint);
            // Each pass saves and shifts the origin one cell plus one gap to the right, so the
            // same drawLine call lands under the next cell.
            canvas.save();
            canvas.translate(x+codeMargin,0);
        }
        // Restoring to the count taken before the loop drops all of those shifts at once, so the
        // characters below use unshifted coordinates.
        canvas.restoreToCount(saveValue);
        canvas.translate(0, 0);
        int canvasCount = canvas.getSaveCount();
        canvas.translate(0, 0);
        int textLength = getEditableText().length();
        for (int i=0;i<textLength;i++){
            String codeChar = String.valueOf(getEditableText().charAt(i));
            //设置字体画笔
            TextPaint textPaint = getPaint();//输入文字的画笔
            // 输入的文字颜色
            textPaint.setColor(getCurrentTextColor());
            // With 4 cells of 100, character 0 is drawn at x 33 and character 1 at x 233, a third
            // of a cell into each cell, 5 pixels above the bottom.
            canvas.drawText(codeChar,(x+codeMargin)*i+(x/(codeLength-1)), y-5, textPaint);
        }
        canvas.restoreToCount(canvasCount);
    }

    /**
     * A negative length installs an empty filter array; either branch replaces any filters already
     * set.
     */
    private void setMaxLength(int maxLength) {
        if (maxLength >= 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            setFilters(new InputFilter[0]);
        }
    }
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // This runs on every change, so the keyboard is hidden again each time the text is at full
        // length.
        if (getEditableText().length() == codeLength)
            //输入完成时隐藏软键盘
            hideSoftInput();
    }
    public void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
