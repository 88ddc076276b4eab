/*
 * Covers AboutActivity's version row, which asks the backend for the newest version. Depending on
 * the reply, it shows an update dialog, shows a toast saying the app is current, or shows nothing
 * when the reply is empty. Accepting the update shows a progress dialog, downloads the APK from
 * the backend store, and starts a view intent of the package-archive type on the saved file. A
 * failed download only closes the progress dialog. The agreement row opens AgreementActivity.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** About: the version, the update check with its download and installer, the agreement. */
@RunWith(ElrotiaTestRunner.class)
public class AboutActivityTest {

    /**
     * Reads a TextView's text from a dialog by id; the cast fails if the id names another kind of
     * view.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Server version 1.0.3 against the installed V1.0.0 asserted below, so an update must be
        // offered.
        Backend.store().setVersion("1.0.3");
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.rl_vertical).performClick();
        // Each poll advances the main looper 2 s because the dialog appears after delayed
        // main-thread work. The title-view check tells the update dialog apart from the loading
        // dialog shown first.
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.dialog_title) != null;
        });
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("升级提醒", text(update, R.id.dialog_title));
        // The expected message is taken from the store's version object, so the test follows
        // whatever msg it holds.
        assertEquals(Backend.store().content().getAsJsonObject("version").get("msg").getAsString(),
                text(update, R.id.tv_msg));
        update.findViewById(R.id.btn_ok).performClick();

        Backend.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent's data is a file path. Its bytes must equal the stored APK byte for
        // byte, which shows the whole file was written.
        File apk = new File(Uri.parse(install.getDataString()).getPath());
        assertArrayEquals(Files.readAllBytes(new File(Store.DIR, "content/app/elrotia.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
    }

    /** Clicks the version row and waits for the update dialog. */
    private static Dialog updateOffer(AboutActivity about) {
        about.findViewById(R.id.rl_vertical).performClick();
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.dialog_title) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aVersionOfOneNumberIsComparedAndAFailedDownloadClosesTheProgress() {
        // "2" has a single number, yet it must still compare as newer than 1.0.0 for the dialog to
        // appear.
        Backend.store().setVersion("2");
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        Dialog update = updateOffer(about);
        assertEquals("升级提醒", text(update, R.id.dialog_title));
        // Only the next request for the APK answers 500; later ones are served normally.
        QaTesting.failOnce("/content/app/elrotia.apk", 500);
        update.findViewById(R.id.btn_ok).performClick();
        // Right after the click, the latest dialog is the progress dialog, not the update dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Backend.waitFor(() -> !progress.isShowing());
        // A failed download must start no installer.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void theSameVersionIsUpToDateAndTheAgreementOpens() {
        // With the store's version left as set up, the check must end in the up-to-date toast
        // rather than a dialog.
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.rl_vertical).performClick();
        Backend.waitFor(() -> "当前已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));

        about.findViewById(R.id.rl_deal).performClick();
        assertEquals(AgreementActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyVersionReplyIsNoUpdate() {
        // The versions endpoint answers once with an empty body.
        QaTesting.answerOnce("/api/versions", "");
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.rl_vertical).performClick();
        // Right after the click, the latest dialog is the loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !loading.isShowing());
        // After 3 s more of idling, no newer dialog has appeared, so the empty reply offers
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(loading, ShadowDialog.getLatestDialog());
    }
}
