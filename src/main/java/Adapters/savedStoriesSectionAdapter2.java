/*
 * Builds a three-page pager in which each page shows a saved story list loaded by key. Position 0
 * loads "facebookStories", position 1 loads "instagramStories", and any other position loads
 * "whatsappStories". The list is read inside getItem, so each time the state pager recreates a
 * page, its list is loaded again. Every page shares the download and delete flags, and no page has
 * a title.
 */
package Adapters;

import Models.Story;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fragments.content_fragment;

import java.util.List;

import utils.savemanager;

public class savedStoriesSectionAdapter2 extends FragmentStatePagerAdapter {

    boolean allowDownload,allowDelete;
    List<Story> stories ;
    @Override
    public Fragment getItem(int position) {

            if (position == 0) {
                return content_fragment.newInstance(savemanager.loadSavedStories("facebookStories"),allowDownload,allowDelete);
            }
            else  if(position==1)
                return content_fragment.newInstance(savemanager.loadSavedStories("instagramStories"),allowDownload,allowDelete);
            else
                return content_fragment.newInstance(savemanager.loadSavedStories("whatsappStories"),allowDownload,allowDelete);
    }

    public savedStoriesSectionAdapter2(FragmentManager fm, boolean allowDownload, boolean allowDelete, int type) {
        super(fm);
        this.allowDownload=allowDownload;
        this.allowDelete=allowDelete;

    }
    @Override
    public int getCount() {

        return 3;
    }
    @Override
    public CharSequence getPageTitle(int position) {

        return "";
    }
}
