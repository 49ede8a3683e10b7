/*
 * Loads two parallel string arrays, and an inner PagerAdapter builds one page per index from them.
 * The page count is the shorter array's length, so every page has both a title and a text.
 * showPosition refreshes the indicator and the button label; it runs once for page 0 during
 * creation and then on every page change. The button moves one page on with animation, or finishes
 * the activity when no page follows.
 */
package com.rallarel.imageLib.Help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vcsapps1.birthday_invitation.R;

/**
 * Help slide show: one page per entry of the string arrays slideshow_titles and slideshow_texts,
 * swiped through in a ViewPager. The button goes to the next page and closes on the last one.
 */
public class SlideShowActivity extends AppCompatActivity {

    private ViewPager pager;
    private TextView pageIndicator;
    private Button nextButton;
    private String[] titles;
    private String[] texts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);
        // Both arrays are loaded before the adapter and showPosition use pageCount, which reads
        // them.
        titles = getResources().getStringArray(R.array.slideshow_titles);
        texts = getResources().getStringArray(R.array.slideshow_texts);

        pager = findViewById(R.id.slideshow_pager);
        pageIndicator = findViewById(R.id.slideshow_page_indicator);
        nextButton = findViewById(R.id.slideshow_next);

        pager.setAdapter(new HelpPagesAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 pages, a click on page index 2 gives next = 3, which is not below 3, so
                // the activity finishes instead of moving.
                int next = pager.getCurrentItem() + 1;
                if (next < pageCount()) {
                    pager.setCurrentItem(next, true);
                } else {
                    finish();
                }
            }
        });
        // Sets the indicator and label for the first page before any swipe.
        showPosition(0);
    }

    private int pageCount() {
        // With 5 titles and 4 texts this gives 4 pages and the fifth title is never shown; if
        // either array is empty there are no pages.
        return Math.min(titles.length, texts.length);
    }

    private void showPosition(int position) {
        // Positions are 0-based but shown 1-based: position 0 of 4 pages reads as page 1 of 4, in
        // the format of the string resource.
        pageIndicator.setText(getString(R.string.slideshow_page_of, position + 1, pageCount()));
        // The last page gets the done label, matching the click handler that finishes there.
        nextButton.setText(position + 1 < pageCount() ? R.string.slideshow_next : R.string.slideshow_done);
    }

    private class HelpPagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_help_page, container, false);
            ((TextView) page.findViewById(R.id.help_page_title)).setText(titles[position]);
            ((TextView) page.findViewById(R.id.help_page_text)).setText(texts[position]);
            // The adapter adds the page to the container itself; destroyItem removes it again.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
