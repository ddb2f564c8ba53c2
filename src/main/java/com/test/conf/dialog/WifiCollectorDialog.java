/*
 * Shows the results of a Wi-Fi scan batch in a dialog that cannot be cancelled, with one row per
 * access point showing its name, BSSID, average level, count and a selection checkbox. The caller
 * supplies the data through setData and all button handling through the setOn...ClickListener
 * methods. The caller then moves the dialog between three layouts: scanning (stop button only),
 * stopped (save-related group) and saving (saving text only). The inner adapter keeps a reference
 * to the batch data; ticking a row and the select or unselect actions all write into that object,
 * then redraw the list.
 */
package com.test.conf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.data.indoorlocate.WifiScanBatchData;
import com.test.conf.data.indoorlocate.WifiScanSingleData;
import com.test.conf.tool.LayoutInflaterTool;
import com.test.conf.tool.StringTool;
import com.test.conf.tool.ViewTool;

public class WifiCollectorDialog extends Dialog
{
	/**
	 * Created in initControls, so it is set once any constructor returns; the list view reads all
	 * rows through it.
	 */
	WifiCollectorAdpter mAdpter;
	
	ListView listViewMain;//内容
	
	Button buttonStopScan;//停止扫描
	Button buttonCancel;//取消
	Button buttonSave;//保存
	Button buttonUnselectAll;//取消所有选择
	Button buttonSelectTop;//选择前面一部分
	
	LinearLayout linearLayoutSaveRelated;
	
	TextView textViewSaving;//保存过程中显示
	TextView textViewTitle;//标题
	
	public WifiCollectorDialog(Context context)
	{
		super(context, R.style.dialog);
		initControls();
	}

