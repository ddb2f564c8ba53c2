/*
 * A dialog that lets the user tick which session rooms to show. On construction it loads every
 * room and the currently selected rooms from SessionCache and builds a parallel list of flags. The
 * nested adapter renders one row per room, and tapping a row's image flips that room's flag in the
 * shared list. The select-all and unselect-all buttons rebuild the flag list and hand it back to
 * the adapter. OK writes the ticked rooms back to SessionCache, runs the optional callback and
 * closes the dialog.
 */
package com.test.conf.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.conf.App;
import com.test.conf.R;
import com.test.conf.data.SessionCache;
import com.test.conf.interfaces.SimpleCallBack;
import com.test.conf.tool.LayoutInflaterTool;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.StringTool;
import com.test.conf.view.LinearLayoutForListView;

import java.util.ArrayList;

public class RoomFilterDialog extends CloseableDialog implements View.OnClickListener
{
	LinearLayoutForListView listViewMain;
	RoomFilterAdapter mRoomFilterAdapter = new RoomFilterAdapter();
	Button buttonSelectAll;
	Button buttonUnselectAll;
	Button buttonOk;
	/**
	 * mAllSessionRooms and mIsSelected are parallel lists of the same length. The adapter is given
	 * these same list objects, so its edits change the dialog's lists directly.
	 */
	ArrayList<String> mAllSessionRooms = null;
	ArrayList<Boolean> mIsSelected = null;
	private SimpleCallBack mOnClickOKListener = null; 
	
	/**
	 * Holds rooms and their flags as two lists that match index for index. setData enforces this
	 * by refusing lists of different sizes.
	 */
	static class RoomFilterAdapter extends BaseAdapter
	{
		ArrayList<String> mRooms = null;
		ArrayList<Boolean> mSelected = null;
	
		/**
		 * Returns null when there is no data, otherwise a new list of the flagged rooms in their
		 * original order.
		 */
		public ArrayList<String> getSelectedRooms()
		{
			if (mRooms == null)
			{
				return null;
			}
			int size = mRooms.size();
			ArrayList<String> selected = new ArrayList<String>(size);
			for (int i = 0; i < size; i++)
			{
				if (mSelected.get(i))
				{
					selected.add(mRooms.get(i));
				}
			}
			return selected;
		}
		
		/**
		 * Nulls count as size 0, so setData(null, null) is accepted and shows an empty list. A
		 * size mismatch is logged and returns false, and the old data is kept.
		 */
		public boolean setData(ArrayList<String> rooms, ArrayList<Boolean> selected)
		{
			int roomCount = 0;
			int selectedCount = 0;
			if (rooms != null)
			{
				roomCount = rooms.size();
			}
			if (selected != null)
			{
				selectedCount = selected.size();
			}
			if (roomCount != selectedCount)
			{
				LogTool.e("RoomFilterAdapter: wrong number");
				return false;
			}
			mRooms = rooms;
			mSelected = selected;
			notifyDataSetChanged();
			return true;
		}
	
		@Override
		public int getCount()
		{
			return (mRooms == null) ? 0 : mRooms.size();
		}
	
		@Override
		public Object getItem(int position)
		{
			return null;
		}
	
		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Per-row holder stored as the view's tag. room is rewritten on every bind, so a recycled
		 * view toggles the room it currently shows.
		 */
		class ViewCache
		{
			ImageView imageViewMain;
			TextView textViewMain;
			public String room;
		}
		
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			ViewCache vc;
			
