/*
 * Robolectric tests for the Committe screen opened from About the Conference. One test checks that
 * each committee section lists its heading and each member's name and designation, with member
 * pictures in order. The other applies the shared failed-upload check from DrawerTest. Native
 * graphics mode lets AppRun.nested compare the loaded pictures.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommitteTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void subMenuShowsEachCommitteeWithItsMembers() throws Exception {
        Activity about = AppRun.open(AppRun.login("9876500002", "meera1234"), "About the Conference");
        Committe committe = AppRun.open(about, "Organising Committee");
        RecyclerView committees = committe.findViewById(R.id.recycler);
        // Four pictures with no null among them means every member image across both committees
        // has loaded.
        AppRun.waitFor(() -> AppRun.nested(committees).size() == 4 && !AppRun.nested(committees).contains(null));

        // There are two committees with two members each, and each section prints its heading
        // followed by name and designation pairs.
        assertEquals("Organising Committee\nDr. Meera Rao\nOrganising Chairperson\nDr. Arjun Menon\nOrganising Secretary\n"
                + "Scientific Committee\nProf. Hiroshi Tanaka\nChairperson\nDr. Sarah Collins\nMember\n", AppRun.texts(committees));
        // The pictures must keep member order across sections: the first committee's two members
        // first, then the second committee's two.
        assertEquals(Arrays.asList("purple", "orange", "teal", "blue"), AppRun.nested(committees));
    }

    @Test
    public void photoUploadThatGetsNoReplySaysSo() throws Exception {
        Activity about = AppRun.open(AppRun.login("9876500002", "meera1234"), "About the Conference");
        // The shared DrawerTest check is run against this screen.
        DrawerTest.failedUploadAfterASuccessSaysSo(AppRun.open(about, "Organising Committee"));
    }
}
