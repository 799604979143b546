/*
 * Looks up fragments and back-stack entry names through a FragmentActivity's support fragment
 * manager. The back-stack helpers read entry names from the top of the stack, and getLastFragment
 * uses that name as a fragment tag, so they work only when transactions are added to the back
 * stack under the same string used as the fragment's tag.
 */
package com.kakao.kakaometro.util;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.kakao.kakaometro.ui.main.MainActivity;

/**
 * overview
 * Fragment를 관리하는 Util Class
 */
public class FragmentUtils {
    public static Fragment findExistFragment(FragmentActivity activity, String fragmentName) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Null when no fragment was added under this tag.
        return fragmentManager.findFragmentByTag(fragmentName);
    }

    public static @NonNull Fragment getLastFragment(FragmentActivity activity) {
        Fragment fragment = null;
        FragmentManager fm = activity.getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            fragment = null;
        } else {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(count-1);
            // The top entry's name is used as the tag; an entry added with a different name, or
            // with none, finds no fragment.
            fragment = fm.findFragmentByTag(entry.getName());
        }

        return fragment;
    }

    // back stack된 마지막 fragment name을 리턴한다.
    public static String getLastFragmentName(FragmentActivity activity) {
        String fragmentName = null;
        FragmentManager fm = activity.getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        // An empty back stack gives null rather than throwing.
        if (count == 0) {
            fragmentName = null;
        } else {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(count-1);
            if (entry != null) {
                fragmentName = entry.getName();
            }
        }

        return fragmentName;
    }


    // back stack된 마지막-1 fragment name을 리턴한다.
    public static String getLastPrevFragmentName(MainActivity activity) {
        String fragmentName = null;
        FragmentManager fm = activity.getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count < 2) { // at least 2 fragments should exist.
            fragmentName = null;
        } else {
            // count-2 is the entry just beneath the top, so with three entries this reads index 1.
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(count-2);
            if (entry != null) {
                fragmentName = entry.getName();
            }
        }

        return fragmentName;
    }

}
