/*
 * Runs the first launch under Robolectric. The intro pager's three pages are printed, and its
 * enter button opens the home screen and stores the first-login flag. Each of the four home tabs
 * is then tapped and its page printed, and a second launch of the intro closes itself and goes
 * straight to home. Every printed line lists the texts a screen shows, as AppTests.shown collects
 * them.
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.idle;
import static com.selviro.electricalwiring.AppTests.next;
import static com.selviro.electricalwiring.AppTests.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.selviro.electricalwiring.activity.HomeActivity;
import com.selviro.electricalwiring.activity.IndexActivity;
import com.selviro.electricalwiring.helper.SpfHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start, as the README's Start command runs it: it prints what the first screens show. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Labels for the printed lines only, in the order of the tab views llview1 to llview4.
     */
    private static final String[] TABS = {"home", "Q&A", "messages", "my"};

    @Test
    public void introLeadsToHomeWithItsFourTabsAndIsSkippedNextTime() {
        AppTests.backend();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ViewPager pager = index.findViewById(R.id.activity_index_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            idle();
            System.out.println("Intro page " + (page + 1) + ": " + shown(pager.getChildAt(page)));
        }
        View enter = index.findViewById(R.id.index_down_btn);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        // next fails unless the click started HomeActivity, and it builds that screen.
        HomeActivity home = next(index, HomeActivity.class);
        assertEquals("1", SpfHelper.getSpf("isfirstlogin"));

        int[] tabs = {R.id.llview1, R.id.llview2, R.id.llview3, R.id.llview4};
        ViewPager container = home.findViewById(R.id.container);
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(i, container.getCurrentItem());
            // FragmentPagerAdapter tags each page fragment as "android:switcher:<pager
            // id>:<position>", so this finds the fragment for tab i.
            View page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + i).getView();
            assertTrue(page.isShown());
            System.out.println("Home, " + TABS[i] + " tab: " + shown(page));
        }

        // With isfirstlogin now "1", a new intro screen finishes during setup and has already
        // started the home screen.
        IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertTrue(again.isFinishing());
        next(again, HomeActivity.class);
    }
}
