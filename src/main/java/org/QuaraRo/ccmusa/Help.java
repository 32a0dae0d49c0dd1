/*
 * Shows help text as swipeable pages, one string per page from the help string array. The activity
 * layout and each page layout come in two families picked by Main.setcn: the t-prefixed ones when
 * it is false, the s-prefixed ones when it is true. The inner adapter reads the activity's
 * pageData and inflater fields, so onCreate must set both before the adapter is attached. The
 * pager then asks the adapter to build and remove page views as the user swipes.
 */
package org.QuaraRo.ccmusa;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Help extends Activity {

    /**
     * Set in onCreate and read by the inner adapter on each instantiateItem call.
     */
    LayoutInflater inflater;
    ViewPager vp;
    String[] pageData;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Main.setcn is read here only once, so a later change to it swaps this layout only when
        // the activity is created again.
        if (!Main.setcn) {
            setContentView(R.layout.helpt);
        } else {
            setContentView(R.layout.helps);
        }

        // The array length is what getCount returns, so it sets how many pages the pager offers.
        pageData = getResources().getStringArray(R.array.help);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        vp = (ViewPager) findViewById(R.id.viewPager);
        // Attached last, after pageData and inflater are set, since the adapter's methods read
        // both.
        vp.setAdapter(new MyPagesAdapter());
    }

    /**
     * An inner class, so it reads the enclosing activity's inflater and pageData directly.
     */
    class MyPagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageData.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            // Each position has its own layout. For example, setcn false and position 2 inflate
            // tpage2 and show pageData[2], and setcn true with the same position uses spage2.
            if (!Main.setcn) {
                Log.d("AAA","PPP");
                if (position == 0) {
                    // Inflated with no parent and attached by addView below; every page layout
                    // must hold a TextView with the id textMessage, or the setText call fails.
                    page = inflater.inflate(R.layout.tpage, null);
                    TextView msgTextView = (TextView) page.findViewById(R.id.textMessage);
                    msgTextView.setText(pageData[position]);
                    // The view is inserted into the container before it is returned, and the view
                    // itself is the key that isViewFromObject and destroyItem receive back.
                    container.addView(page,0);
                    return page;
                } else if (position == 1) {
                    page = inflater.inflate(R.layout.tpage1, null);
                    TextView msgTextView = (TextView) page.findViewById(R.id.textMessage);
                    msgTextView.setText(pageData[position]);
                    container.addView(page,0);
                    return page;
                } else if (position == 2) {
                    page = inflater.inflate(R.layout.tpage2, null);
                    TextView msgTextView = (TextView) page.findViewById(R.id.textMessage);
                    msgTextView.setText(pageData[position]);
                    container.addView(page,0);
                    return page;
                } else if (position == 3) {
                    page = inflater.inflate(R.layout.tpage3, null);
                    TextView msgTextView = (TextView) page.findViewById(R.id.textMessage);
                    msgTextView.setText(pageData[position]);
                    container.addView(page,0);
                    return page;
                } else {
                    return null;
                }
            } else {
                Log.d("AAA","LLL");
                if (position == 0) {
                    page = inflater.inflate(R.layout.spage, null);
                    TextView msgTextView = (TextView) page.findViewById(R.id.textMessage);
                    msgTextView.setText(pageData[position]);
                    container.addView(page,0);
                    return page;
                } else if (position == 1) {
                    page = inflater.inflate(R.layout.spage1, null);
                    TextView msgTextView = (TextView) page.findViewById(R.id.textMessage);
                    msgTextView.setText(pageData[position]);
                    container.addView(page,0);
                    return page;
                } else if (position == 2) {
                    page = inflater.inflate(R.layout.spage2, null);
                    TextView msgTextView = (TextView) page.findViewById(R.id.textMessage);
                    msgTextView.setText(pageData[position]);
                    container.addView(page,0);
                    return page;
                } else if (position == 3) {
                    page = inflater.inflate(R.layout.spage3, null);
                    TextView msgTextView = (TextView) page.findViewById(R.id.textMessage);
                    msgTextView.setText(pageData[position]);
                    container.addView(page,0);
                    return page;
                } else {
                    return null;
                }
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity compare is enough because instantiateItem returns the page view itself
            // as the page's key.
            return (view == object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, so only the pages the pager keeps stay
            // in the container.
            container.removeView((View) object);
        }
    }
}
