package com.quaritec.aansim.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaritec.aansim.R;

/**
 * The navigation drawer pane that the screens declare in their layouts. It inflates the pane and
 * wires the toolbar's drawer toggle. The pane's views (profile photo, name, email and navList)
 * belong to the host screen, which fills navList and handles its clicks itself.
 */
public class FragmentDrawer extends Fragment {
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private FragmentDrawerListener drawerListener;

    public FragmentDrawer() {
    }

    /**
     * Keeps the host screen as the listener for drawer item selection. The screens handle the
     * list's own clicks, so nothing here calls it yet.
     */
    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pane is created while the host's layout is inflated, so the host can find the
        // pane's views with findViewById right after setContentView.
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }

    /**
     * Connects the toolbar's navigation button to drawerLayout. Called by the host in onCreate,
     * after setContentView. fragmentId is the id of this fragment in the host's layout; the toggle
     * only needs drawerLayout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        final FragmentActivity activity = getActivity();
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                activity.invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                activity.invalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        // Synced again once the layout has run, so a drawer restored open shows the right icon.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Implemented by the screens that host the drawer.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
