/*
 * Static helpers that push fragments onto an activity's back stack, pop them, and hold a shared
 * animation style for the next add. addFragment and the two dnavita methods post their transaction
 * through a Handler. Their commit therefore runs after the caller returns, and it reads mEnterAnim
 * and mExitAnim at that moment, while replaceFragment commits at once. Each method that commits
 * clears the animation style afterwards, so setAnimationStyle has to be called just before the
 * call it should affect. The remove methods pop with popBackStackImmediate, so any entry count
 * they read afterwards is already updated.
 */
package com.fenbetor.sastasundar.ui.fragmentmanager;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.DebLog;

public class AppFragmentManager {
    /**
     * Shared by every caller. The animation ids default to 0, which FragmentTransaction treats as
     * no animation. mFragmentItemCount goes up once per commit from addFragment or
     * replaceFragment, and the pops in this class do not lower it.
     */
    public static int mEnterAnim = 0, mExitAnim = 0, mFragmentItemCount = 0;

    /**
     * The style lasts only until the next reset. For example, setAnimationStyle(a, b) followed by
     * addFragment animates with a and b, and a second addFragment goes back to 0 and 0.
     */
    public static final void setAnimationStyle(int enterAnim, int exitAnim) {
        mEnterAnim = enterAnim;
        mExitAnim = exitAnim;
    }

    public static final void setAnimationStyleDefault() {
        mEnterAnim = 0;
        mExitAnim = 0;
    }

    public static final void addFragment(final AppBaseActivity act, final Fragment fragment, final String mFragTag) {
        try {
            // Posted with zero delay on the calling thread's Looper, so the transaction runs on
            // its next pass. An IllegalStateException from the commit is only printed there, while
            // a failure during scheduling finishes the activity.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    DebLog.log("addFragment():-" + mFragTag);
                    try {
                        FragmentManager mFragmentManager = act.getSupportFragmentManager();
                        if (mFragmentManager.findFragmentByTag(mFragTag) == null) {
                        }
                        FragmentTransaction ft = mFragmentManager.beginTransaction();
                        // The new fragment goes on top of the container without removing what is
                        // there, and addToBackStack lets a back press or the pop methods below
                        // undo it.
                        ft.addToBackStack(null);
                        ft.setCustomAnimations(mEnterAnim,mExitAnim);
                        ft.add(R.id.container_body, fragment, mFragTag).commit();
                        // The reset comes after the commit, so a style set before the call is used
                        // exactly once.
                        setAnimationStyleDefault();
                        mFragmentItemCount++;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            };
            new Handler().postDelayed(r, 0);
        }
        catch (Exception e) {
            e.printStackTrace();
            act.finish();
        }
    }


    /**
     * Commits immediately rather than posting, so a commit after the activity saved its state
     * throws here and finishes the activity. No custom animations are applied, but the style is
     * still reset, so one set beforehand is discarded.
     */
    public static final void replaceFragment(AppBaseActivity act, Fragment fragment, String mFragTag) {
        try {
            FragmentManager mFragmentManager = act.getSupportFragmentManager();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.addToBackStack(null);
            ft.replace(R.id.container_body, fragment, mFragTag).commit();
            setAnimationStyleDefault();
            mFragmentItemCount++;
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            act.finish();
        }
    }

    public static void removeCurrentFragment(AppBaseActivity act) {
        try {
            // Pops the top entry synchronously; with an empty back stack it pops nothing.
            act.getSupportFragmentManager().popBackStackImmediate();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void removeAllFragment(AppBaseActivity act) {
        try {
            // Pops as many times as there were entries, e.g. 3 entries give 3 pops and an empty
            // back stack.
            int mFragmentCount = act.getSupportFragmentManager().getBackStackEntryCount();
            if(mFragmentCount >= 0) {
                DebLog.log("FragmentCount:-" + mFragmentCount);
                for (int i = 0; i < mFragmentCount; i++) {
                    act.getSupportFragmentManager().popBackStackImmediate();
                }
            }
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void removeFragmentTillHome(AppBaseActivity act) {
        // Leaves exactly one entry: with 4 entries it pops three times and stops once the count
        // reaches 1, and with 0 or 1 entries nothing is popped.
        int fCount = act.getSupportFragmentManager().getBackStackEntryCount();
        if(fCount > 1) {
            DebLog.log("fCount" + fCount);
            for (int i = 0; i < fCount; i++) {
                try {
                    act.getSupportFragmentManager().popBackStackImmediate();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // Read after each immediate pop, so the loop ends at one entry even though it is
                // bounded by the starting count.
                if ((act.getSupportFragmentManager().getBackStackEntryCount() == 1)) {
                    break;
                }
            }
        }
    }


    public static final void addDnaVitaFragment(final AppBaseActivity act, final Fragment fragment, final String mFragTag) {
        try {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                    FragmentManager mFragmentManager = act.getSupportFragmentManager();
                    // Unlike addFragment, this skips the whole transaction when a fragment with
                    // the tag exists, and then the animation style is not reset and carries over
                    // to the next commit. It targets dnavitaContainer and leaves
                    // mFragmentItemCount unchanged.
                    if (mFragmentManager.findFragmentByTag(mFragTag) == null) {
                        FragmentTransaction ft = mFragmentManager.beginTransaction();
                        ft.addToBackStack(null);
                        ft.setCustomAnimations(mEnterAnim,mExitAnim);
                        ft.add(R.id.dnavitaContainer, fragment, mFragTag).commit();
                        setAnimationStyleDefault();
                    }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            };
            new Handler().postDelayed(r, 0);
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            act.finish();
        }
    }



    public static final void replaceDnaVitaFragment(final AppBaseActivity act, final Fragment fragment, final String mFragTag) {
        try {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                    FragmentManager mFragmentManager = act.getSupportFragmentManager();
                    // Uses the same tag check as the add variant. The replace swaps out whatever
                    // dnavitaContainer holds, and the old fragment returns on a back press.
                    if (mFragmentManager.findFragmentByTag(mFragTag) == null) {
                        FragmentTransaction ft = mFragmentManager.beginTransaction();
                        ft.addToBackStack(null);
                        ft.setCustomAnimations(mEnterAnim,mExitAnim);
                        ft.replace(R.id.dnavitaContainer, fragment, mFragTag).commit();
                        setAnimationStyleDefault();
                    }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            };
            new Handler().postDelayed(r, 0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            act.finish();
        }
    }

}
