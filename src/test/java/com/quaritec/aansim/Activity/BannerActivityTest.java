package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerActivityTest {

    @Test
    public void launcherShowsTheServedBannerPages() throws Exception {
        AppRun.startServer();
        final BannerActivity banner = (BannerActivity) AppRun.launchLauncher();
        final ViewPager pager = banner.findViewById(R.id.banner);

        AppRun.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.banner_image)).getDrawable() instanceof BitmapDrawable);

        assertEquals(3, pager.getAdapter().getCount());
        ImageView first = pager.getChildAt(0).findViewById(R.id.banner_image);
        int pixel = ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(0, 0);
        // The first served page is the red placeholder, not the grey error drawable.
        assertTrue(Color.red(pixel) > Color.blue(pixel) + 100);
    }
}
