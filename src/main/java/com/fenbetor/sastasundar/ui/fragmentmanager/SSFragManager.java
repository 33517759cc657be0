/*
 * Keeps a list of fragment tags in the order their entries sit on the activity's back stack for
 * container_body. The list decides whether a request adds a new fragment or pops back to an
 * earlier one. The list and current tag are static, so every activity using the singleton shares
 * them. onBackPress has to run on each back press for the list to stay aligned with the stack.
 */
package com.fenbetor.sastasundar.ui.fragmentmanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;
import java.util.List;

public class SSFragManager {

    private static SSFragManager mInstance = new SSFragManager();

    /**
     * Ordered oldest first; the last element is the fragment on top.
     */
    private static List<String> mFragmentPositionList = new ArrayList<String>();

    private static String mCurrentTag = "";

    private SSFragManager() {

    }

    public static SSFragManager getSSFragmentManager() {
        return mInstance;
    }


    public void addFragment(AppBaseActivity mActivity, Fragment mFragment, String mFragmentTag) {
        if (!mActivity.isFinishing()) {
            if (mFragmentPositionList.isEmpty() || !mFragmentPositionList.contains(mFragmentTag)) {
                FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
                // If the tag is new to the list but the FragmentManager already holds a fragment
                // with it, nothing is added and the list stays as it was.
                if (mFragmentManager.findFragmentByTag(mFragmentTag) == null) {
                    FragmentTransaction ft = mFragmentManager.beginTransaction();
                    ft.addToBackStack(null);
                    ft.add(R.id.container_body, mFragment, mFragmentTag).commit();
                    mCurrentTag = mFragmentTag;
                    mFragmentPositionList.add(mCurrentTag);
                    DebLog.log("SSFragManager "+mFragmentTag+" Added ");
                }
            }else if (!mFragmentTag.equals(mFragmentPositionList.get(mFragmentPositionList.size() - 1))){
                // Number of tags above the requested one. For example, [Home, A, B, C] with A
                // gives 4 - (1 + 1) = 2 pops, leaving [Home, A].
                int mRemoveFragCount = mFragmentPositionList.size()-(mFragmentPositionList.indexOf(mFragmentTag)+1);
                DebLog.log("SSFragManager mRemoveFragCount" + (mRemoveFragCount));
                for (int i = 0; i < mRemoveFragCount; i++) {
                    mActivity.getSupportFragmentManager().popBackStackImmediate();
                    // Stops early when one back stack entry is left, so the first fragment is
                    // never popped here.
                    if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 1) {
                        break;
                    }
                }
                // drop every tag stacked above the requested one
                for(int i = mFragmentPositionList.size()-1;i>mFragmentPositionList.indexOf(mFragmentTag);i--){
                    DebLog.log("SSFragManager "+mFragmentPositionList.get(i)+" Removed ");
                    mFragmentPositionList.remove(i);
                    // Likewise the list is never trimmed below one tag.
                    if(mFragmentPositionList.size() == 1 )
                        break;
                }
                mCurrentTag = mFragmentTag;
            }else{
                DebLog.log("SSFragManager "+mFragmentTag+" Already Added ");
            }
        }
    }

    /**
     * Only updates the tag list; the caller pops the back stack itself. It drops the first tag
     * equal to mCurrentTag and makes the new last tag current, e.g. [Home, A, B] with B current
     * gives [Home, A] and A. It needs at least two tags, since the last one is read after the
     * removal.
     */
    public void onBackPress() {
        if (!mFragmentPositionList.isEmpty()) {
            for (String tag : mFragmentPositionList) {
                if (tag.equals(mCurrentTag)) {
                    mFragmentPositionList.remove(tag);
                    // Leaving right after the removal keeps the for-each from stepping over a
                    // modified list.
                    break;
                }
            }
            mCurrentTag = mFragmentPositionList.get(mFragmentPositionList.size() - 1);
            DebLog.log("mCurrentTag:-" + mCurrentTag);
        }
    }
}
