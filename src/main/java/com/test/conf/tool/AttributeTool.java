package com.test.conf.tool;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 这个类主要用于处理View的各个属性，主要包括大小和Margin距离（便捷设置，规范操作）
 *
 */
public class AttributeTool {

	/**
	 * Values for marginType. Any other value makes SetMargin return false without touching the
	 * view, and makes GetMagin return 0.
	 */
	public static final int MARGIN_LEFT = 0;
	public static final int MARGIN_TOP = 1;
	public static final int MARGIN_RIGHT = 2;
	public static final int MARGIN_BOTTOM = 3;

	/**
	 * 设置View的宽度或者高度和屏幕的宽度或高度一致
	 * @param act
	 * @param v
	 * @param isWidthOrheight 设置宽度true还是高度false
	 * @param newRequest 是否强制调用requestLayout
	 * @return 实际设置的值
	 */
	public static final int SetSizeAsScreen(Activity act, View v, boolean isWidthOrheight, boolean newRequest) {
		// 获得屏幕窗口大小值
		DisplayMetrics dm = new DisplayMetrics();
		// act must be non-null. The size comes from the default display's metrics, not from the
		// view's parent.
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获得屏幕宽度或高度
		int rValue;
		
		if(isWidthOrheight){
			rValue = dm.widthPixels;
		} else {
			rValue = dm.heightPixels;
		}
		// SetSize fails only for a null view, so 0 here means v was null.
		if (!SetSize(v, rValue, isWidthOrheight, newRequest)) {
			rValue = 0;
		}
		
		return rValue;
	}

	/**
	 * 设置margin
	 * @param v View视图
	 * @param newMargin 设置的margin值
	 * @param marginType 哪种type，左上右下
	 * @param newRequest 是否强制重画
	 * @return 是否成功
	 */
	public static final boolean SetMargin(View v, int newMargin, int marginType, boolean newRequest) {
		boolean bResult = false;
		if (v == null) {
			LogTool.d("AttributeTool.SetMargin", "NULL pointer.");
			bResult = false;
		} else {
			try {
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				ViewGroup.MarginLayoutParams mlp;
				// With no layout params yet, the size wraps the content, as in SetSize.
				if (lp == null) {
					mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				} else {
					//当前视图的布局应为MarginLayoutParams，否则转换异常会被捕获
					mlp = (ViewGroup.MarginLayoutParams) lp;
				}
				//进行margin的设置
				switch (marginType) {
					case MARGIN_LEFT:
						mlp.leftMargin = newMargin;
						break;
					case MARGIN_TOP:
						mlp.topMargin = newMargin;
						break;
					case MARGIN_RIGHT:
						mlp.rightMargin = newMargin;
						break;
					case MARGIN_BOTTOM:
						mlp.bottomMargin = newMargin;
						break;
					default:
						// An unknown type returns false before setLayoutParams, so nothing is
						// applied.
						return bResult;
				}
				//设置视图的最新布局
				v.setLayoutParams(mlp);
				//检查是否需要强制刷新配置
				if (newRequest) {
					v.requestLayout();
				}
				bResult = true;
			} catch (Exception ex) {
				LogTool.d("AttributeTool.SetMagin", "Exception:" + ex.getMessage());
			}
		}
		return bResult;
	}

	/**
	 * 获得某个View的margin值
	 * @param v View视图
	 * @param marginType 哪种type，左上右下
	 * @return margin值
	 */
	public static final int GetMagin(View v, int marginType) {
		int margin = 0;
		if (v == null) {
			LogTool.d("AttributeTool.GetMagin", "NULL pointer.");
			margin = 0;
		} else {
			try {
				// A null or non-margin layout params throws here and is caught. The result is then
				// 0, which cannot be told apart from a real zero margin.
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
				//获得某个方向的margin值
				switch (marginType) {
					case MARGIN_LEFT:
						margin = lp.leftMargin;
						break;
					case MARGIN_TOP:
						margin = lp.topMargin;
						break;
					case MARGIN_RIGHT:
						margin = lp.rightMargin;
						break;
					case MARGIN_BOTTOM:
						margin = lp.bottomMargin;
						break;
					default:
						break;
				}

			} catch (Exception ex) {
				LogTool.d("AttributeTool.GetMagin", "Exception:" + ex.getMessage());
			}
		}
		return margin;
	}

