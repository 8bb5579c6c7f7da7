/*
 * Supplies the pages of a tabbed view pager that all share one story list. Type 0 gives two pages,
 * videos first and then images; type 1 gives a single video page, and any other type gives a
 * single image page. getItem, getCount and getPageTitle each branch on the same type value, so a
 * new type has to be added to all three. Every page fragment gets the same list and the same
 * download and delete flags.
 */
package Adapters;

import Models.Story;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fragments.images_fragment;
import fragments.video_fragment;

import java.util.List;

public class SectionAdapter2 extends FragmentStatePagerAdapter {
    /**
     * Set once in the constructor. All three overrides read it to choose the page layout.
     */
    int type=0;
    boolean allowDownload,allowDelete;
    List<Story> stories ;
    public SectionAdapter2(FragmentManager fm, List <Story> stories, boolean allowDownload, boolean allowDelete,int type) {
        super(fm);
        this.type=type;
        this.allowDownload=allowDownload;
        this.allowDelete=allowDelete;
        this.stories=stories;
    }
    @Override
    public Fragment getItem(int position) {
        // Under type 0, positions other than 0 and 1 fall through to the null return. getCount
        // reports 2, so the pager does not ask for them.
        if (type==0) {
            if (position == 0) {
                return video_fragment.newInstance(stories,allowDownload,allowDelete);
            }
            if (position == 1) {
                return images_fragment.newInstance(stories,allowDownload,allowDelete);
            }
        }
        else if (type==1){
            return video_fragment.newInstance(stories,allowDownload,allowDelete);
        }else {
            return images_fragment.newInstance(stories,allowDownload,allowDelete);
        }
        return null;
    }
    @Override
    public int getCount() {
        if (type==0)
            return 2;
        else
            return 1;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        if (type==0) {
            switch (position) {
                case 1:
                    return "Images";
                case 0:
                    return "Videos";
            }
        }else if (type==1){
            return "Videos";
        }else{
            return "Images";
        }
        // Reached only under type 0 with a position other than 0 or 1.
        return "";
    }
}
