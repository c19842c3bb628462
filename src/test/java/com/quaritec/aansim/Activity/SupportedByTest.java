package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupportedByTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void homeTileShowsLogosAndReadMoreOpensThatSupportersPage() throws Exception {
        SupportedBy supportedBy = tap(AppRun.login("9876500002", "meera1234"), "Supported By");
        RecyclerView logos = supportedBy.findViewById(R.id.recycler);
        AppRun.waitFor(() -> images(logos).size() == 3 && !images(logos).contains(null));
        assertEquals(Arrays.asList("purple", "teal", "green"), images(logos));

        logos.getChildAt(1).findViewById(R.id.readmorecard).performClick();
        Supporter page = AppRun.follow(supportedBy);
        AppRun.waitFor(() -> hue(page.findViewById(R.id.image)) != null);

        assertEquals("State Medical Association", ((TextView) page.findViewById(R.id.heading)).getText().toString());
        assertEquals("<p>Supports the CME credits of the conference.</p>",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        assertEquals("teal", hue(page.findViewById(R.id.image)));
    }

    /** The hues of the images in a list's rows. */
    private static List<String> images(RecyclerView rows) {
        List<String> out = new ArrayList<>();
        for (int k = 0; k < rows.getChildCount(); k++) {
            out.add(hue(rows.getChildAt(k).findViewById(R.id.image)));
        }
        return out;
    }

    /** The hue of an image's centre, "grey" for the placeholder, null while it shows nothing. */
    private static String hue(ImageView image) {
        Bitmap b = image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
        if (b == null) {
            return null;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(b.getPixel(b.getWidth() / 2, b.getHeight() / 2), hsv);
        return hsv[1] < 0.3 ? "grey" : hsv[0] < 15 ? "red" : hsv[0] < 45 ? "orange" : hsv[0] < 150 ? "green"
                : hsv[0] < 200 ? "teal" : hsv[0] < 250 ? "blue" : "purple";
    }

    /** Taps the menu row showing text and opens the screen it starts. */
    private static <T extends Activity> T tap(Activity menu, String text) throws Exception {
        RecyclerView list = menu.findViewById(R.id.recycler);
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (((TextView) row.itemView.findViewById(R.id.text)).getText().toString().equals(text)) {
                row.itemView.findViewById(R.id.rel).performClick();
                return AppRun.follow(menu);
            }
        }
        throw new AssertionError("no menu row " + text);
    }
}
