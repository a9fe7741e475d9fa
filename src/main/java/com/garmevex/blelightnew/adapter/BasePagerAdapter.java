/*
 * Feeds a FragmentStatePagerAdapter from a list of BaseFragment pages and lets callers trigger
 * each page's refresh, either for all pages or for a single index.
 */
package com.garmevex.blelightnew.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garmevex.blelightnew.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BasePagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // pages are removed and requested again through getItem.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    public BasePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public BasePagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // A null list or an out-of-range position returns null instead of throwing.
        if(fragmentList != null && position < fragmentList.size()){
            return fragmentList.get(position);
        }else{
            return null;
        }
    }

    @Override
    public int getCount() {

        if(fragmentList != null){
            return fragmentList.size();
        }else{
            return 0;
        }
    }


    public void refreshAllFragment(){
        // There is no null check or catch here, so a null list or an exception from refresh
        // reaches the caller.
        for(BaseFragment baseFragment:fragmentList){
            baseFragment.refresh();
        }
    }

    public void refreshIndexFragment(int index){
        if(fragmentList != null && fragmentList.size() > 0){
            for(int i=0;i<fragmentList.size();i++){
                // Only the page at index is refreshed. An index outside the list refreshes
                // nothing, and exceptions from refresh are printed and not rethrown.
                if(i == index){
                    try{
                        fragmentList.get(i).refresh();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
