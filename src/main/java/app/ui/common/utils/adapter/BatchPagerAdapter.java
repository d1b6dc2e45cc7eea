/*
 * Holds the pages of a ViewPager as two parallel lists, fragments and names, that always grow
 * together, so a page's position indexes both. Pages are only appended, and each append notifies
 * the pager. Titles can later be replaced in order, and positions can be looked up by name. A
 * static helper finds a page fragment that the FragmentManager already holds under the adapter's
 * tag.
 */
package app.ui.common.utils.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pager adapter of the tabbed screens (homes, batch details, login levels, leaderboard): the
 * pages are the fragments added in order, each with an optional name used as its title.
 */
public class BatchPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * May hold nulls for pages added without a name; it always has the same size as fragments.
     */
    private final ArrayList<String> names = new ArrayList<>();

    public BatchPagerAdapter(@NonNull FragmentManager fragmentManager) {
        // With this behavior the pages are told through setUserVisibleHint which one is current.
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public void addFragment(Fragment fragment) {
        addFragment(fragment, null);
    }

    public void addFragment(Fragment fragment, String name) {
        fragments.add(fragment);
        names.add(name);
        // Each append notifies at once, so the pager sees the new count right away.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < names.size() ? names.get(position) : null;
    }

    /**
     * The position of the page with this name; a name not added yet gets the position it will
     * take when added next (the current count).
     */
    public int getPositionForName(String name) {
        int index = names.indexOf(name);
        // For example, with pages named "A" and "B", "A" gives 0 and "C" gives 2.
        return index >= 0 ? index : fragments.size();
    }

    /**
     * The fragment the fragment manager already holds for a page of the pager with this id (kept
     * across re-creation under FragmentPagerAdapter's tag), or null.
     */
    @Nullable
    public static Fragment findFragment(FragmentManager fragmentManager, int viewPagerId, int position) {
        // The tag follows FragmentPagerAdapter's naming with the position as item id: a pager with
        // id 7 keeps page 1 under "android:switcher:7:1".
        return fragmentManager.findFragmentByTag("android:switcher:" + viewPagerId + ":" + position);
    }

    /**
     * Gives the pages new titles in order (e.g. with counts); pages beyond the list keep theirs.
     */
    public void setTitles(ArrayList<String> titles) {
        // The loop stops at the shorter list: three titles for two pages rename only the two
        // pages.
        for (int i = 0; i < titles.size() && i < names.size(); i++) {
            names.set(i, titles.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * The position of the page with this title, or -1 when no page has it.
     */
    public int getPositionByTitle(String title) {
        // Unlike getPositionForName, a missing title gives -1 here, not the count.
        return names.indexOf(title);
    }
}
