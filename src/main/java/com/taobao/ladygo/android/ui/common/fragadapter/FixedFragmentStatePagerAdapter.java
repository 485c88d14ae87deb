/*
 * Pager adapter that keeps live page fragments in the fragment manager under position tags and
 * keeps saved states for pages that were destroyed. instantiateItem and destroyItem only queue
 * adds and removes on one lazily opened transaction. finishUpdate commits it at once, so later tag
 * lookups see the current pages. saveState and restoreState carry the destroyed pages' states
 * across a restore, while the live fragments come back under their tags.
 */
package com.taobao.ladygo.android.ui.common.fragadapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager adapter that, like the support library's FragmentStatePagerAdapter, keeps only the
 * pages near the current one as fragments and saves the state of the others, but adds each page's
 * fragment under the tag "FragmentStatePagerAdapter" + position, so the owner can find a page's
 * fragment in the fragment manager, also after the pager was restored.
 */
public abstract class FixedFragmentStatePagerAdapter extends PagerAdapter {

    /**
     * Tag is prefix plus position, so a page's tag stays fixed only while its position stays the
     * same.
     */
    private static final String TAG_PREFIX = "FragmentStatePagerAdapter";
    private static final String KEY_STATES = "states";

    private final FragmentManager mFragmentManager;
    /**
     * Opened by the first add or remove of an update and cleared by finishUpdate.
     */
    private FragmentTransaction mCurTransaction = null;

    /**
     * Indexed by page position. An entry is null where no state was kept.
     */
    private final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
    /**
     * The page whose menu and user-visible hint are on.
     */
    private Fragment mCurrentPrimaryItem = null;

    public FixedFragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * The new fragment for the page at this position.
     */
    public abstract Fragment getItem(int position);

    /**
     * The page's fragment already in the fragment manager under its tag, or a new one. (Each
     * update's transaction is committed in finishUpdate, so the manager knows every live page.)
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment the manager brought back after a restore is reused rather than created a
        // second time.
        Fragment existing = mFragmentManager.findFragmentByTag(TAG_PREFIX + position);
        if (existing != null) {
            return existing;
        }
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);
        // Only positions that were destroyed earlier have a state to hand on.
        if (mSavedState.size() > position && mSavedState.get(position) != null) {
            fragment.setInitialSavedState(mSavedState.get(position));
        }
        // New pages start hidden. setPrimaryItem shows the current one.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        mCurTransaction.add(container.getId(), fragment, TAG_PREFIX + position);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Pads the list with nulls up to the position. Example: destroying page 4 with two entries
        // adds three nulls, making five.
        while (mSavedState.size() <= position) {
            mSavedState.add(null);
        }
        // A fragment that was never added has no state to save, so its entry is null.
        mSavedState.set(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        // The remove only takes effect when finishUpdate commits.
        mCurTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Does nothing when the same page is set again.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits synchronously, so the next instantiateItem finds these fragments by tag.
            // Because state loss is allowed, it does not throw after the host's state is saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares by identity with the fragment's own view.
        return ((Fragment) object).getView() == view;
    }

    /**
     * Saves the states of the pages without a fragment; the live fragments are saved by the
     * fragment manager under their tags.
     */
    @Override
    public Parcelable saveState() {
        // Returns null when no page was ever destroyed, so nothing is written.
        if (mSavedState.isEmpty()) {
            return null;
        }
        Bundle state = new Bundle();
        state.putParcelableArray(KEY_STATES, mSavedState.toArray(new Fragment.SavedState[mSavedState.size()]));
        return state;
    }

    /**
     * Takes back the saved page states; the restored fragments, found by their tags, keep their
     * menus hidden until one becomes the primary item.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Dropped first, so no old states mix with the restored ones.
        mSavedState.clear();
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] states = bundle.getParcelableArray(KEY_STATES);
            if (states != null) {
                for (Parcelable s : states) {
                    mSavedState.add((Fragment.SavedState) s);
                }
            }
        }
        // Restored fragments come back with their old menu visibility. Hiding them all lets
        // setPrimaryItem turn on only the current page.
        for (int i = 0; i < getCount(); i++) {
            Fragment fragment = mFragmentManager.findFragmentByTag(TAG_PREFIX + i);
            if (fragment != null) {
                fragment.setMenuVisibility(false);
            }
        }
    }
}
