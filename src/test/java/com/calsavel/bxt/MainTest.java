package com.calsavel.bxt;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.calsavel.bxt.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTestBase {

    @Test
    public void bottomTabsSwitchThePagerAndOnlyTheChosenTabIsSelected() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // the bottom bar: study, product, Q&A, my (looked up there: the product fragment has a "product" view too)
        ViewGroup bar = (ViewGroup) ((ViewGroup) pager.getParent()).getChildAt(1);
        assertEquals(4, pager.getAdapter().getCount());
        assertChosen(bar, pager, 0);
        for (int tab : new int[]{1, 0, 2, 0, 3, 1, 2, 1, 3, 2, 3, 0}) { // every tab after every other
            bar.getChildAt(tab).performClick();
            assertChosen(bar, pager, tab);
        }
    }

    /** The update check on opening (a newer version's dialog: UpdateTest) stays silent when the app is current. */
    @Test
    public void openingWithTheCurrentVersionOffersNoUpdate() throws Exception {
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        info.versionName = "1.1.0";
        Robolectric.buildActivity(MainActivity.class).setup();
        // every request the screen made has been answered and its reply handled
        waitUntil(AppTestBase::networkIdle);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void assertChosen(ViewGroup bar, ViewPager pager, int tab) {
        assertEquals(tab, pager.getCurrentItem());
        for (int i = 0; i < bar.getChildCount(); i++) {
            assertEquals("tab " + i + " with tab " + tab + " chosen", i == tab, bar.getChildAt(i).isSelected());
        }
    }
}
