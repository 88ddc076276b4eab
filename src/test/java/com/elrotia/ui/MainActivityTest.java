/*
 * Checks MainActivity's "js" launch, where the "type" extra makes it open a building or subject
 * page first. js() builds that intent, and the "scene" value picks which page and extras are used.
 * The building case follows the whole round trip. MainActivity starts IndoorThemActivity for a
 * result, leaves its pager empty until that result comes back, and then shows SideFragment.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.fragment.SideFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** MainActivity's "js" launch, as CommonUtils' "apppoi" and "appsubject" jumps start it. */
@RunWith(ElrotiaTestRunner.class)
public class MainActivityTest {

    /**
     * Scene 0 carries "buildid" and "addr", scene 1 carries "subid" and "name"; the name or
     * address is the same text either way.
     */
    private static Intent js(int scene, String key, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("type", "js");
        intent.putExtra("scene", scene);
        intent.putExtra(key, id);
        intent.putExtra(scene == 0 ? "addr" : "name", "科技馆");
        return intent;
    }

    @Test
    public void aBuildingOrSubjectOpensFirstAndTheFirstTabLoadsOnReturn() {
        MainActivity main = Launch.start(MainActivity.class, js(0, "buildid", "11"));
        // Started for a result, so the result delivered below is what lets MainActivity go on.
        ShadowActivity.IntentForResult building = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(IndoorThemActivity.class.getName(), building.intent.getComponent().getClassName());
        assertEquals("11", building.intent.getStringExtra("buildid"));
        assertEquals("科技馆", building.intent.getStringExtra("addr"));
        final IndoorThemActivity indoor = Robolectric.buildActivity(IndoorThemActivity.class, building.intent).setup().get();
        Backend.waitFor(() -> ((ListView) indoor.findViewById(R.id.listview)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // While the building page is open, no fragment has been added to the pager yet.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.pager));

        // Delivering RESULT_OK for the same intent makes the first tab load.
        shadowOf(main).receiveResult(building.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.pager) instanceof SideFragment);

        main = Launch.start(MainActivity.class, js(1, "subid", "101"));
        Intent subject = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SubjectActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("101", subject.getStringExtra("subid"));
        // The subject page is started with "type" "-1" instead of the "js" value MainActivity
        // received.
        assertEquals("-1", subject.getStringExtra("type"));
        assertEquals("科技馆", subject.getStringExtra("name"));
        // the subject page opens from this launch and shows its subject
        final SubjectActivity page = Robolectric.buildActivity(SubjectActivity.class, subject).setup().get();
        // Content becoming visible shows the subject page loaded its subject from this launch's
        // extras.
        Backend.waitFor(() -> page.findViewById(R.id.rl_content_all).getVisibility() == View.VISIBLE);
    }
}
