/*
 * Builds HelpActivity directly and checks that both the help row and the deal row start
 * SuggestActivity. The two clicks are checked one after the other because getNextStartedActivity
 * removes each intent it returns.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The help screen, opened directly (nothing opens it). */
@RunWith(ElrotiaTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpAndDealOpenTheFeedbackScreen() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.rl_help).performClick();
        assertEquals(SuggestActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        help.findViewById(R.id.rl_deal).performClick();
        assertEquals(SuggestActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }
}
