/*
 * Fills one shared detail screen as either a building or a room or position, and reuses the same
 * views for both cases. parse binds the views from the host activity and attaches the two adapters
 * created in the constructor, so it must run before setAsBuilding or setAsRoomPosition. Each setAs
 * method rewrites the name, the banner, the map button and the item section, then shows or hides a
 * QR code. For a position, the QR bitmap is encoded on a background thread and shown when it is
 * ready.
 */
package com.test.conf.activity.venue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.QREncodeTool;
import com.test.conf.R;
import com.test.conf.activity.venue.adapter.BuildingOrRoomInfoAdapter;
import com.test.conf.activity.venue.adapter.BuildingOrRoomInfoData;
import com.test.conf.activity.venue.adapter.BuildingOrRoomItemAdapter;
import com.test.conf.activity.venue.adapter.BuildingOrRoomItemData;
import com.test.conf.data.QRCodeResult;
import com.test.conf.db.data.Building;
import com.test.conf.db.data.Position;
import com.test.conf.db.data.Room;
import com.test.conf.view.LinearLayoutForListView;
import com.test.conf.view.WebImageView;

import java.util.ArrayList;

/**
 * 此类针对 building 与room 的UI
 * 
 */
public class BuildingOrRoomViews
{
	
	/**
	 * Feeds listViewInfor with icon-and-text rows; mItemAdapter feeds listViewItems with link
	 * rows.
	 */
	private BuildingOrRoomInfoAdapter mInfoAdapter;
	public BuildingOrRoomItemAdapter mItemAdapter;

	public BuildingOrRoomViews(Context context)
	{
		super();
		mInfoAdapter = new BuildingOrRoomInfoAdapter(context);
		mItemAdapter = new BuildingOrRoomItemAdapter(context);
	}

	public WebImageView imageViewPoster;
	public TextView textViewName;
	public Button buttonMap;
	public LinearLayoutForListView listViewInfor;
	public LinearLayout linearLayoutItems;
	public TextView textViewItemsTitle;
	public LinearLayoutForListView listViewItems;


	/**
	 * The host must already have set a content view that contains all these IDs. If a list view is
	 * missing, its field stays null and the setAdapter call below throws.
	 */
	public void parse(Activity parentActivity)
	{
		imageViewPoster = (WebImageView) parentActivity.findViewById(R.id.imageViewPoster);
		textViewName = (TextView) parentActivity.findViewById(R.id.textViewName);
		buttonMap = (Button) parentActivity.findViewById(R.id.buttonMap);
		listViewInfor = (LinearLayoutForListView) parentActivity.findViewById(R.id.listViewInfor);
		linearLayoutItems = (LinearLayout) parentActivity.findViewById(R.id.linearLayoutItems);
		textViewItemsTitle = (TextView) parentActivity.findViewById(R.id.textViewItemsTitle);
		listViewItems = (LinearLayoutForListView) parentActivity.findViewById(R.id.listViewItems);
		listViewInfor.setAdapter(mInfoAdapter);
		listViewItems.setAdapter(mItemAdapter);
		listViewItems.setDividerHeight(1);
		listViewItems.setDividerColor(Color.BLACK);
		listViewItems.setEnableHeaderDivideLine(false);
		listViewItems.setEnableFooterDivideLine(false);
		imageViewQR = (ImageView) parentActivity.findViewById(R.id.imageViewQR);
	}

