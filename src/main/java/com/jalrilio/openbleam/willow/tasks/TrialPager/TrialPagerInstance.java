/*
 * Shows a ViewPager with three fixed fragment pages that share the task's engine. The adapter
 * creates the fragments once and hands each one the engine before the pager displays them. Any
 * page's OK button records which page it was and advances the engine.
 */
package com.jalrilio.openbleam.willow.tasks.TrialPager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

import java.util.LinkedList;
import java.util.List;

public class TrialPagerInstance extends TaskInstance<TrialPagerConfiguration> {
    private final View view;

    public TrialPagerInstance(WillowEngine engine, Context context, TrialPagerConfiguration configuration) {
        super(engine, context, configuration);

        LayoutInflater inflater = LayoutInflater.from(context);
        this.view = inflater.inflate(R.layout.task_trial_pager, null);
        ViewPager viewPager = (ViewPager) this.view.findViewById(R.id.ttp_pager);
        // The context must be an AppCompatActivity, or this cast throws; the pages are attached
        // through that activity's fragment manager.
        FragmentManager fragmentManager = ((AppCompatActivity)context).getSupportFragmentManager();
        PagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        // Index 1 opens the pager on TwoFragment, the middle page, with pages one and three on
        // either side.
        viewPager.setCurrentItem(1);
    }

    @Override
    public View getAndroidView() {
        return this.view;
    }

    /**
     * An inner class, so each page can be given the enclosing task's engine.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments;

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);

            // List order sets page order: position 0 is One, 1 is Two and 2 is Three.
            fragments = new LinkedList<>();
            OneFragment fragmentOne = new OneFragment();
            fragmentOne.setEngine(engine);
            fragments.add(fragmentOne);
            TwoFragment fragmentTwo = new TwoFragment();
            fragmentTwo.setEngine(engine);
            fragments.add(fragmentTwo);
            ThreeFragment fragmentThree = new ThreeFragment();
            fragmentThree.setEngine(engine);
            fragments.add(fragmentThree);
        }

        @Override
        public Fragment getItem(int position) {
            // The position runs from 0 to 2, bounded by getCount, which returns 3.
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }
}
