/*
 * Adds the menu fragment over fragment_container and takes it away again, finding it by its
 * class-name tag so that only one copy is shown.
 */
package com.evnovel.fit24;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public abstract class MenuFragmentHelper {
    public static void showMenuFragment(SherlockFragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The tag matches getFragmentTag, which returns the class's simple name.
        if (fm.findFragmentByTag(MenuFragment.class.getSimpleName()) == null) {
            MenuFragment menu = new MenuFragment();
            FragmentTransaction tx = fm.beginTransaction();
            tx.add(R.id.fragment_container, menu, menu.getFragmentTag());
            tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            tx.addToBackStack(null);
            tx.commit();
        }
    }

    public static boolean dismissMenuFragment(SherlockFragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentByTag(MenuFragment.class.getSimpleName()) != null) {
            fm.popBackStack();
            // false means the menu was found and popped; true means no menu was showing.
            return false;
        }
        return true;
    }

}