	/**
	 * initControls runs after the super call and turns cancelation off, so the cancelable argument
	 * has no lasting effect, while the cancel listener stays registered.
	 */
	protected WifiCollectorDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		initControls();
	}

	public WifiCollectorDialog(Context context, int theme)
	{
		super(context, theme);
		initControls();
	}

	/**
	 * Shared by every constructor. setContentView has to come before the findViewById calls, or
	 * they find nothing; the dialog ends in the scanning state.
	 */
	protected void initControls()
	{
		// Neither a touch outside nor the back key dismisses the dialog, so it closes only from
		// code, for example inside a button listener.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		setContentView(R.layout.dialog_wifi_collector);
				
		mAdpter = new WifiCollectorAdpter(getContext());
	 
		buttonStopScan = (Button) findViewById(R.id.buttonStopScan);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonSave = (Button) findViewById(R.id.buttonSave);
		buttonUnselectAll = (Button) findViewById(R.id.buttonUnselectAll);
		buttonSelectTop = (Button) findViewById(R.id.buttonSelectTop);
		linearLayoutSaveRelated = (LinearLayout) findViewById(R.id.linearLayoutSaveRelated);
		textViewSaving = (TextView) findViewById(R.id.textViewSaving);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		listViewMain = (ListView) findViewById(R.id.listViewMain);
		
		listViewMain.setAdapter(mAdpter);
		
		changeToStartScanUI();
	}
	
	/**
	 * Replaces the adapter's batch and redraws the list; passing null leaves the list empty.
	 */
	public void setData(WifiScanBatchData batchData)
	{
		mAdpter.setData(batchData);
	}

	public void setOnStopScanClickListener(View.OnClickListener l)
	{
		buttonStopScan.setOnClickListener(l);
	}
	
	public void setOnCancelClickListener(View.OnClickListener l)
	{
		buttonCancel.setOnClickListener(l);
	}
	
	public void setOnUnselectAllClickListener(View.OnClickListener l)
	{
		buttonUnselectAll.setOnClickListener(l);
	}
	
	public void setOnSelectTopClickListener(View.OnClickListener l)
	{
		buttonSelectTop.setOnClickListener(l);
	}
	
	public void setOnSaveClickListener(View.OnClickListener l)
	{
		buttonSave.setOnClickListener(l);
	}
	
	/**
	 * Each of the three state methods sets all three views, so they can be called in any order
	 * without leftovers from the previous state.
	 */
	public void changeToStartScanUI()
	{
		buttonStopScan.setVisibility(View.VISIBLE);
		
		linearLayoutSaveRelated.setVisibility(View.GONE);
		
		textViewSaving.setVisibility(View.GONE);
	}
	
	public void changeToStopScanUI()
	{
		buttonStopScan.setVisibility(View.GONE);
		
		linearLayoutSaveRelated.setVisibility(View.VISIBLE);
		
		textViewSaving.setVisibility(View.GONE);
	}
	
	public void changeToSaveScanUI()
	{
		buttonStopScan.setVisibility(View.GONE);
		
		linearLayoutSaveRelated.setVisibility(View.GONE);
		
		textViewSaving.setVisibility(View.VISIBLE);
	}
	
	/**
	 * mAdpter is set during construction; the call clears the selection in the batch data and
	 * refreshes the rows.
	 */
	public void unselectAll()
	{
		if(mAdpter != null)
		{
			mAdpter.unselectAll();
		}
	}
	
	public void selectTop()
	{
		if(mAdpter != null)
		{
			mAdpter.selectTop();
		}
	}
	
	/**
	 * Static, so it holds no reference to the dialog; it reads only the batch passed to setData,
	 * which may be null.
	 */
	static class WifiCollectorAdpter extends BaseAdapter 
	{
		Context mContext;
		WifiScanBatchData mWifiScanBatchData = null;
		
		static class ViewCache 
		{
			TextView textViewName;
			TextView textViewBssid;
			TextView textViewLevel;
			TextView textViewTimes;
			CheckBox checkBoxSelect;
			
			WifiScanSingleData data;
			
			private ViewCache() {}
		}
		
		public WifiCollectorAdpter(Context context)
		{
			mContext = context;
		}
		
		/**
		 * Changes the selection in the batch data itself, then redraws so the checkboxes show the
		 * stored state; with no data it only redraws.
		 */
		public void unselectAll()
		{
			if(mWifiScanBatchData != null)
			{
				mWifiScanBatchData.unselectAll();
			}
			
			notifyDataSetChanged();
		}
		
		public void selectTop()
		{
			if(mWifiScanBatchData != null)
			{
				mWifiScanBatchData.selectTop();
			}
			
			notifyDataSetChanged();
		}
		
		public void setData(WifiScanBatchData batchData)
		{
			mWifiScanBatchData = batchData;
			
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			// With no batch the list has no rows.
			return mWifiScanBatchData==null? 0:mWifiScanBatchData.getWifiSize();
		}

		@Override
		public Object getItem(int position)
		{
			return mWifiScanBatchData==null? null:mWifiScanBatchData.getWifiData(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = convertView;
			// Views are inflated and wired only for fresh rows; recycled rows keep their ViewCache
			// and listener through the tag.
			if (view == null) 
			{
				view = LayoutInflaterTool.getView(mContext, R.layout.dialog_wifi_collector_item);
				final ViewCache vc = new ViewCache();
	
				vc.textViewName = (TextView) view.findViewById(R.id.textViewName);
				vc.textViewBssid = (TextView) view.findViewById(R.id.textViewBssid);
				vc.textViewLevel = (TextView) view.findViewById(R.id.textViewLevel);
				vc.textViewTimes = (TextView) view.findViewById(R.id.textViewTimes);
				vc.checkBoxSelect = (CheckBox) view.findViewById(R.id.checkBoxSelect);
		           
				// The listener is attached once per inflated row and reads vc.data when it fires,
				// so after recycling it writes to whichever item the row shows at that moment.
				vc.checkBoxSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						if(mWifiScanBatchData != null)
						{
							mWifiScanBatchData.setCheckOrUnCheck(mContext, isChecked, vc.data);
						}
					}
				});
				
				view.setTag(vc);
			}

			ViewCache vc = (ViewCache) view.getTag();
			WifiScanSingleData data = null;
			
			Object object = getItem(position);
			// getItem yields null when there is no batch, which leads to the placeholder branch
			// below.
			if(object != null && object instanceof WifiScanSingleData)
			{
				data = (WifiScanSingleData)object;
			}
			
			// Set before setChecked below: changing the checkbox fires the listener, which must
			// save to this row's item and not to the item the recycled row showed before.
			vc.data = data;
			
			if (data == null) 
			{
				vc.textViewName.setText("null");
				vc.textViewBssid.setText("null");
				vc.textViewLevel.setText("0");
				vc.textViewTimes.setText("0");
				vc.checkBoxSelect.setChecked(false);
			}
			else 
			{
				// The name goes through StringTool.getMaxString with 15 as the limit before it is
				// shown.
				String name = StringTool.getMaxString(data.getWifiName(), 15);
				ViewTool.setTextView(vc.textViewName, name);
				
				ViewTool.setTextView(vc.textViewBssid, data.getWifiBssid());
				
				String level = String.valueOf(data.getAverageLevel());
				ViewTool.setTextView(vc.textViewLevel, level);
				
				String times = String.valueOf(data.getWifiTimes());
				ViewTool.setTextView(vc.textViewTimes, times);
				
				// The checkbox mirrors the item's stored flag; when that differs from the recycled
				// row's state, the listener writes the same value back into the batch.
				vc.checkBoxSelect.setChecked(data.isStoreable());
			}

			return view;
		}
	}
}