			if (view == null)
			{
				view = LayoutInflaterTool.getView(App.CONTEXT, R.layout.dialog_room_filter_item);
				vc = new ViewCache();
				
				vc.imageViewMain = (ImageView)view.findViewById(R.id.imageViewMain);
				vc.textViewMain = (TextView)view.findViewById(R.id.textViewMain);
				
				// The click handler is created only once per inflated view. It uses the holder
				// rather than position, because the holder's room stays correct after the view is
				// reused.
				final ViewCache holder = vc;
				vc.imageViewMain.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						checkChanged(holder);
					}
				});
				view.setTag(vc);
			}
			else
			{
				vc = (ViewCache)view.getTag();
			}
			
			String room = mRooms.get(position);
			boolean selected = mSelected.get(position);

			vc.room = room;
			vc.imageViewMain.setSelected(selected);
			// The displayed name is passed through StringTool.getMaxString with a limit of 20,
			// while the stored room string is left as it is.
			vc.textViewMain.setText(StringTool.getMaxString(room, 20));
			
			return view;
		}
		
		/**
		 * Flips the image's selected state, then stores the new state at the first index whose
		 * room equals the holder's. If two rooms have the same name, only the first one's flag
		 * changes.
		 */
		public void checkChanged(ViewCache vc)
		{
			if(mRooms == null)
			{
				return;
			}
			boolean newState = true;
			if(vc.imageViewMain.isSelected())
			{
				newState = false;
			}
			vc.imageViewMain.setSelected(newState);
			for(int i=0; i<mRooms.size(); i++)
			{
				if(mRooms.get(i).equals(vc.room))
				{
					mSelected.set(i, newState);
					break;
				}
			}
		}
	}
	
	/**
	 * The content view must be set before any findViewById call. The adapter is attached before
	 * setData, so notifyDataSetChanged reaches the list.
	 */
	public RoomFilterDialog(Context context)
	{
		super(context);
		setContentView(R.layout.dialog_room_filter);
		setTitle(R.string.room_filter_dialog_title);
		
		listViewMain = (LinearLayoutForListView)findViewById(R.id.listViewMain);
		listViewMain.setAdapter(mRoomFilterAdapter);
		listViewMain.setDividerHeight(1);
		listViewMain.setDividerColor(getContext().getResources().getColor(R.color.room_filter_dialog_line));
		buttonSelectAll = (Button)findViewById(R.id.buttonSelectAll);
		buttonSelectAll.setOnClickListener(this);
		buttonUnselectAll = (Button)findViewById(R.id.buttonUnselectAll);
		buttonUnselectAll.setOnClickListener(this);
		buttonOk = (Button)findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(this);
		
		// If SessionCache has no rooms, mIsSelected stays null, and setData(null, null) gives an
		// empty list.
		mAllSessionRooms = SessionCache.getAllSessionRooms();
		if(mAllSessionRooms != null)
		{
			int n = mAllSessionRooms.size();
			ArrayList<String> selected = SessionCache.getSelectedSessionRooms();
			mIsSelected = new ArrayList<Boolean>(n);
			for(int i=0; i<n; i++)
			{
				// A room starts ticked only if its string matches an entry in SessionCache's
				// selected list.
				if(isSelected(mAllSessionRooms.get(i), selected))
				{
					mIsSelected.add(true);
				}
				else
				{
					mIsSelected.add(false);
				}
			}
		}
		mRoomFilterAdapter.setData(mAllSessionRooms, mIsSelected);
	}
	
	/**
	 * Linear search by equals. A null room or a null list counts as not selected.
	 */
	private boolean isSelected(String room, ArrayList<String> selected)
	{
		if(selected == null || room == null)
		{
			return false;
		}
		for(String s : selected)
		{
			if(room.equals(s))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.buttonSelectAll:
			onButtonSelectAll();
			break;
		case R.id.buttonUnselectAll:
			onButtonUnselectAll();
			break;
		case R.id.buttonOk:
			onButtonOk();
			break;
		}
	}
	
	/**
	 * Builds a new list rather than changing the old one, and setData makes the adapter redraw
	 * every row with the new flags.
	 */
	private void onButtonSelectAll()
	{
		if(mAllSessionRooms != null)
		{
			int n = mAllSessionRooms.size();
			mIsSelected = new ArrayList<Boolean>(n);
			for(int i=0; i<n; i++)
			{
				mIsSelected.add(true);
			}
		}
		mRoomFilterAdapter.setData(mAllSessionRooms, mIsSelected);
	}
	
	private void onButtonUnselectAll()
	{
		if(mAllSessionRooms != null)
		{
			int n = mAllSessionRooms.size();
			mIsSelected = new ArrayList<Boolean>(n);
			for(int i=0; i<n; i++)
			{
				mIsSelected.add(false);
			}
		}
		mRoomFilterAdapter.setData(mAllSessionRooms, mIsSelected);
	}
	
	/**
	 * The selection is saved to SessionCache before the callback runs, so the callback can read
	 * the new filter. The dialog is dismissed last.
	 */
	private void onButtonOk()
	{
		ArrayList<String> selected = mRoomFilterAdapter.getSelectedRooms();
		SessionCache.setSelectedSessionRooms(selected);
		if(mOnClickOKListener != null)
		{
			mOnClickOKListener.CallFunction();
		}
		
		dismiss();
	}
	
	public void setOnClickOKListener(SimpleCallBack l)
	{
		mOnClickOKListener = l;
	}
}
