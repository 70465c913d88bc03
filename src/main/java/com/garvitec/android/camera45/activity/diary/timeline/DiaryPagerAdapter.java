/*
 * Supplies ViewPager pages for the diary entries held by a PhotoDataSource, with one page per
 * entry. The type field decides which fragment class every page uses, and the provider's count
 * sets the page count. update swaps the type. Because getItemPosition always answers
 * POSITION_NONE, every existing page is then destroyed and rebuilt with the new kind of fragment.
 */
package com.garvitec.android.camera45.activity.diary.timeline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garvitec.android.camera45.activity.diary.DiaryImageFragment;
import com.garvitec.android.camera45.activity.diary.DiaryVideoFragment;
import com.garvitec.android.camera45.activity.diary.PhotoDataSource;
import com.garvitec.android.camera45.activity.diary.PhotoDetailFragment;
import com.garvitec.android.camera45.model.CameraPhotosModel;

public class DiaryPagerAdapter extends FragmentStatePagerAdapter {
    
    private int type;
    private PhotoDataSource provider;
    private CameraPhotosModel model;
    
    public DiaryPagerAdapter(FragmentManager fm, PhotoDataSource provider, int type, CameraPhotosModel model) {
        super(fm);
        this.provider = provider;
        this.type = type;
        this.model = model;
    }

    /**
     * position goes straight to the provider, so page order follows its order; type 3 at position
     * 0 gives a video page for provider.getPhoto(0).
     */
    @Override
    public Fragment getItem(int position) {
        if (type == 1) {
            return DiaryImageFragment.newInstance(provider.getPhoto(position));
        } else if (type == 2) {
            return PhotoDetailFragment.newInstance(provider.getPhoto(position));
        } else if (type == 3) {
            return DiaryVideoFragment.newInstance(provider.getPhoto(position));

        }
        // A type other than 1, 2 or 3 yields no fragment.
        return null;
    }
    
    /**
     * Must be followed by notifyDataSetChanged, as here, for the pager to pick up the new type.
     */
    public void update(int type, CameraPhotosModel model) {
        this.type = type;
        this.model = model;
        // notify the pager that the data set changed
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return provider.getPhotoCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return POSITION_NONE;
    }
}
