/*
 * Lays out every item of an adapter as a child of a LinearLayout, which is useful inside a
 * scrolling parent where a ListView would not fit. Each bind removes all children and re-adds the
 * item views, with optional plain-colour divider views before, between and after them. Binding
 * runs when the adapter is set and again whenever it reports a data change. Each item view is
 * tagged with its position, and the layout itself handles clicks and forwards them to an
 * AdapterView.OnItemClickListener. When caching is enabled, item views are kept per adapter view
 * type and handed back to getView as convert views on the next bind.
 */
package com.test.conf.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.test.conf.R;
import com.test.conf.tool.LogTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 用LinearLayout显示adapter中的view
 * <br>
 * cacheview支持
 */
public class LinearLayoutForListView extends LinearLayout implements View.OnClickListener {
    private Context c;
    /**
     * Android XML namespace, used only to tell whether the layout file set an orientation.
     */
    private static final String Namespace = "http://schemas.android.com/apk/res/android";
    private Adapter adapter = null;
    private AdapterView.OnItemClickListener itemClickListener = null;

    private int mDividerHeight = 0;
    private int mDividerColor = Color.GRAY;
    private Drawable mDividerDrawable = null;
    private boolean enableFooterDivideLine = true;
    private boolean enableHeaderDivideLine = true;

    private boolean mEnableCacheView = false;

    public LinearLayoutForListView(Context context) {
        super(context);
        this.c = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * LinearLayout is horizontal by default; this one switches to vertical only when the XML gives
     * no android:orientation, so an explicit value is kept.
     */
    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.c = context;
        String ori = attrs.getAttributeValue(Namespace, "orientation");
        if (ori == null) {
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * 设置最后是否需要分隔线
     */
    public void setEnableFooterDivideLine(boolean enable) {
        enableFooterDivideLine = enable;
    }

    /**
     * 设置开头需要分隔线，默认是true
     */
    public void setEnableHeaderDivideLine(boolean enable) {
        enableHeaderDivideLine = enable;
    }

    /**
     * Example with 3 items and a divider height above 0: header and footer enabled gives divider,
     * item, divider, item, divider, item, divider (7 children); footer disabled drops the last
     * divider (6 children). With 0 items nothing is added, not even the header divider.
     */
    public void bindLinearLayout() {
        removeAllViews();
        if (adapter != null) {
            int count = adapter.getCount();
            Map<Integer, ArrayList<View>> mNewViews = null;
            if (mEnableCacheView) {
                mNewViews = new HashMap<Integer, ArrayList<View>>(1);
            }

            int pos = 0;
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    // 开始时需要添加分隔线
                    if (enableHeaderDivideLine) {
                        pos = addDivider(pos);
                    }
                }
                // Returns null when caching is off, so the adapter creates a new view.
                View cacheView = getCacheView(mCacheViews, i);
                View v = adapter.getView(i, cacheView, this);
                // 如果v是null的，跳过这个视图
                if (v != null) {
                    addCacheView(mNewViews, i, v);
                    v.setClickable(isClickable());
                    // The position is stored under a resource-ID key so onClick can read it back
                    // without touching the view's plain tag.
                    v.setTag(R.id.LinearLayoutForListView, i);
                    v.setOnClickListener(this);
                    addView(v, pos);
                    pos++;
                } else {
                    // A null view adds no child, but the divider after it is still added.
                    LogTool.e("LinearLayoutForListView: null view");
                }
                if (enableFooterDivideLine) {
                    // 添加分隔线
                    pos = addDivider(pos);
                } else if (i + 1 < count) {
                    // 不是最后一个
                    pos = addDivider(pos);
                }
            }

            // getCacheView removed each reused view from the old lists, so whatever remains was
            // not used in this pass. It is merged into the new map so it stays available for the
            // next bind.
            if (mEnableCacheView) {
                // 将未使用的缓存添加回来
                Set<Map.Entry<Integer, ArrayList<View>>> sets = mCacheViews.entrySet();
                for (Map.Entry<Integer, ArrayList<View>> entry : sets) {
                    int type = entry.getKey();
                    ArrayList<View> views = entry.getValue();
                    if (views != null && views.size() > 0) {
                        ArrayList<View> newViews = mNewViews.get(type);
                        if (newViews == null) {
                            mNewViews.put(type, views);
                        } else {
                            newViews.addAll(views);
                        }
                    }
                }
                // 将缓存的view使用为新的view
                mCacheViews = mNewViews;
            }
        }

    }

    /**
     * Views kept for reuse, keyed by adapter view type; replaced by a new map at the end of each
     * caching bind.
     */
    private Map<Integer, ArrayList<View>> mCacheViews = new HashMap<Integer, ArrayList<View>>(1);

    /**
     * Removing the view from the list ensures it is handed out only once per bind; the type comes
     * from the adapter, so the convert view always matches the item's type.
     */
    private View getCacheView(Map<Integer, ArrayList<View>> cacheViews, int position) {
        View view = null;
        if (mEnableCacheView) {
            int type = adapter.getItemViewType(position);
            ArrayList<View> views = cacheViews.get(type);
            if (views != null && views.size() != 0) {
                // 从缓存中找
                view = views.remove(0);
            }
        }
        return view;
    }

    /**
     * Records a view that is now shown, so the next bind can offer it back to the adapter.
     */
    private void addCacheView(Map<Integer, ArrayList<View>> cacheViews, int position, View view) {
        if (mEnableCacheView) {
            int type = adapter.getItemViewType(position);
            ArrayList<View> views = cacheViews.get(type);
            if (views == null) {
                views = new ArrayList<View>(2);
                views.add(view);
                cacheViews.put(type, views);
            } else {
                views.add(view);
            }
        }
    }

    /**
     * 返回新的pos
     */
    private int addDivider(int pos) {
        if (mDividerHeight > 0) {
            LinearLayout divider = new LinearLayout(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mDividerHeight);
            divider.setLayoutParams(lp);
            divider.setBackgroundColor(mDividerColor);
            if (mDividerDrawable != null) {
                divider.setBackgroundDrawable(mDividerDrawable);
            }
            addView(divider, pos);
            pos++;
        }
        return pos;
    }

    /**
     * 设置分割线的高度，如果是0则不分割
     */
    public void setDividerHeight(int height) {
        this.mDividerHeight = height;
    }

    /**
     * 设置分割线的颜色
     */
    public void setDividerColor(int color) {
        this.mDividerColor = color;
    }

    /**
     * Also applies to children already present, dividers included; bindLinearLayout gives newly
     * added item views the current setting.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.setClickable(clickable);
        }
    }

    public Adapter getAdpater() {
        return adapter;
    }

    /**
     * Every call registers a new observer on the given adapter, and each observer rebuilds the
     * whole layout on notifyDataSetChanged. The final bind fills the layout right away, or empties
     * it when the adapter is null.
     */
    public void setAdapter(Adapter adpater) {
        this.adapter = adpater;
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    bindLinearLayout();
                }
            });
        }
        bindLinearLayout();
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onClickListener) {
        this.itemClickListener = onClickListener;
    }

    /**
     * There is no AdapterView to pass, so the parent is null and the id is the position.
     */
    @Override
    public void onClick(View v) {
        if (v != null && itemClickListener != null) {
            Object tagObj = v.getTag(R.id.LinearLayoutForListView);
            if (tagObj instanceof Integer) {
                int position = (Integer) tagObj;
                itemClickListener.onItemClick(null, v, position, position);
            }
        }
    }
}
