/*
 * Feeds a ViewPager with fragments and titles added in pairs through addFragment, and builds a
 * custom tab view for each title. getCount comes from titles, so the two lists must stay the same
 * length. Returning POSITION_NONE makes every page count as changed on notifyDataSetChanged.
 * instantiateItem records each fragment's tag by position, so the live fragment can be looked up
 * from the FragmentManager.
 */
package app.status.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.qualevia.photovideomakerwithsong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StatusPagerAdapter extends FragmentPagerAdapter {
    public Activity activity;
    public ArrayList<String> titles=new ArrayList<>();
    public ArrayList<Fragment> fragments=new ArrayList<>();
    /**
     * Filled by instantiateItem; a position has no entry until its page has been created.
     */
    public Map<Integer, String> fragmentTags = new HashMap<>();

    public StatusPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment already held by the FragmentManager rather than
        // calling getItem, so the tag is read from the returned object.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            Fragment fragment = (Fragment) item;
            String tag = fragment.getTag();
            fragmentTags.put(position, tag);
        }
        return item;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    public void addFragment(String title,Fragment fragment){
        titles.add(title);
        fragments.add(fragment);
    }
    public View createTabView(int pos){
        // Inflated with no parent; pos must be a valid index into titles or get throws.
        View tab = LayoutInflater.from(activity).inflate(R.layout.ws_category_items_, null);
        TextView txt_name = (TextView) tab.findViewById(R.id.tvThemeName);
        txt_name.setText(titles.get(pos));
        return tab;
    }
}