	/**
	 * 给View的Margin设置，一次性设置四个方向
	 * @param v View视图
	 * @param leftMargin 左边界值
	 * @param topMargin 上边界值
	 * @param rightMargin 右边界值
	 * @param bottomMargin 下边界值
	 * @param newRequest 是否强制重画View
	 * @return 执行是否成功
	 */
	public static final boolean SetMargin(View v, int leftMargin, int topMargin, int rightMargin, int bottomMargin, boolean newRequest) {
		boolean bResult = false;
		//直接进行错误处理
		if (v == null) {
			Log.d("AttributeTool.SetMargin", "NULL pointer.");
		} else {
			try {
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				ViewGroup.MarginLayoutParams mlp;
				//获取原先的配置，进行修改
				if (lp == null) {
					mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				} else {
					mlp = (ViewGroup.MarginLayoutParams) lp;
				}
				//修改View的左，上，右，下边界值
				mlp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
				//设置视图的最新布局
				v.setLayoutParams(mlp);
				//如果需要强制重画，则刷新布局
				if (newRequest)
					v.requestLayout();
				bResult = true;
			} catch (Exception ex) {
				LogTool.d("AttributeTool.SetMargin", "Exception:" + ex.getMessage());
			}
		}
		return bResult;
	}

	/**
	 * 设置View的长度或者宽度
	 * @param v View视图
	 * @param newSize 新的长度或者宽度
	 * @param isWidthOrheight 是设置宽度还是高度？true代表是宽度，false代表高度
	 * @param newRequest 是否需要强制重画视图
	 * @return 是否执行成功
	 */
	public static final boolean SetSize(View v, int newSize, boolean isWidthOrheight, boolean newRequest) {
		//容错处理
		if (v == null) {
			LogTool.d("AttributeTool.SetSize", "NULL pointer.");
			// Only a null view yields false; every other path returns true.
			return false;
		} else {
			//开始对于View视图的大小进行重新设置操作
			boolean bResult = true;
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			if (lp == null) {
				// When the view has no params, the dimension that is not being set defaults to
				// WRAP_CONTENT.
				lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (isWidthOrheight) {
					lp.width = newSize;
				} else {
					lp.height = newSize;
				}
			} else {
				if (isWidthOrheight) {
					lp.width = newSize;
				} else {
					lp.height = newSize;
				}
			}
			//最新的布局设置到视图
			v.setLayoutParams(lp);
			//如果要求强制重画，则执行相关语句
			if (newRequest) {
				v.requestLayout();
			}
			return bResult;
		}
	}

	/**
	 * 设置View的宽度和高度
	 * @param v View视图
	 * @param newWidth 宽度
	 * @param newHeight 高度
	 * @param newRequest 是否需要强制重画视图
	 * @return 是否执行成功
	 */
	public static final boolean SetSize(View v, int newWidth, int newHeight, boolean newRequest) {
		//容错处理
		if (v == null) {
			LogTool.d("AttributeTool.SetSize", "NULL pointer.");
			return false;
		} else {
			boolean bResult = true;
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.width = newWidth;
				lp.height = newHeight;
			} else {
				lp.width = newWidth;
				lp.height = newHeight;
			}
			//最新的布局设置到视图
			v.setLayoutParams(lp);
			//如果要求强制重画，则执行相关语句
			if (newRequest) {
				v.requestLayout();
			}
			return bResult;
		}
	}

	/**
	 * @desc 设置视图的宽和高，更进一步的传递一些权重weight的值
	 * @param v 视图
	 * @param newWidth 宽度
	 * @param newHeight 高度
	 * @param weight 权重
	 * @param newRequest 是否强制重画
	 * @return 是否执行成功
	 */
	public static final boolean SetSize(View v, int newWidth, int newHeight, float weight, boolean newRequest) {
		//参数容错处理
		if (v == null) {
			LogTool.d("AttributeTool.SetSize", "NULL pointer.");
			return false;
		} else {
			//执行成功与否的标志变量
			boolean bResult = true;
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			if (lp == null) {
				LinearLayout.LayoutParams lp2;
				// The weight only has an effect when the parent is a LinearLayout.
				lp2 = new LinearLayout.LayoutParams(newWidth, newHeight, weight);
				v.setLayoutParams(lp2);
			} else {
				// Margins are kept; gravity on the old params starts from its default.
				LinearLayout.LayoutParams lp2 = lp instanceof ViewGroup.MarginLayoutParams
						? new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LinearLayout.LayoutParams(lp);
				lp2.width = newWidth;
				lp2.height = newHeight;
				lp2.weight = weight;
				v.setLayoutParams(lp2);
			}
			//强制重画的话，重新请求布局
			if (newRequest) {
				v.requestLayout();
			}
			return bResult;
		}
	}
}
