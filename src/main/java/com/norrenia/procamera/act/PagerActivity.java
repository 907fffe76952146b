/*
 * Expects the intent to carry a serializable list of ContentModel under "activity_list" and the
 * start index under "activity_click_posititon". Each page reuses the grid item layout, which is
 * inflated when the pager asks for it and removed when the pager drops it.
 */
package com.norrenia.procamera.act;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.procamera.R;
import com.norrenia.procamera.model.ContentModel;

import java.util.List;

/**
 * Pages through the grid's contents, starting at the tapped one: its cover and title.
 */
public class PagerActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the list null, and getCount then throws, so callers must always
        // supply the list.
        final List<ContentModel> list = (List<ContentModel>) getIntent().getSerializableExtra("activity_list");
        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is the inflated item view itself, which is why instantiateItem returns
                // that view as its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getLayoutInflater().inflate(R.layout.adapter_item_grid_layout, container, false);
                ((TextView) page.findViewById(R.id.item_grid_describt)).setText(list.get(position).getTitle());
                // No listener is passed; Glide shows the placeholder while loading and on failure.
                Util.LoadThumebImage((ImageView) page.findViewById(R.id.shop_image_view), list.get(position).getCover_url(), null);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Starts at the first page when the index is missing; ViewPager clamps an index outside
        // the list.
        viewPager.setCurrentItem(getIntent().getIntExtra("activity_click_posititon", 0));
        setContentView(viewPager);
    }
}
