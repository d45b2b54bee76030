/*
 * Looks up resource IDs by name at run time and converts between pixels and density-independent
 * pixels. Each lookup asks the context's Resources for a name of one resource type within the
 * context's own package. This lets code refer to resources without compile-time R fields.
 */
package com.zk.chameleon.res;

import android.content.Context;

public class UIManager {

    /**
     * 获取attr
     */
    public static int getAttr(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in the package. A
        // 0 result from any lookup here means not found.
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    /**
     * 获取颜色
     */
    public static int getColor(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    /**
     * 获取尺寸
     */
    public static int getDimen(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    /**
     * 获取图片
     */
    public static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 获取id
     */
    public static int getID(Context context, String name) {
        // The same 0-for-missing rule holds for view IDs. Only IDs declared in the context's
        // package are found.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    /**
     * 获取布局
     */
    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * 获取menu
     */
    public static int getMenu(Context context, String name) {
        return context.getResources().getIdentifier(name, "menu", context.getPackageName());
    }

    /**
     * 获取字符串
     */
    public static int getString(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * 获取样式
     */
    public static int getStyle(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * 像素转换
     */
    public static int px2dip(Context context, float pxValue) {
        // Adding 0.5 before the int cast rounds to the nearest value for non-negative input. For
        // example, 100 px at density 3.0 gives 33.33 + 0.5 = 33.83, which is cast to 33.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 像素转换
     */
    public static int dip2px(Context context, float dipValue) {
        // This uses the same rounding in the other direction. For example, 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, which is 28 px. Negative input rounds toward zero instead.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
