/*
 * Home screen that shows the conference posters in a swipeable gallery, with a "current/total"
 * counter and left and right arrows. On each resume it requests conference and poster data from
 * the server and loads the stored posters from the local database at once. When a poster request
 * completes, or a poster-changed broadcast arrives, it reads the database again rather than using
 * the response. The posters field holds the last list it accepted. setNewPosters feeds that list
 * to the adapter, the counter and the arrows, and the item click handler reads it to open a linked
 * news item. The broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.test.conf.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.conf.APICall;
import com.test.conf.App;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.activity.adapter.ImagesShowAdapter;
import com.test.conf.activity.base.HomeBaseActivity;
import com.test.conf.api.all.ConferenceBean;
import com.test.conf.api.all.PosterBean;
import com.test.conf.api.common.AbstractRequestListener;
import com.test.conf.api.exception.APIServerError;
import com.test.conf.common.BroadcastCenter;
import com.test.conf.data.AccountManager;
import com.test.conf.db.DBTablePoster;
import com.test.conf.db.data.Conference;
import com.test.conf.db.data.Poster;
import com.test.conf.interfaces.SimpleCallBack;
import com.test.conf.tool.ConfActivityTool;
import com.test.conf.tool.FilePathUtility;
import com.test.conf.tool.FileUtility;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.ScreenResolutionTool;
import com.test.conf.tool.SystemTool;
import com.test.conf.view.NewGallery;

import java.util.ArrayList;

public class HomeActivity extends HomeBaseActivity implements View.OnClickListener
{
    private final static String TAG = "HomeActivity";
    
    public static final String KEY_FOCUS = "focus";
    public static final String KEY_PHOTO_HIGH = "photosHigh";
    public static final String KEY_PHOTO_LOW = "photosLow";
    
    NewGallery gallery;
    TextView textViewNumber;
    LinearLayout linearLayoutLeft;
    LinearLayout linearLayoutRight;
    ImagesShowAdapter galleryAdapter;
    /**
     * Any poster-changed broadcast re-reads the database. When the posters are the same, only the
     * arrows are refreshed.
     */
    BroadcastReceiver mPosterChangedBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            loadPosterFromDB();
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        
        setNoFinishWhenSwitch();
        
        setTitle(R.string.app_name);
        findViewById(R.id.buttonClear).setVisibility(View.GONE);
        linearLayoutLeft = (LinearLayout) findViewById(R.id.linearLayoutLeft);
        linearLayoutLeft.setOnClickListener(this);
        linearLayoutRight = (LinearLayout) findViewById(R.id.linearLayoutRight);
        linearLayoutRight.setOnClickListener(this);
        
        ScreenResolutionTool.initScreenResolution(this);
        
        gallery = (NewGallery) findViewById(R.id.gallery);
        textViewNumber = (TextView) findViewById(R.id.textViewNumber);
        galleryAdapter = new ImagesShowAdapter(this);
        gallery.setAdapter(galleryAdapter);
        // Each change of selection during a swipe refreshes the counter, while the adapter is told
        // only once the rollback animation ends.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selectOnItem(position);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                
            }
        });
        // Returning false is the callback's answer to the gallery. It has no side effect here.
        gallery.setOnRoolbackAnimationEndListener(new SimpleCallBack()
        {
            @Override
            public boolean CallFunction()
            {
                selectOnItemAfterAnimation();
                return false;
            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                onImageItemClick(position);
            }
        });
        
        // Paired with the unregister in onDestroy, so the receiver lives as long as the activity.
        BroadcastCenter.registerBroadcastPosterChanged(mPosterChangedBroadcastReceiver);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The server requests report back through the listeners below. The database load right
        // after it fills the screen from what is stored now, and the poster listener reloads it
        // again when its request completes.
        initDataFromServer();
        initDataFromDB();
    }
    
    protected void initDataFromServer()
    {
        APICall.conference(AccountManager.getCid(), listenerConference);
        APICall.poster(AccountManager.getCid(), listenerPoster);
    }
    
    AbstractRequestListener<ConferenceBean> listenerConference = new AbstractRequestListener<ConferenceBean>()
    {
        @Override
        public void onComplete(ConferenceBean bean)
        {
            setConference(bean.conference, true);
        }
        
        @Override
        public void onAPIServerError(APIServerError error)
        {
            
        }
        
        @Override
        public void onFault(Throwable fault)
        {
            
        }
    };
    /**
     * Ignores the bean and re-reads the database. Server errors and faults are ignored, so the
     * posters already on screen stay as they are.
     */
    AbstractRequestListener<PosterBean> listenerPoster = new AbstractRequestListener<PosterBean>()
    {
        @Override
        public void onComplete(PosterBean bean)
        {
            loadPosterFromDB();
        }
        
        @Override
        public void onAPIServerError(APIServerError error)
        {
            
        }
        
        @Override
        public void onFault(Throwable fault)
        {
            
        }
    };
    
    protected void initDataFromDB()
    {
        loadPosterFromDB();
        Conference conference = DBCall.getConference();
        setConference(conference, false);
    }
    
    /**
     * Does nothing but log when the activity has no parent. Database calls always reach that
     * check, because fromAPIOrDB is false. Server calls reach it only with a non-null conference.
     */
    protected void setConference(Conference conference, boolean fromAPIOrDB)
    {
        if (fromAPIOrDB == false || conference != null)
        {
            if (getParent() == null)
            {
                LogTool.e(TAG, "its parent is null");
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        BroadcastCenter.unregisterBroadcast(mPosterChangedBroadcastReceiver);
    }
    
    /**
     * Returns true when the lists differ in a way the gallery must show. Both null gives false;
     * exactly one null gives true; different sizes give true. Lists of equal size are compared
     * item by item, by pid and pic, so order matters: [1:a, 2:b] against [2:b, 1:a] gives true. A
     * null pic in the new list always counts as a change, even if the old pic is also null.
     */
    private boolean hasDifferentPoster(ArrayList<Poster> newPosters, ArrayList<Poster> oldPosters)
    {
        if (newPosters == null || oldPosters == null)
        {
            if (newPosters == oldPosters)
            {
                return false;
            }
        }
        else
        {
            int size1 = newPosters.size();
            if (size1 == oldPosters.size())
            {
                boolean result = false;
                for (int i = 0; i < size1; i++)
                {
                    Poster posterNew = newPosters.get(i);
                    Poster poster = oldPosters.get(i);
                    if (posterNew.pid != poster.pid)
                    {
                        return true;
                    }
                    if (posterNew.pic == null || !posterNew.pic.equals(poster.pic))
                    {
                        return true;
                    }
                }
                
                // Reached only when every pair matched, so result is still false here.
                return result;
            }
        }
        
        return true;
    }
    
    private void loadPosterFromDB()
    {
        ArrayList<Poster> newPosters = DBTablePoster.getPosters();
        setNewPosters(newPosters);
    }
    
    /**
     * Null until the first load. The arrow check and the item click read it, and it stays
     * index-aligned with the adapter's lists.
     */
    ArrayList<Poster> posters = null;
    
    /**
     * If nothing changed, only the arrow visibility is refreshed. If something changed, posters is
     * replaced even by a null or empty list (the database gives null when it has no poster). Then
     * the gallery and the counter are emptied, so no image is left whose poster is gone.
     */
    private void setNewPosters(ArrayList<Poster> newPosters)
    {
        boolean hasDifferent = hasDifferentPoster(newPosters, posters);
        if (hasDifferent == false)
        {
            checkButtonLeftAndRight();
            LogTool.d(this, "loadPosterFromDB:same poster");
        }
        else
        {
            posters = newPosters;
            if (posters != null && posters.size() != 0)
            {
                // Both lists get the same pic string in poster order, so adapter position i is
                // posters.get(i).
                ArrayList<String> photosLow = new ArrayList<String>();
                ArrayList<String> photosHigh = new ArrayList<String>();
                for (Poster poster : posters)
                {
                    String pic = poster.pic;
                    // The hash is used only in the log message below.
                    String md5 = FileUtility.GetMD5FromString(pic);
                    LogTool.d(this, "loadPosterFromDB:" + poster.orderid + ":" + pic + "  ->  " + md5
                            + ".cache");
                    photosLow.add(pic);
                    photosHigh.add(pic);
                }
                galleryAdapter.setData(photosLow, photosHigh);
                updateTextViewNumber();
            }
            else
            {
                galleryAdapter.setData(null, null);
                textViewNumber.setText("");
            }
            checkButtonLeftAndRight();
        }
    }
    
    private void checkButtonLeftAndRight()
    {
        // The arrows show only when there are at least two posters to move between.
        if (posters == null || posters.size() <= 1)
        {
            linearLayoutLeft.setVisibility(View.GONE);
            linearLayoutRight.setVisibility(View.GONE);
        }
        else
        {
            linearLayoutLeft.setVisibility(View.VISIBLE);
            linearLayoutRight.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Relies on the gallery position matching the index in posters. Posters whose nid is zero or
     * negative are not clickable.
     */
    private void onImageItemClick(int position)
    {
        if (posters != null)
        {
            Poster poster = posters.get(position);
            if (poster != null)
            {
                if (poster.nid > 0)
                {
                    ConfActivityTool.switchToANewsActivity(poster.nid, this);
                }
            }
        }
    }
    
    private void selectOnItem(int position)
    {
        updateTextViewNumber();
    }
    
    private void selectOnItemAfterAnimation()
    {
        // Memory is reclaimed before the adapter is asked to switch images for the newly selected
        // position.
        SystemTool.gc();
        galleryAdapter.selectOnItem(gallery.getSelectedItemPosition());
    }
    
    private void updateTextViewNumber()
    {
        int position = gallery.getSelectedItemPosition();
        // Shows a 1-based position: selected index 0 of 3 posters reads "1/3".
        textViewNumber.setText(new StringBuilder().append(position + 1).append("/").append(galleryAdapter.getCount())
                .toString());
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.linearLayoutLeft:
                onButtonLeft();
                break;
            case R.id.linearLayoutRight:
                onButtonRight();
                break;
            case R.id.buttonClear:
                onButtonClear();
                break;
        }
    }
    
    private void onButtonLeft()
    {
        gallery.goToBeforeItem();
    }
    
    private void onButtonRight()
    {
        gallery.goToNextItem();
    }
    
    /**
     * Deletes the cached web files on the calling thread, unlike the background task that
     * ManageActivity uses for the same deletion.
     */
    private void onButtonClear()
    {
        String direString = FilePathUtility.GetWebProjectDirectory(App.CONTEXT);
        FileUtility.delete(direString);
    }
}
