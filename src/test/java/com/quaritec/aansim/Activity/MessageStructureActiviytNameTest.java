/*
 * Opens Messages from home after a delegate login, and checks that the list of headings shows two
 * cards, each with its title and two people. Tapping the second card must open a message screen
 * showing that card's title, its body text, and only its two people with their photos. NATIVE
 * graphics mode draws real bitmaps, so AppRun.images can describe each photo, in order, by colour.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
public class MessageStructureActiviytNameTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void headingOpensItsMessageWithTextAndPeople() throws Exception {
        MessageStructureActiviytName messages = AppRun.open(AppRun.login("9876500002", "meera1234"), "Messages");
        RecyclerView cards = messages.findViewById(R.id.recycler);
        // Both cards must be laid out before their texts are joined.
        AppRun.waitFor(() -> cards.getChildCount() == 2);
        assertEquals("Message from the President\nProf. Hiroshi Tanaka\nPresident\nDr. Sarah Collins\nSecretary\n"
                + "Message from the Organising Team\nDr. Meera Rao\nOrganising Chairperson\nDr. Arjun Menon\nOrganising Secretary\n",
                AppRun.texts(cards));

        // Tapping the a view of the second card must open the message for that card, not the
        // first.
        cards.getChildAt(1).findViewById(R.id.a).performClick();
        MessageActivity message = AppRun.follow(messages);
        RecyclerView people = message.findViewById(R.id.recycler);
        // Both photos must be loaded, with no null entries, before the people and colours are
        // compared.
        AppRun.waitFor(() -> AppRun.images(people).size() == 2 && !AppRun.images(people).contains(null));

        assertEquals("Message from the Organising Team", ((TextView) message.findViewById(R.id.textc)).getText().toString());
        assertEquals("Pune welcomes you. Do visit the workshops on the first day.",
                ((TextView) message.findViewById(R.id.text)).getText().toString().trim());
        assertEquals("Dr. Meera Rao\nOrganising Chairperson\nDr. Arjun Menon\nOrganising Secretary\n", AppRun.texts(people));
        assertEquals(Arrays.asList("purple", "orange"), AppRun.images(people));
    }
}
