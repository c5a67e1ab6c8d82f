/*
 * Inflates one page per layout in GUIDE_PAGES, serves them to a ViewPager through an inner
 * adapter, and keeps a row of indicator dots in step with the selected page. Pages and dots are
 * built together in onCreate, so page i and dot i share an index. Only the last page's view gets
 * the click listener, and onClick leaves for StartActivity and finishes the guide.
 */
package com.ralvivel.fsffeegyhj;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The guide shown on a first run or a new version: pages with indicator dots. A tap on the last
 * page opens the home screen and closes the guide.
 */
public class GuidePageActivity extends Activity implements View.OnClickListener {
	private static final int[] GUIDE_PAGES = { R.layout.v1_guidepage_1,
			R.layout.v1_guidepage_2, R.layout.v1_guidepage_3 };
	private ViewPager mViewPager;
	private ViewGroup mIndicatorGroup;
	/**
	 * Filled once in onCreate and never rebuilt, so the adapter always hands out these same view
	 * objects.
	 */
	private List<View> listPages = new ArrayList<View>();
	private ImageView[] imgIndicators;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidepage);
		mViewPager = (ViewPager) findViewById(R.id.viewPager_guide);
		mIndicatorGroup = (ViewGroup) findViewById(R.id.viewGroup_indicator_guide);

		LayoutInflater inflater = LayoutInflater.from(this);
		// One dot per page, so the array length matches listPages and a pager position is also a
		// dot index.
		imgIndicators = new ImageView[GUIDE_PAGES.length];
		for (int i = 0; i < GUIDE_PAGES.length; i++) {
			listPages.add(inflater.inflate(GUIDE_PAGES[i], null));
			imgIndicators[i] = new ImageView(this);
			imgIndicators[i].setPadding(8, 0, 8, 0);
			mIndicatorGroup.addView(imgIndicators[i]);
		}
		// The pager starts on item 0, so the first dot is marked here rather than by the page
		// listener.
		showIndicator(0);
		// Only the last page leads on.
		listPages.get(listPages.size() - 1).setOnClickListener(this);

		mViewPager.setAdapter(new GuidePageAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Repaints every dot each time, so only the dot at position shows the current drawable and no
	 * earlier selection has to be remembered.
	 */
	private void showIndicator(int position) {
		for (int i = 0; i < imgIndicators.length; i++) {
			if (i == position) {
				imgIndicators[i].setImageResource(R.drawable.indicator_current);
			} else {
				imgIndicators[i].setImageResource(R.drawable.indicator_default);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(GuidePageActivity.this, StartActivity.class);
		startActivity(it);
		finish();
		// Comes after startActivity and finish, so it replaces the transition of that switch.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Adds and removes the prebuilt views from listPages instead of inflating new ones.
	 */
	private class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return listPages.size();
		}

		/**
		 * The page view itself is returned as the key object, which is why isViewFromObject only
		 * compares identity.
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(listPages.get(position));
			return listPages.get(position);
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(listPages.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
