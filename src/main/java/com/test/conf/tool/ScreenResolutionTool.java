/*
 * Records the display size in pixels from an Activity and holds a recursive routine that enlarges
 * the margins and fixed sizes of child views by one factor. The routine classifies each child by
 * checking whether its class, or one of its first three superclasses, is exactly ViewGroup or
 * View. It descends only into children classified as ViewGroup.
 */
package com.test.conf.tool;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class ScreenResolutionTool {

    public static int SCREEN_WIDTH = -1;
    public static int SCREEN_HEIGHT = -1;

    /**
     * A null activity leaves the previous values, which are -1 before the first successful call.
     */
    public static void initScreenResolution(Activity act) {
        if (act != null) {
            DisplayMetrics dm = new DisplayMetrics(); 
            act.getWindowManager().getDefaultDisplay().getMetrics(dm); 
            SCREEN_WIDTH = dm.widthPixels;
            SCREEN_HEIGHT = dm.heightPixels;
        }
    }

    /**
     * 根据类名返回类型: ViewGroup为0, View为1, 其它为-1.
     */
    private static int getType(String clsName) {
        if (clsName.equals(ViewGroup.class.getName())) {
            return 0;
        } else if (clsName.equals(View.class.getName())) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * A TextView, whose direct superclass is View, gives 1; a class four or more levels below View
     * or ViewGroup gives -1.
     */
    private static int getViewType(View view) {
        int ret = getType(view.getClass().getName());
        if (ret != -1) {
            return ret;
        }

        ret = getType(view.getClass().getSuperclass().getName());
        if (ret != -1) {
            return ret;
        }

        ret = getType(view.getClass().getSuperclass().getSuperclass()
                .getName());
        if (ret != -1) {
            return ret;
        }

        ret = getType(view.getClass().getSuperclass().getSuperclass()
                .getSuperclass().getName());
        if (ret != -1) {
            return ret;
        }

        return -1;
    }

    private static void ScaleSubView(View v, float ScaleIn) {
        float ScaleX = ScaleIn;
        float ScaleY = ScaleIn;

        float Scale = ScaleIn;
        // Factors of 1 or less change nothing, so only enlargement happens; v must be a ViewGroup
        // for the cast below.
        if (Scale <= 1) {
            return;
        }
        ViewGroup pLayout = (ViewGroup) v;

        // 调整各个子控件尺寸
        for (int index = 0; index < pLayout.getChildCount(); index++) {
            View childview = pLayout.getChildAt(index);
            int viewType = getViewType(childview);
            System.out.println("================"+viewType);
            // Children classified -1 are skipped along with their subtrees; the margin cast
            // expects layout params that extend MarginLayoutParams.
            if (viewType >= 0) {
                // 调整控件Margin
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) childview
                        .getLayoutParams();
                AttributeTool.SetMargin(childview,
                        (int) (param.leftMargin * ScaleX),
                        (int) (param.topMargin * ScaleY),
                        (int) (param.rightMargin * ScaleX),
                        (int) (param.bottomMargin * ScaleY), true);

                // 调整控件尺寸
                ViewGroup.LayoutParams pParam = childview.getLayoutParams();
                int newWidth = pParam.width;
                int newHeight = pParam.height;
                // Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT, which are
                // negative, pass through; 100 by 1.5 becomes 150, and a margin of 7 by 1.5
                // truncates to 10.
                if (pParam.width > 0) {
                    newWidth = (int) (pParam.width * ScaleX);
                }
                if (pParam.height > 0) {
                    newHeight = (int) (pParam.height * ScaleY);
                }
                AttributeTool.SetSize(childview, newWidth, newHeight, false);

                // 如果子控件是ViewGroup,递归调整
                if (viewType == 0) {
                    ScaleSubView(childview, Scale);
                }
            }
        }
    }
}
