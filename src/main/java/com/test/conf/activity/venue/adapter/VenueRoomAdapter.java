/*
 * Feeds a list with one building row followed by one row per room of the building passed to
 * setData. Position 0 is kept for the building; later positions map to rooms. getItem returns null
 * for the building row, and getView uses that null to choose which row to draw. Each view reuses
 * its child views through a ViewCache stored as the view's tag.
 */
package com.test.conf.activity.venue.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.test.conf.App;
import com.test.conf.R;
import com.test.conf.db.data.Building;
import com.test.conf.db.data.Room;
import com.test.conf.tool.LayoutInflaterTool;

public class VenueRoomAdapter extends BaseAdapter {
    
    /**
     * Stays null until setData is called, and while it is null getCount reports no rows at all.
     */
    Building mData = null;
    
    public void setData( Building data ) {
        mData = data;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // Example: a building with three rooms gives 4 rows (building plus rooms 0 to 2), and a
        // null room list gives just the building row.
        return mData == null ? 0 :
            ( mData.rooms == null ? 1 : 
                mData.rooms.size() + 1 );
    }

    @Override
    public Object getItem( int position ) {
        Object o = null;
        // Position 0, a null room list or an index past the end all yield null, so position 2 of a
        // three-room building returns rooms.get(1).
        if ( mData != null && mData.rooms != null && position != 0 ) {
            int roomIndex = position - 1;
            if ( roomIndex >= 0 && roomIndex < mData.rooms.size() )
                o = mData.rooms.get( position - 1 );
        }
        return o;
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        View view = convertView;
        if ( view == null ) {
            ViewCache vc = new ViewCache();
            // A fresh view gets its ViewCache as tag so that later recycled passes can find the
            // cached child views.
            view = vc.gen( App.CONTEXT );
            view.setTag( vc );
        }
        
        Object object = view.getTag();
        if ( object != null && object instanceof ViewCache ) {
            ViewCache vc = (ViewCache) object;
            Object data = getItem( position );
            // A null item means the building row. building is set and room is cleared, so
            // a recycled view holds only one of the two.
            if ( data == null ) {
                vc.room = null;
                vc.building = mData;
                vc.textViewTitle.setVisibility(View.GONE);
                vc.textViewContent.setText("Detail");
            }
            else {
                vc.room = (Room) data;
                vc.building = null;
                vc.textViewTitle.setVisibility(View.VISIBLE);
                vc.textViewTitle.setText( R.string.venue_room );
                if ( vc.room != null && vc.room.room != null )
                    vc.textViewContent.setText( vc.room.room );
                else
                    vc.textViewContent.setText( "null" );
            }
        }
        else {
            // A recycled view whose tag is not a ViewCache is dropped and replaced with the view
            // from getViewNull.
            view = LayoutInflaterTool.getViewNull(App.CONTEXT);
        }
        
        return view;
    }
    
    public static class ViewCache extends BuildingOrRoomViewCache {
        public Room room;
        public Building building;
    }
}
