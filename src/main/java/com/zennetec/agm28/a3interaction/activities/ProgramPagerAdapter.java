/*
 * Supplies the two program detail pages, building a new fragment each time the pager asks for one,
 * and maps existing fragments back to their page by exact class.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

/**
 * Has two fixed pages: the info fragment at 0 and the contents fragment at 1.
 */
public class ProgramPagerAdapter extends FragmentStatePagerAdapter {

    public ProgramPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public int getCount() {
        return 2;
    }
    @Override
    public Fragment getItem(int i) {
        // Any index other than 1 produces the info fragment.
        if(i==1) {
            return new ProgramContentsFragment();
        } else {
            return new ProgramInfoFragment();
        }
    }
    @Override
    public int getItemPosition(Object object){
        Fragment frag=(Fragment)object;
        if (frag.getClass().equals(ProgramContentsFragment.class)) {
            return 1;
        }else if (frag.getClass().equals(ProgramInfoFragment.class)) {
            return 0;
        } else {
            return PagerAdapter.POSITION_NONE;
        }
    }
}
