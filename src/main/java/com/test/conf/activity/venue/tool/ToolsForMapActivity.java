/*
 * Shows a titled list dialog of building or position names and passes the chosen object to a
 * callback. Both public methods go through showSelectDialog, which builds the names in list order
 * so the dialog's index picks the matching object.
 */
package com.test.conf.activity.venue.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.test.conf.db.data.Building;
import com.test.conf.db.data.BuildingOrPositionOrRoom;
import com.test.conf.db.data.Position;
import com.test.conf.interfaces.SimpleInterface;

import java.util.ArrayList;

/**
 * The pick lists of the map screens: a dialog of names that hands the chosen object on.
 */
public class ToolsForMapActivity {
	public static void showPositionSelectDialog(Activity activity, int titleRes, SimpleInterface<Object> onPick,
			ArrayList<Position> positions) {
		showSelectDialog(activity, titleRes, onPick, positions);
	}

	public static void showBuildingSelectDialog(Activity activity, int titleRes, SimpleInterface<Object> onPick,
			ArrayList<Building> buildings) {
		showSelectDialog(activity, titleRes, onPick, buildings);
	}

	/**
	 * A null list shows an empty dialog.
	 */
	private static void showSelectDialog(Activity activity, int titleRes, final SimpleInterface<Object> onPick,
			final ArrayList<? extends BuildingOrPositionOrRoom> datas) {
		int size = datas == null ? 0 : datas.size();
		String[] names = new String[size];
		for (int i = 0; i < size; i++) {
			// A null entry shows as an empty line and is still handed on as null if picked.
			names[i] = datas.get(i) == null ? "" : datas.get(i).getName();
		}
		new AlertDialog.Builder(activity).setTitle(titleRes).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onPick != null) {
					// which is the index into names, which has the same length as datas; with a
					// null list there are no rows, so this never runs.
					onPick.CallFunction(datas.get(which));
				}
			}
		}).show();
	}
}
