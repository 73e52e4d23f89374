/*
 * Scales layout sizes designed on a 640 x 1136 grid to the real screen, multiplying widths by
 * screenW / 640 and heights by screenH / 1136, and converts between dp, sp and pixels. getInstance
 * reads the display metrics into static fields whenever they are still zero. The static helpers
 * read those fields too, so getInstance must run first; otherwise every scaled size comes out 0
 * and density stays 0. The setters write scaled values into the view's existing LayoutParams.
 */
package com.valvatro.second.secondui.util;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvatro.second.SecondApplication;

/******************************************
 * 说明：按比例自己动态设置布局参数
 ******************************************/
public class Resolution {

	private static Resolution resolution = null;
	public static int screenW = 0;
	public static int screenH = 0;
	/**
	 * Design reference height and width in pixels that all ratios are measured against.
	 */
	public static float height = 1136;//高
	public static float width = 640;//宽
	//屏幕密度
	public static float density;
	//字体缩放比
	public static float scaledDensity;

	public static synchronized Resolution getInstance() {
		if (resolution == null) {
			resolution = new Resolution();
		}

		// Metrics are cached once and later calls keep the first screen size, including after
		// rotation; getDaviceWidth and getDaviceHeight read the size fresh instead.
		if (screenW == 0 || screenH == 0) {
			DisplayMetrics dm = SecondApplication.getInstance().getResources().getDisplayMetrics();
			screenW = dm.widthPixels;
			screenH = dm.heightPixels;
			density = dm.density;
			Log.i("xlc","分辨率："+screenW+"/"+screenH+"/"+density);
			scaledDensity = dm.scaledDensity;
		}
		return resolution;
	}

	private static float getRateOfWidth() {
		return (float) screenW / width;
	}

	private static float getRateOfHeight() {
		return (float) screenH / height;
	}
	/**
	 * WRAP_CONTENT and FILL_PARENT are negative sentinels and pass through unscaled. Anything else
	 * is multiplied and truncated: 100 on a 1080 px wide screen gives 100 * 1.6875 = 168.
	 */
	public static int getRateWidth(int num) {
		if (num == ViewGroup.LayoutParams.WRAP_CONTENT
				|| num == ViewGroup.LayoutParams.FILL_PARENT) {
			return num;
		}
		return (int) (num * getRateOfWidth());
	}
	public static int getRateHeight(int num) {
		if (num == ViewGroup.LayoutParams.WRAP_CONTENT
				|| num == ViewGroup.LayoutParams.FILL_PARENT) {
			return num;
		}
		return (int) (num * getRateOfHeight());
	}

