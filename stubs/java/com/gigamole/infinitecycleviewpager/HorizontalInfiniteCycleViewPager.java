// Stand-in for the unserved library InfiniteCycleViewPager (com.gigamole.infinitecycleviewpager):
// a small working replacement with only the members this app calls.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages wrap round. setAdapter wraps the given adapter in one that reports
 * many copies of its pages (real count times CYCLES), maps each position to position % real
 * count and starts in the middle, so paging past the last page shows the first again and
 * paging back from the first shows the last.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {

    private static final int CYCLES = 1000;

    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        CycleAdapter cycleAdapter = new CycleAdapter(adapter);
        super.setAdapter(cycleAdapter);
        int count = cycleAdapter.getCount();
        if (count > 0) {
            int real = adapter.getCount();
            int middle = count / 2;
            setCurrentItem(middle - middle % real, false);
        }
    }

    private static class CycleAdapter extends PagerAdapter {

        private final PagerAdapter mAdapter;

        CycleAdapter(PagerAdapter adapter) {
            this.mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int real(int position) {
            return position % mAdapter.getCount();
        }

        @Override
        public int getCount() {
            return mAdapter.getCount() * CYCLES;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, real(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, real(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mAdapter.getItemPosition(object) == POSITION_NONE ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mAdapter.getPageTitle(real(position));
        }

        @Override
        public float getPageWidth(int position) {
            return mAdapter.getPageWidth(real(position));
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }
    }
}
