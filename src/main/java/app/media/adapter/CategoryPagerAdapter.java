/*
 * Backs a ViewPager with fragment pages kept in two parallel lists, titles and fragments, that
 * addFragment fills together. The page count comes from titles, while getItem indexes fragments.
 * Each page the pager instantiates has its fragment tag recorded by position. getItemPosition
 * reports every page as changed. createTabView builds a custom tab label from the same titles
 * list.
 */
package app.media.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qualevia.photovideomakerwithsong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    public CategoryPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity=activity;

    }

    public ArrayList<String> titles = new ArrayList();
    public ArrayList<Fragment> fragments = new ArrayList();

    public Activity activity;
    // This map will keep track of your fragments and their correspondent tags
    public Map<Integer, String> fragmentTags = new HashMap<>();

    @Override
    public int getCount() {
        return titles.size();
    }

    /**
     * Returning -2 for every object makes the pager drop and re-add all pages on each
     * notifyDataSetChanged, instead of keeping the fragments it already has.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            // record the fragment tag here.
            Fragment fragment = (Fragment) item;
            String tag = fragment.getTag();
            // A later fragment at the same position overwrites the earlier tag, so the map holds
            // the latest fragment for each position.
            fragmentTags.put(position, tag);
        }
        return item;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Both lists grow together so they stay the same length; otherwise getItem could index past
     * the end of fragments for a position that getCount reports.
     */
    public void addFragment(String title, Fragment fragment){
        this.titles.add(title);
        this.fragments.add(fragment);
    }

    public View createTabView(final int tabPosition) {
        View tabView = null;

            // Inflated without a parent, so the layout root's own layout params are not applied;
            // tabPosition must be a valid index into titles.
            tabView = LayoutInflater.from(activity).inflate(R.layout.ws_category_items_, null);
            TextView tv = (TextView) tabView.findViewById(R.id.tvThemeName);
            tv.setText(titles.get(tabPosition));



        return tabView;
    }
    }