	/**
	 * 函数功能描述:设置控件长、宽
	 */
	public void setViewParms(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = getRateWidth(width);
		params.height = getRateHeight(height);
		view.setLayoutParams(params);
	}
	/**
	 * Width is scaled; height is taken as raw pixels.
	 */
	public void setViewParms1(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = getRateWidth(width);
		params.height = height;
		view.setLayoutParams(params);
	}
	/**
	 * Makes the view square using the smaller of the two scaled sizes: (100, 100) on 1080 x 1920
	 * gives min(168, 169) = 168.
	 */
	public void setViewParms2(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = params.height = Math.min(getRateWidth(width),
				getRateHeight(height));
		view.setLayoutParams(params);
	}
	/**
	 * Height is applied in raw pixels, unlike setViewHeight.
	 */
	public void setViewHeight1(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}
	public void setViewHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = getRateHeight(height);
		view.setLayoutParams(params);
	}
	/**
	 * 函数功能描述:设置宽
	 */
	public static void setViewWidth(View view, int width) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = getRateWidth(width);
		view.setLayoutParams(params);
	}

	/**
	 * 函数功能描述:设置圆，
	 */
	public void setCircle(View view, int length) {
		// Both sides use the width ratio, so the view stays square whatever the screen's aspect.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = getRateWidth(length);
		params.height = getRateWidth(length);
		view.setLayoutParams(params);
	}

	/**
	 * 函数功能描述:设置margin值
	 */
	public static void setViewMargin(View view, final int left, final int top,
									 final int right, final int buttom) {
		ViewGroup.LayoutParams lParams = view.getLayoutParams();
		// Only these three LayoutParams types get margins; with any other type the margins stay as
		// they were.
		if (lParams instanceof android.widget.RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) lParams).setMargins(
					getRateWidth(left), getRateHeight(top),
					getRateWidth(right), getRateHeight(buttom));
		} else if (lParams instanceof android.widget.LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) lParams).setMargins(
					getRateWidth(left), getRateHeight(top),
					getRateWidth(right), getRateHeight(buttom));
		} else if (lParams instanceof android.widget.FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lParams).setMargins(
					getRateWidth(left), getRateHeight(top),
					getRateWidth(right), getRateHeight(buttom));
		}
		view.setLayoutParams(lParams);
	}
	/**
	 * 函数功能描述:设置padding值
	 */
	public void setViewPadding(View view, final int left, final int top,
							   final int right, final int buttom) {
		// Left and right use the width ratio; top and bottom use the height ratio.
		view.setPadding(getRateWidth(left), getRateHeight(top),
				getRateWidth(right), getRateHeight(buttom));
	}

	/**
	 * function:设置当前布局margin-top的值
	 */
	public void setViewMarginTop(View view, int num) {
		// num is used in raw pixels and the other three margins are set to 0; the params object is
		// changed in place without a setLayoutParams call.
		if (view != null) {
			ViewGroup.LayoutParams lParams = view.getLayoutParams();
			if (lParams instanceof android.widget.RelativeLayout.LayoutParams) {
				((android.widget.RelativeLayout.LayoutParams) lParams)
						.setMargins(0, num, 0, 0);
			} else if (lParams instanceof android.widget.LinearLayout.LayoutParams) {
				((android.widget.LinearLayout.LayoutParams) lParams)
						.setMargins(0, num, 0, 0);
			} else if (lParams instanceof android.widget.FrameLayout.LayoutParams) {
				((android.widget.FrameLayout.LayoutParams) lParams)
						.setMargins(0, num, 0, 0);
			}
		}
	}

	/**
	 * function:设置当前布局margin-left的值
	 */
	public void setViewMarginLeft(View view, int num) {
		if (view != null) {
			ViewGroup.LayoutParams lParams = view.getLayoutParams();
			if (lParams != null) {
				// Only RelativeLayout params are handled; left becomes num in raw pixels and the
				// other margins 0.
				if (lParams instanceof android.widget.RelativeLayout.LayoutParams) {
					((android.widget.RelativeLayout.LayoutParams) lParams)
							.setMargins(num, 0, 0, 0);
				}
			}
		}
	}

	/**
	 * function:设置当前布局margin-right的值
	 */
	public void setViewMarginRight(View view, int num) {
		if (view != null) {
			ViewGroup.LayoutParams lParams = view.getLayoutParams();
			if (lParams != null) {
				// As in setViewMarginLeft, only RelativeLayout params change, and the other
				// margins become 0.
				if (lParams instanceof android.widget.RelativeLayout.LayoutParams) {
					((android.widget.RelativeLayout.LayoutParams) lParams)
							.setMargins(0, 0, num, 0);

				}
			}
		}
	}

	/**
	 * 函数功能描述:dp与px工具相互切换
	 */
	public int dp2px(final float dpValue) {
		// Adding 0.5 before the int cast rounds to nearest for positive input: 10.2 dp at density
		// 3 gives 31 px.
		return (int) (dpValue * density + 0.5f);
	}

	public int px2dp(final float pxValue) {
		return (int) (pxValue / density + 0.5f);
	}



	/**
	 * 函数功能描述:sp与px工具相互切换
	 */
	public int sp2px(float sp) {
		// Uses scaledDensity, so the user's font size setting is included.
		return (int) (sp * scaledDensity + 0.5f);

	}

	public int px2sp(float pxValue) {
		return (int) (pxValue / scaledDensity + 0.5f);

	}

	/**
	 * 函数功能描述:设置高
	 */
	public void setCustomHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = getRateHeight(height);
		view.setLayoutParams(params);
	}


	/**
	 * 函数功能描述:获取屏幕宽
	 */
	public int getDaviceWidth(){
		DisplayMetrics dm = SecondApplication.getInstance().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 函数功能描述:获取屏幕高
	 */
	public int getDaviceHeight(){
		DisplayMetrics dm = SecondApplication.getInstance().getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

}
