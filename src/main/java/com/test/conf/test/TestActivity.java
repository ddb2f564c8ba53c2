/*
 * Activity for trying out app utilities by hand. onCreate loads activity_test, runs
 * CreateDBSql.create() and routes clicks on button1 through onClick to onButton1, which calls
 * testXmlParse. readFile and testBmp exercise response parsing and image loading, and testBmp logs
 * the elapsed time from TimeCost after each step.
 */
package com.test.conf.test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.conf.App;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.api.all.AllBean;
import com.test.conf.db.CreateDBSql;
import com.test.conf.db.data.Poster;
import com.test.conf.tool.FileUtility;
import com.test.conf.tool.ImageTool;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.TimeCost;
import com.test.conf.tool.ToolToast;
import com.test.conf.view.WebImageView;

import java.util.ArrayList;

public class TestActivity extends Activity  implements View.OnClickListener
{
	WebImageView webImageView1;
	Button button1;
	
	ImageView imageView1;
	ImageView imageView2;
	
	EditText editTextMain;
	
	/**
	 * Shows the text of a clicked TextView as a toast using the application context; clicks on any
	 * other kind of view do nothing.
	 */
	View.OnClickListener mOnItemClickListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(v instanceof TextView)
			{
				ToolToast.ShowMsg(App.CONTEXT, ((TextView)v).getText());
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		CreateDBSql.create();
		
		button1 = (Button)findViewById(R.id.button1);
		button1.setOnClickListener(this);
		
		LogTool.d("Add view:"+TimeCost.get());
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.button1:
				onButton1();
				break;
		}
	}
	
	private void onButton1()
	{
		testXmlParse();
	}
	
	private void testXmlParse()
	{
	}
	
	/**
	 * Loads apitest.txt from assets into an AllBean as its response and runs onFinishParse with
	 * the key "api.test". Any exception is printed, not rethrown.
	 */
	private void readFile()
	{
		try
		{
			String content = FileUtility.readFileFromAsset(this, "apitest.txt");
			
			AllBean bean = new AllBean();
			
			bean.setResponse(content);
			
			bean.onFinishParse("api.test", null);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	private void testBmp()
	{		
		// Starts the timing; each later log line prints TimeCost.get(), so the cost of each step
		// can be read from the log.
		TimeCost.mark();
		
		ArrayList<Poster> posters = DBCall.getPosters();
		
		// The first poster's picture URL is shown only when the poster list exists and is
		// non-empty.
		if(posters != null)
		{
			if(posters.size() > 0)
			{
				String url = posters.get(0).pic;
				
				webImageView1.setNewImageSrc(url);
			}
		}
		
		LogTool.e("WebImageView:"+TimeCost.get());
		
		boolean re = FileUtility.IsFileExists("test/sdkj.jpg");
		LogTool.e("1:"+re+":"+TimeCost.get());
		
		re = FileUtility.isAssetFileExists("cache/59/59c85f74bc5c974bf1a12428787cbd13.jpg");
		LogTool.e("2:"+re+":"+TimeCost.get());
		
		// One bitmap is decoded from a file path and one from assets, both with -1, -1 and false,
		// so the two load paths can be compared in the log.
		Bitmap bitmap = ImageTool.loadImageFromFile("/sdcard/conf/59c85f74bc5c974bf1a12428787cbd13.jpg", -1, -1, false);
		LogTool.e("1:"+bitmap+":"+TimeCost.get());
		
		Bitmap bitmap2 = ImageTool.loadImageFromAsset("cache/59/59c85f74bc5c974bf1a12428787cbd13.jpg", -1, -1, false);
		LogTool.e("1:"+bitmap2+":"+TimeCost.get());
		
		// Each image view is filled only when its bitmap was decoded.
		if(bitmap != null)
		{
			imageView1.setImageBitmap(bitmap);
		}
		
		if(bitmap2 != null)
		{
			imageView2.setImageBitmap(bitmap2);
		}
	}
}
