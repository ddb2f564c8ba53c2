/*
 * Test screen for Wi-Fi gathering: the start and stop buttons call startScan and stopScan on a
 * WifiGatherTool, which writes its output through a Console bound to the content text view.
 */
package com.test.conf.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanmelix.utils.Console;
import com.test.conf.R;
import com.test.conf.data.indoorlocate.WifiGatherTool;

public class WIFIGatherActivity extends Activity implements View.OnClickListener
{
	Button buttonStart;
	Button buttonStop;
	
	TextView textViewContent;
	
	WifiGatherTool mWifiGatherTool;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_gather);
		
		buttonStart = (Button) findViewById(R.id.buttonStart);
		buttonStart.setOnClickListener(this);
		
		buttonStop = (Button) findViewById(R.id.buttonStop);
		buttonStop.setOnClickListener(this);
		
		textViewContent = (TextView)findViewById(R.id.textViewContent);
		
		// The console and the tool are created once in onCreate, so both buttons act on the same
		// tool instance.
		Console console = new Console(textViewContent);
		
		mWifiGatherTool = new WifiGatherTool(this, console);
	}
	
	@Override
	public void onClick(View view)
	{
		// Clicks whose id matches no case are ignored.
		switch (view.getId())
		{
			case R.id.buttonStart:
				onButtonStart();
				break;
			case R.id.buttonStop:
				onButtonStop();
				break;	
		}
	}
	
	private void onButtonStart()
	{	
		mWifiGatherTool.startScan();
	}
	
	private void onButtonStop()
	{
		mWifiGatherTool.stopScan();
	}
	
}
