/*
 * Pages through a list of paths, building a VideoTabFragment from the path at each position when
 * ViewPager2 requests that page. The page count is the list's current size, and the adapter keeps
 * the caller's list itself, not a copy.
 */
package app.ui.adapters;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui.tab.VideoTabFragment;

import java.util.ArrayList;

public class PreviewPagerAdapter extends FragmentStateAdapter {

    public ArrayList<String> imagePaths;

    public PreviewPagerAdapter(FragmentActivity fragmentActivity,ArrayList<String> imagePaths) {
        super(fragmentActivity);
        this.imagePaths = imagePaths;
    }

    @Override
    public Fragment createFragment(int position) {
        Log.d("TagViewPager", " createFragment position->" + position);
        return new VideoTabFragment(imagePaths.get(position));
    }

    @Override
    public int getItemCount() {

        return imagePaths.size();
    }

}
