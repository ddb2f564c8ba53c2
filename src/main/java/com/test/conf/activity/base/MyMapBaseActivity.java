package com.test.conf.activity.base;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.MapActivity;
import com.test.conf.R;

/**
 * The title-bar base of MyBaseActivity (activity_title above the content) for screens with a map.
 */
public abstract class MyMapBaseActivity extends MapActivity
{
	private TextView textViewMyBaseTitle;
	private LinearLayout linearLayoutTitleLeft;
	private LinearLayout linearLayoutTitleCenter;
	private LinearLayout linearLayoutTitleRight;
	private boolean mNoFinishWhenSwitch = false;
	private String mTabTag;

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(R.layout.activity_my_base);
		LinearLayout content = (LinearLayout) findViewById(R.id.linearLayoutBaseContent);
		getLayoutInflater().inflate(layoutResID, content, true);
		textViewMyBaseTitle = (TextView) findViewById(R.id.textViewMyBaseTitle);
		linearLayoutTitleLeft = (LinearLayout) findViewById(R.id.linearLayoutTitleLeft);
		linearLayoutTitleCenter = (LinearLayout) findViewById(R.id.linearLayoutTitleCenter);
		linearLayoutTitleRight = (LinearLayout) findViewById(R.id.linearLayoutTitleRight);
		setTitle(getTitle());
	}

	@Override
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);
		if (textViewMyBaseTitle != null)
		{
			textViewMyBaseTitle.setText(title);
			textViewMyBaseTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * A back button on the left of the title bar; it finishes the screen unless given another click.
	 */
	public View addTitleBackButton()
	{
		Button button = new Button(this);
		button.setText(R.string.back);
		button.setBackgroundResource(R.drawable.navi_back);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		linearLayoutTitleLeft.addView(button);
		return button;
	}

	public ImageView addTitleLeftImageView(int drawableRes)
	{
		return addTitleImageView(linearLayoutTitleLeft, drawableRes);
	}

	public ImageView addTitleRightImageView(int drawableRes)
	{
		return addTitleImageView(linearLayoutTitleRight, drawableRes);
	}

	private ImageView addTitleImageView(LinearLayout parent, int drawableRes)
	{
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(drawableRes);
		parent.addView(imageView);
		return imageView;
	}

	public void addTitleCenterView(View view)
	{
		linearLayoutTitleCenter.addView(view);
	}

	/**
	 * Switching to another screen through SwitchActivityTool then keeps this one.
	 */
	public void setNoFinishWhenSwitch()
	{
		mNoFinishWhenSwitch = true;
	}

	public boolean isNoFinishWhenSwitch()
	{
		return mNoFinishWhenSwitch;
	}

	/**
	 * Only stores the tag, so it may be called before onCreate.
	 */
	public void setTabTag(String tabTag)
	{
		mTabTag = tabTag;
	}
}
