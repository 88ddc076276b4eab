/*
 * Drives a DownZipUtils download from start to end, once against the test backend and once against
 * a local chunked server, recording each (state, progress, totalLength) report in a list. The
 * first test starts a ZipExtractorTask from the FINISH report, as the app does. It then waits
 * until DownDao holds a record and checks the saved zip, the unpacked files and the stored name
 * and length. The second test checks that a response with no Content-Length still ends in one
 * FINISH report whose progress and total equal the byte count. Both tests write under the relative
 * folder mnt, which the After method removes.
 */
package com.elrotia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.bean.DownInfo;
import com.elrotia.db.DownDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The offline package: DownZipUtils downloads it, ZipExtractorTask unpacks and records it. */
@RunWith(ElrotiaTestRunner.class)
public class DownZipUtilsTest {
    /**
     * State codes as the progress callback reports them; the test also passes them to setState
     * before execute and on FINISH.
     */
    private static final int DOWNING = 1;
    private static final int FINISH = 4;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void removeDownloads() {
        // Removing mnt after each test keeps one test's zip and unpacked files from passing the
        // next test's checks.
        FileUtils.deleteFile(new File("mnt"));
    }

    @Test
    public void downloadsThePackageWithProgressThenUnpacksAndRecordsIt() throws Exception {
        String url = Backend.server().url() + "/content/offline/101.zip";
        File served = new File("stubs/server/content/offline/101.zip");
        new DownDao(context);
        // No record may exist before the download, so a record found later can only have been
        // written by the extractor.
        assertNull(DownDao.find(url, "1"));

        // Made before execute, since the download writes 101.zip into this folder (checked below).
        new File("mnt/sdcard/wanxueb/down/").mkdirs();
        List<int[]> reports = new ArrayList<>();
        // A one-element array lets the callback reach the task so it can call setState, even
        // though the callback is built before the task exists.
        DownZipUtils[] task = new DownZipUtils[1];
        // The record is looked up by the plain url and the saved zip is named 101.zip, so the ?e=1
        // query on the first argument shows up in neither.
        task[0] = new DownZipUtils(url + "?e=1", url, context, (state, progress, totalLength) -> {
            reports.add(new int[] { state, progress, totalLength });
            if (state == FINISH) {
                // as SubjectActivity does when the download ends
                task[0].setState(FINISH);
                // Extraction starts only after setState(FINISH), and it is this task, not the
                // download, that writes the DownDao record.
                new ZipExtractorTask(url, "石狮子的秘密", "1", context, true).execute();
            }
        });
        task[0].setState(DOWNING);
        task[0].execute();

        // Waiting on the record rather than on the download makes the checks below run after both
        // tasks have ended.
        Backend.waitFor(() -> DownDao.find(url, "1") != null);
        int[] last = reports.get(reports.size() - 1);
        // The last report must be FINISH with progress and total both equal to the served size; a
        // file of N bytes ends as {4, N, N}.
        assertArrayEquals(new int[] { FINISH, (int) served.length(), (int) served.length() }, last);
        // Every report is DOWNING or FINISH, and no report shows progress past the total.
        for (int[] report : reports) {
            assertTrue(report[0] == DOWNING || report[0] == FINISH);
            assertTrue(report[1] <= report[2]);
        }
        File zip = new File("mnt/sdcard/wanxueb/down/101.zip");
        // The saved zip must match what the server serves, byte for byte.
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(zip.toPath()));
        // The archive's entries land under down/content, next to the zip, so the unpacked image
        // must equal the server's copy.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/content/img/pok.png").toPath()),
                Files.readAllBytes(new File("mnt/sdcard/wanxueb/down/content/img/pok.png").toPath()));
        assertTrue(new File("mnt/sdcard/wanxueb/down/content/sound/voice.mp3").isFile());

        DownInfo info = DownDao.find(url, "1");
        assertEquals("石狮子的秘密", info.name);
        // The stored length is the zip's byte count, the same value as the final progress.
        assertEquals(served.length(), info.length);
    }

    @Test
    public void aPackageServedWithoutALengthIsFinishedWhenItsLastByteIsIn() throws Exception {
        // 40000 seeded random bytes give the same content on every run; they are not an archive,
        // which is fine because no extractor runs in this test.
        byte[] zip = new byte[40000];
        new java.util.Random(3).nextBytes(zip);
        // a server that sends no Content-Length (chunked), in pieces
        com.sun.net.httpserver.HttpServer http = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // A response length of 0 makes the JDK server use chunked encoding, so the client gets
            // no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                // Four flushed writes of 10000 bytes send the body in separate pieces; 40000
                // divides evenly, so no write runs past the array.
                for (int i = 0; i < zip.length; i += 10000) {
                    out.write(zip, i, 10000);
                    out.flush();
                }
            }
        });
        http.start();
        try {
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/offline/big.zip";
            new File("mnt/sdcard/wanxueb/down/").mkdirs();
            List<int[]> reports = new ArrayList<>();
            DownZipUtils[] task = new DownZipUtils[1];
            task[0] = new DownZipUtils(url, url, context, (state, progress, totalLength) -> {
                reports.add(new int[] { state, progress, totalLength });
                if (state == FINISH) {
                    task[0].setState(FINISH);
                }
            });
            task[0].setState(DOWNING);
            task[0].execute();
            // Waits on the AsyncTask itself, because nothing in this test writes a record.
            Backend.waitFor(() -> task[0].getStatus() == android.os.AsyncTask.Status.FINISHED);

            int[] last = reports.get(reports.size() - 1);
            // With no length sent up front, the total must still come out as 40000 once the last
            // byte is in.
            assertArrayEquals(new int[] { FINISH, zip.length, zip.length }, last);
            // Every report before the last must be DOWNING, so FINISH comes exactly once, at the
            // end.
            for (int[] report : reports.subList(0, reports.size() - 1)) {
                assertEquals(DOWNING, report[0]);
            }
            assertArrayEquals(zip, Files.readAllBytes(new File("mnt/sdcard/wanxueb/down/big.zip").toPath()));
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            http.stop(0);
        }
    }
}
