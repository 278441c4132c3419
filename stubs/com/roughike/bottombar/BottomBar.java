// Stand-in for the BottomBar library (com.roughike.bottombar), which the registry does not serve:
// a row of tabs read from an XML resource, one of them selected.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

/**
 * The layout attribute {@code bb_tabXmlResource} names an XML resource of
 * {@code <tab id="@+id/..." title="..." icon="@drawable/..."/>} entries (icon optional). Each tab
 * becomes a view with that id; the first tab starts selected.
 */
public class BottomBar extends LinearLayout {
    private OnTabSelectListener onTabSelectListener;
    private View selectedTab;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int tabsXml = referenceAttribute(attrs, "bb_tabXmlResource");
        if (tabsXml != 0) {
            addTabs(tabsXml);
        }
    }

    private static int referenceAttribute(AttributeSet attrs, String name) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        return 0;
    }

    private void addTabs(int tabsXml) {
        XmlResourceParser parser = getResources().getXml(tabsXml);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    addTab(parser);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the tabs of " + getResources().getResourceName(tabsXml), e);
        } finally {
            parser.close();
        }
        if (getChildCount() > 0) {
            select(getChildAt(0));
        }
    }

    private void addTab(XmlResourceParser parser) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            int res = parser.getAttributeResourceValue(i, 0);
            if ("id".equals(name)) {
                tab.setId(res);
            } else if ("title".equals(name)) {
                tab.setText(res != 0 ? getResources().getText(res) : parser.getAttributeValue(i));
            } else if ("icon".equals(name) && res != 0) {
                Drawable icon = ContextCompat.getDrawable(getContext(), res);
                tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected tab again changes nothing.
                if (v != selectedTab) {
                    select(v);
                    if (onTabSelectListener != null) {
                        onTabSelectListener.onTabSelected(v.getId());
                    }
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void select(View tab) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child == tab);
            child.setAlpha(child == tab ? 1f : 0.6f);
        }
        selectedTab = tab;
    }

    /**
     * @param shouldFireInitially whether the listener hears at once about the selected tab.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener, boolean shouldFireInitially) {
        onTabSelectListener = listener;
        if (shouldFireInitially && listener != null && selectedTab != null) {
            listener.onTabSelected(selectedTab.getId());
        }
    }
}
