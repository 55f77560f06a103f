/*
 * Backs a tabbed pager with two parallel lists, titles and fragments, that addPage fills together,
 * so each index pairs a title with its fragment and getCount reads only the titles. The
 * fragment-manager base class builds the pages. instantiateItem records, by position, the tag each
 * live fragment gets, so callers can find a fragment later. getItemPosition always answers
 * POSITION_NONE, so every notifyDataSetChanged makes the pager re-create all pages. createTabView
 * inflates a custom tab label showing the title at a given position.
 */
package app.media;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fogg.photovideomaker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * ViewPager Adapter class to control ViewPager.
 */

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept index-aligned with fragments: only addPage adds to either list, one entry to each per
     * call.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public FragmentManager fragmentManager;
    /**
     * Filled by instantiateItem. When a position is instantiated again, its new tag overwrites the
     * earlier entry.
     */
    public Map<Integer, String> fragmentTags;
    public Activity activity;

    public CategoryPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.fragmentManager = fm;
        this.fragmentTags = new HashMap<>();
        this.activity = activity;
    }

    @Override
    public int getItemPosition(Object object) {
        // Treating every page as gone forces the pager to rebuild each page on
        // notifyDataSetChanged instead of keeping the old one.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            // A non-Fragment object from the base class is returned without recording a tag.
            fragmentTags.put(position, tag);
        }
        return obj;
    }

    @Override
    public int getCount() {
        return titles.size();
    }


    /**
     * Nothing is notified here. If pages are added after the pager already uses this adapter, the
     * caller must call notifyDataSetChanged itself.
     */
    public void addPage(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int i) {

        return titles.get(i);
    }


    public View createTabView(int position) {
        // Inflated with no parent, so the root's XML layout params are dropped until the caller
        // attaches the view to a tab.
        View view = LayoutInflater.from(activity).inflate(R.layout.whatsapp_category_items, null);
        TextView tvThemeName = view.findViewById(R.id.tvThemeName);
        tvThemeName.setText(titles.get(position));
        return view;
    }
}
