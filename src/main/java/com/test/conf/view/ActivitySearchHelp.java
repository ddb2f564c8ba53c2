/*
 * Turns an activity's search box, search icon and list view into a simple search screen. Tapping
 * the icon or pressing Enter reads the trimmed text and lets the start listener cancel the search.
 * Input that is too short shows a toast. Otherwise the keyboard is hidden and the query goes to
 * the inside listener on a background thread. Its result is handed to the finish listener on the
 * UI thread. Only one search task is kept at a time, and parse must run before any other method,
 * because they all use the views it finds.
 */
package com.test.conf.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.test.conf.R;
import com.test.conf.interfaces.DataParamInterface;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.KeyboardTool;
import com.test.conf.tool.StringTool;
import com.test.conf.tool.ToolToast;

/**
 * 利用listivew实现searchview的功能
 */
public class ActivitySearchHelp<T> {
    Activity mActivity;
    ListView listView;
    EditText editTextSearch;
    ImageView imageViewSearch;

    SimpleInterface<String> mOnDBStartListerner = null;
    DataParamInterface<String, T> mOnDBInsideListerner = null;
    SimpleInterface<T> mOnDBFinishListerner = null;

    public ActivitySearchHelp() {
    }

    /**
     * Looks the views up by ID, so it must be called after the activity's content view is set; the
     * three IDs must exist in that layout.
     */
    public void parse(Activity activity) {
        this.mActivity = activity;
        editTextSearch = (EditText) activity.findViewById(R.id.editTextSearch);
        imageViewSearch = (ImageView) activity.findViewById(R.id.imageViewSearch);
        listView = (ListView) activity.findViewById(R.id.listView);

        imageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartSearch();
            }
        });

        editTextSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN makes one Enter press start one search, not two.
                // Returning false leaves the key unconsumed, so the EditText still handles it
                // itself.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onStartSearch();
                }
                return false;
            }
        });
    }

    /**
     * Example: " ab " trims to "ab", length 2, so the search starts; "a" has length 1 and only
     * shows the toast. A start listener that returns false ends the method with no message.
     */
    private void onStartSearch() {
        // 开始搜索；
        String words = editTextSearch.getEditableText().toString().trim();
        // 允许不查询，退出
        boolean goonSearch = true;
        if (mOnDBStartListerner != null) {
            goonSearch = mOnDBStartListerner.CallFunction(words);
        }
        if (goonSearch) {
            // 2.检查是否输入太少
            if (words.length() < 2) {
                String showString = StringTool.loadString(
                        R.string.search_need_more_words, new Object[] { 1 });
                ToolToast.ShowUIMsg(showString);
            } else {
                // 3.开始正式检查
                KeyboardTool.HideSoftwareKeyboard(mActivity, editTextSearch, true);
                startSearchTask(words);
            }
        }
    }

    public void releaseFocus() {
        listView.requestFocus();
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        listView.setOnItemClickListener(l);
    }

    public void setOnOnDBStartListenr(SimpleInterface<String> l) {
        this.mOnDBStartListerner = l;
    }

    public void setOnDBInsideListenr(DataParamInterface<String, T> l) {
        this.mOnDBInsideListerner = l;
    }

    public void setOnOnDBFinishListenr(SimpleInterface<T> l) {
        this.mOnDBFinishListerner = l;
    }

    /**
     * The only running search, kept so a new query or onDestroy can cancel it.
     */
    AsyncTask<Void, Void, T> mLastTask = null;

    /**
     * The previous task is cancelled first; a cancelled AsyncTask does not run onPostExecute, so
     * an older query's result never reaches the finish listener after a newer query.
     */
    private void startSearchTask(final String searchWords) {
        stopSearchTask();
        mLastTask = new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... params) {
                // Runs off the UI thread, so the inside listener must not touch views; with no
                // inside listener the result is null.
                return mOnDBInsideListerner != null ? mOnDBInsideListerner
                        .CallFunction(searchWords) : null;
            }

            @Override
            protected void onPostExecute(T result) {
                // Runs on the UI thread, so the finish listener may update the list adapter
                // directly.
                if (mOnDBFinishListerner != null) {
                    mOnDBFinishListerner.CallFunction(result);
                }
            }

        };
        mLastTask.execute();
    };

    /**
     * Call from the activity's onDestroy so a pending search does not deliver its result
     * afterwards.
     */
    public void onDestroy() {
        stopSearchTask();
    }

    private void stopSearchTask() {
        if (mLastTask != null) {
            mLastTask.cancel(true);
            mLastTask = null;
        }
    }

    public ListView getListView() {
        return listView;
    }

}
