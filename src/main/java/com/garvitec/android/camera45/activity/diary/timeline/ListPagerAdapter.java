/*
 * Supplies ViewPager pages for kindergarten items read from a KindergartenListSource, with one
 * page per item. The type field picks the fragment class for every page: 0 gives image detail
 * pages and 1 gives video detail pages. update changes the type. Because getItemPosition always
 * returns POSITION_NONE, existing pages are rebuilt with the new kind.
 */
package com.garvitec.android.camera45.activity.diary.timeline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garvitec.android.camera45.activity.diary.ImageDetailFragment;
import com.garvitec.android.camera45.activity.diary.KindergartenListSource;
import com.garvitec.android.camera45.activity.diary.VideoDetailFragment;
import com.garvitec.android.camera45.model.KindergertenListModel.MsgBean.KindergertenList;

public class ListPagerAdapter extends FragmentStatePagerAdapter {

    private int type;
    private KindergartenListSource dataSource;
    private KindergertenList selected;
    
    public ListPagerAdapter(FragmentManager fm, int type, KindergartenListSource dataSource, KindergertenList kindergartenList) {
        super(fm);
        this.type = type;
        this.dataSource = dataSource;
        this.selected = kindergartenList;
    }

    /**
     * position is passed directly to the data source, so page n shows dataSource.getItem(n).
     */
    @Override
    public Fragment getItem(int position) {
        if (type == 0) {
            return ImageDetailFragment.newInstance(dataSource.getItem(position));
        } else if (type == 1) {
            return VideoDetailFragment.newInstance(dataSource.getItem(position));
        }
        // Types other than 0 and 1 yield no fragment.
        return null;
    }
    
    /**
     * Resets type and selection together, and then has the pager rebuild its pages.
     */
    public void update(int type, KindergertenList kindergartenList) {
        this.type = type;
        this.selected = kindergartenList;
        // notify the pager that the data set changed
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSource.getItemCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return POSITION_NONE;
    }

}
