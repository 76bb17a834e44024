/*
 * Feeds the gallery's ViewPager one ImageDetailFragment per PhotoInfo. It keeps the caller's own
 * list, so removals the caller makes show up once notifyDataSetChanged is called.
 */
package com.cyvivel.isteppedinshit.photo.gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyvivel.isteppedinshit.n.PhotoInfo;

import java.util.List;

/**
 * An adapter for the view pager.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private final List<PhotoInfo> photoInfos;

    ImagePagerAdapter(FragmentManager fm, List<PhotoInfo> photoInfos) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        if (photoInfos == null){
            throw new IllegalArgumentException("photoInfos");
        }

        this.photoInfos = photoInfos;
    }

    @Override
    public int getCount() {
        return photoInfos.size();
    }

    @Override
    public Fragment getItem(int position) {
        PhotoInfo photoInfo = null;
        // An index past the end of the list yields a fragment with no photo instead of an
        // exception.
        if (photoInfos.size() > position){
            photoInfo = photoInfos.get(position);
        }

        return ImageDetailFragment.newInstance(photoInfo);
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged discard every page, so a deleted photo's page
     * disappears.
     */
    @Override
    public int getItemPosition(Object object) {
        // Items are always recreated.
        return POSITION_NONE;
    }
}
