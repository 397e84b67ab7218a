/*
 * Shows a seven-page intro in a ViewPager with a row of dot indicators, a skip button and a next
 * button. On each page change the page listener redraws the dots and relabels the buttons. Next
 * advances one page or, past the last page, finishes the activity as skip does. The layouts array
 * sets the page count for the adapter, the dots and the button logic alike.
 */
package com.ralmebex.tap2wakeprime;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WelcomeActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private SlidePagerAdapter adapter;
    private int[] layouts;
    private TextView[] dots;
    private LinearLayout dotsLayout;
    private Button skipButton, nextButton;
    /**
     * Each page's key is its inflated view: instantiateItem returns the view, isViewFromObject
     * compares by identity, and destroyItem removes that same view from the container.
     */
    public class SlidePagerAdapter extends PagerAdapter
    {
        private LayoutInflater inflater;
        public SlidePagerAdapter()
        {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflating with attachToRoot false returns the page view itself rather than the
            // container. The view is then added by hand, so destroyItem can remove it by the same
            // reference.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Rebuilds every dot on each call: all dots get the inactive colour for currentPage and the
     * current dot gets the active colour, so both colour arrays need at least layouts.length
     * entries. For page 2, all seven dots take colorsInactive[2] and dot 2 then takes
     * colorsActive[2].
     */
    private void addDots(int currentPage) {
        dots = new TextView[layouts.length];
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);
        // The old dots are cleared first; otherwise each page change would append another row.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }
    /**
     * Gives the index offset pages from the current one with no bounds check; the next button
     * compares the result with layouts.length.
     */
    private int getItemAt(int offset)
    {
        return viewPager.getCurrentItem() + offset;
    }
    private void closeWelcome()
    {
        finish();
    }
    /**
     * Together with LAYOUT_FULLSCREEN set in onCreate, the transparent status bar lets slide
     * content show behind it on Android 5.0 and up.
     */
    private void setTransparentStatusBar()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
    ViewPager.OnPageChangeListener pageListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            addDots(position);
            // On the last page (index 6 of 7), next reads the start string and skip is hidden; any
            // other page restores both.
            if(position == (layouts.length-1))
            {
                nextButton.setText(getString(R.string.start));
                skipButton.setVisibility(View.GONE);
            }
            else
            {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_welcome);
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);

        //Layouts
        layouts = new int[]
                {
                        R.layout.welcome_side1,
                        R.layout.welcome_slide2,
                        R.layout.welcome_slide3,
                        R.layout.welcome_slide4,
                        R.layout.welcome_slide5,
                        R.layout.welcome_slide6,
                        R.layout.welcome_slide7
                };

        // The listener is added only after the adapter, so the dots for the first page come from
        // this explicit call rather than from onPageSelected.
        addDots(0);
        setTransparentStatusBar();
        adapter = new SlidePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageListener);

        skipButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                closeWelcome();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Example: on page 6, next is 7, which is not below 7, so the activity closes; on
                // page 3 it moves to page 4.
                int next=getItemAt(1);
                if(next<layouts.length) {
                    viewPager.setCurrentItem(next);
                }
                else
                {
                    closeWelcome();
                }
            }
        });
    }
}