	/**
	 * A null building returns before any view is touched, so the screen keeps whatever it showed
	 * before.
	 */
	public void setAsBuilding(Building building,View.OnClickListener onClickMapListener){
		if(building==null){
			return;
		}
		buttonMap.setText(R.string.view_on_map);
		buttonMap.setOnClickListener(onClickMapListener);
		if (building.banner == null)
		{
			imageViewPoster.setVisibility(View.GONE);
		} else
		{
			imageViewPoster.setVisibility(View.VISIBLE);
			imageViewPoster.setNewImageSrc(building.banner);
		}
		if (building.name == null)
		{
			textViewName.setText("[no name]");
		} else
		{
			textViewName.setText(building.name);
		}

		// The capacity of 4 matches the four optional fields. Only non-null fields become rows, in
		// the order address, tel, website, info. For example, a building with only tel and info
		// gives two rows, tel first.
		ArrayList<BuildingOrRoomInfoData> infos = new ArrayList<BuildingOrRoomInfoData>(4);
		if (building.address != null)
		{
			infos.add(new BuildingOrRoomInfoData(R.drawable.icon_address,
					building.address));
		}
		if (building.tel != null)
		{
			infos.add(new BuildingOrRoomInfoData(R.drawable.icon_tel,
					building.tel));
		}
		if (building.website != null)
		{
			infos.add(new BuildingOrRoomInfoData(R.drawable.icon_website,
					building.website));
		}
		if (building.info != null)
		{
			infos.add(new BuildingOrRoomInfoData(R.drawable.icon_info,
					building.info));
		}
		mInfoAdapter.setDatas(infos);
		// A null room list hides the whole section, while an empty list shows the title with no
		// rows. Null entries are skipped, so the adapter can get fewer rows than roomSize.
		if (building.rooms != null)
		{
			linearLayoutItems.setVisibility(View.VISIBLE);
			textViewItemsTitle.setText(R.string.venue_items_title_row_building);
			int roomSize = building.rooms.size();
			ArrayList<BuildingOrRoomItemData> items = new ArrayList<BuildingOrRoomItemData>(
					roomSize);
			for (Room room : building.rooms)
			{
				if (room == null)
				{
					continue;
				}
				items.add(new BuildingOrRoomItemData(room.room,
						R.string.venue_items_detail,
						R.string.venue_items_floor_plan, room));
			}
			mItemAdapter.setDatas(items);
		} else
		{
			linearLayoutItems.setVisibility(View.GONE);
		}
		// Building views never show a QR code; this hides any code left over from an earlier room
		// or position.
		imageViewQR.setVisibility(View.GONE);
	}
	/**
	 * 设置为roomPosition.
	 * 其中，building 或 position 必须至少有一个不为空
	 */
	public void setAsRoomPosition(Room room,Position position,Building building,View.OnClickListener onClickMapListener){
		// A non-null room sets the name and the info rows. With a null room, only the position's
		// name is used and the info rows keep what the adapter held before. With both room and
		// position null, the name is not changed either.
		buttonMap.setText(R.string.view_on_floor_plan);
		buttonMap.setOnClickListener(onClickMapListener);
		// The banner comes from the building even in room mode, and is hidden when no building is
		// given.
		if (building != null && building.banner!= null)
		{
			imageViewPoster.setVisibility(View.VISIBLE);
			imageViewPoster.setNewImageSrc(building.banner);
		} else
		{
			imageViewPoster.setVisibility(View.GONE);
		}
		
		if (room != null)
		{  //显示为room信息
			if (room.room == null)
			{
				textViewName.setText("[no name]");
			} else
			{
				textViewName.setText(room.room);
			}
			
			ArrayList<BuildingOrRoomInfoData> infos = new ArrayList<BuildingOrRoomInfoData>(4);
			if (room.address != null)
			{
				infos.add(new BuildingOrRoomInfoData(R.drawable.icon_address, room.address));
			}
			if (room.info != null)
			{
				infos.add(new BuildingOrRoomInfoData(R.drawable.icon_info, room.info));
			}
			mInfoAdapter.setDatas(infos);
		}else{ //显示为position信息
			if (position != null){
				String address = position.getName();
				if (address == null) {
					textViewName.setText("[no name]");
				} else {
					textViewName.setText(address);
				}
			}
		}

		// The item section is a single row linking back to the building, so it appears only when a
		// building is given.
		if(building != null){
			linearLayoutItems.setVisibility(View.VISIBLE);
			textViewItemsTitle.setText(R.string.venue_items_title_row_room);
			ArrayList<BuildingOrRoomItemData> items = new ArrayList<BuildingOrRoomItemData>(1);
			items.add(new BuildingOrRoomItemData(building.name, R.string.venue_items_detail, R.string.venue_items_google_map, building));
			mItemAdapter.setDatas(items);
		}else{
			linearLayoutItems.setVisibility(View.GONE);
		}
		// The QR code depends only on position, so a room without a position shows none.
		setQRBitmap(position);
	}
	ImageView imageViewQR;

	/**
	 * Hides the view first so that a QR code from an earlier call does not stay visible while the
	 * new one is encoded. A null position leaves the view hidden.
	 */
	private void setQRBitmap(final Position position)
	{
		imageViewQR.setVisibility(View.GONE);
		if (position == null)
		{
			return;
		}
		AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>()
		{
			@Override
			protected Bitmap doInBackground(Void... params)
			{
				Bitmap qrBitmap = null;
				if (position != null)
				{
					String qrContent = QRCodeResult.genQRCode(position);
					// A null string from genQRCode leaves the bitmap null, and onPostExecute then
					// hides the view.
					if (qrContent != null)
					{
						qrBitmap = QREncodeTool.encode(qrContent, 400, 400,
								null, 0);
					}
					
				}
				return qrBitmap;
			}

			// Runs on the UI thread, so imageViewQR can be touched here but not in doInBackground.
			protected void onPostExecute(Bitmap result)
			{
				if (result != null)
				{
					imageViewQR.setImageBitmap(result);
					imageViewQR.setVisibility(View.VISIBLE);
				} else
				{
					imageViewQR.setVisibility(View.GONE);
				}
			}
		};
		task.execute();

	}

}
