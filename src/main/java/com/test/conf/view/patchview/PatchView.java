/*
 * Builds a framed container: it inflates the patch_view layout into itself, then moves children
 * declared in XML into header, content or footer regions according to their ids. Inflation happens
 * in the constructor, so the frame is already the first child when the XML children arrive.
 * onFinishInflate then relocates those children. A help panel starts hidden and is faded in or out
 * by setHelpVisible. In the layout editor all of this is skipped, so the region fields stay null
 * there.
 */
package com.test.conf.view.patchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.tool.AttributeTool;
import com.test.conf.tool.LayoutInflaterTool;

public class PatchView extends LinearLayout {
	ViewGroup relativeLayoutHeader;
	ViewGroup relativeLayoutFooter;
	ViewGroup relativeLayoutContent;
	ViewGroup relativeLayoutContentFooterHelp;
	TextView textViewTitle;
	ViewGroup linearLayoutHelp;
	TextView textViewHelp;

	public PatchView(Context context) {
		super(context);
		init();
	}

	public PatchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * The frame is added as the first child here, before the inflater adds the children declared
	 * in XML.
	 */
	private void init() {
		if (!this.isInEditMode()) {
			// 加载一份完整的patch_view布局文件
			View view = LayoutInflaterTool.getView(this.getContext(), R.layout.patch_view);

			// 添加到当前LinearLayout中
			this.addView(view);
			// 从补丁布局文件中实例化布局文件里的元素
			this.relativeLayoutHeader = (ViewGroup) this.findViewById(R.id.relativeLayoutHeader);			
			this.textViewTitle = (TextView) this.findViewById(R.id.textViewTitle);
			this.relativeLayoutContentFooterHelp = (ViewGroup) this.findViewById(R.id.relativeLayoutContentFooterHelp);
			this.relativeLayoutContent = (ViewGroup) this.findViewById(R.id.relativeLayoutContent);
			this.relativeLayoutFooter = (ViewGroup) this.findViewById(R.id.relativeLayoutFooter);
			this.linearLayoutHelp = (ViewGroup) this.findViewById(R.id.linearLayoutHelp);
			this.textViewHelp = (TextView) this.findViewById(R.id.textViewHelp);

			// The help panel stays hidden until setHelpVisible(true) is called.
			this.linearLayoutHelp.setVisibility(View.GONE);
		}
	}	
	

	// 把布局中声明的子view移到补丁view对应的区域
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!this.isInEditMode()) {
			// 获取补丁view的子view数量
			int count = this.getChildCount();
			// 倒序遍历，移除子view时不影响未遍历的下标
			for (int i = count - 1; i >= 0; i--) {
				View view = this.getChildAt(i);

				if (view != null) {
					switch (view.getId()) {
					case R.id.patch_view_content_id:
						if (view.getParent() == null || view.getParent() != this.relativeLayoutContent) {
							// 从当前布局移除这个view，再添加到内容区域
							this.removeViewInLayout(view);
							this.relativeLayoutContent.addView(view);
						}
						break;
					case R.id.patch_view_footer_id:
						if (view.getParent() == null || view.getParent() != this.relativeLayoutFooter) {
							this.removeViewInLayout(view);
							this.relativeLayoutFooter.addView(view);
						}
						break;
					case R.id.patch_view_header_id:
						if (view.getParent() == null || view.getParent() != this.relativeLayoutHeader) {
							this.removeViewInLayout(view);
							this.relativeLayoutHeader.addView(view);
						}
						break;
					// Children without one of the three ids, including the inflated frame itself,
					// stay where they are.
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Appends after any content child that onFinishInflate already moved into this region.
	 */
	public void addContentView(View v) {
		this.relativeLayoutContent.addView(v);
	}

	public void addHeaderView(View v) {
		this.relativeLayoutHeader.addView(v);
	}

	public void addFooterView(View v) {
		this.relativeLayoutFooter.addView(v);
	}

	public void setTitle(int resID) {
		this.textViewTitle.setText(resID);

	}

	public void setTitle(String text) {
		this.textViewTitle.setText(text);

	}

	public void setHelp(int resID) {
		this.textViewHelp.setText(resID);

	}

	public void setHelp(String text) {
		this.textViewHelp.setText(text);

	}

	public boolean getHelpVisible() {

		// Reads the visibility flag, which stays VISIBLE until a fade-out ends, so it returns true
		// during the 1000 ms after setHelpVisible(false).
		return this.linearLayoutHelp.getVisibility() == View.VISIBLE;

	}

	public void setHelpVisible(boolean visible) {

		// Cancels any fade still running so the new one starts from its own start alpha.
		this.linearLayoutHelp.clearAnimation();

		long animationDuration = 1000;// 1000毫秒，即1秒

		if (visible) {
			// 设置提示view高度为内容和底部区域的高度
			AttributeTool.SetSize(this.linearLayoutHelp, this.relativeLayoutContentFooterHelp.getHeight(), false, true);

			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setDuration(animationDuration);
			// Keeps the end alpha after the animation finishes; visibility is set at the start so
			// the fade-in can be seen.
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					linearLayoutHelp.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}

			});

			this.linearLayoutHelp.startAnimation(anim);

		} else {

			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(animationDuration);
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// GONE is applied only after the fade-out, so the panel stays visible while it
					// fades.
					linearLayoutHelp.setVisibility(View.GONE);
				}

			});

			this.linearLayoutHelp.startAnimation(anim);

		}

	}

	public void setOnFooterClickListener(View.OnClickListener l) {

		// The listener goes on the whole footer region, so a click anywhere inside it fires unless
		// a child handles it first.
		this.relativeLayoutFooter.setOnClickListener(l);
	}

	public void setOnContentClickListener(View.OnClickListener l) {

		this.relativeLayoutContent.setOnClickListener(l);
	}

}
