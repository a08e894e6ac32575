/*
 * Pages over the activity's hashtag list, one timeline fragment per hashtag, titled with a leading
 * "#". Count, item creation and position lookup all read the live list, so edits to it take effect
 * when notifyDataSetChanged is called.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

class TwitterPagerAdapter extends FragmentStatePagerAdapter {

    final TwitterFragmentActivity activity;

    public TwitterPagerAdapter(TwitterFragmentActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.hashtags.size();
    }

    @Override
    public Fragment getItem(int i) {
        return new TwitterTimelineFragment().loadHashtag(activity.hashtags.get(i));
    }

    @Override
    public int getItemPosition(Object object){
        TwitterTimelineFragment frag = (TwitterTimelineFragment) object;
        // A fragment whose hashtag is no longer in the list gives -1. For example, with [a, b], a
        // fragment for "c" maps to POSITION_NONE and is removed.
        int position = activity.hashtags.indexOf(frag.getHashtag());
        if (position < 0) {
            position = PagerAdapter.POSITION_NONE;
        }
        return position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "#" + activity.hashtags.get(position);
    }
}
