package com.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import cc.ralnovik.AppTestBase;
import cc.ralnovik.RalnovikUtils;

public class FileManagerRulesTest extends AppTestBase {

    @Test
    public void clearExpiredJsonDeletesOldPluginsWithTheirCompleteFlag() {
        String plugins = RalnovikUtils.getExternalDataPath() + "plugin/";
        // 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms. The expiry cutoff must lie between now and
        // eight days for old to go and fresh to stay.
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        for (String name : new String[] { "old", "fresh", "current" }) {
            File dir = new File(plugins + name);
            dir.mkdirs();
            // Age is taken from the folder's own modification time, so it is set after mkdirs.
            dir.setLastModified(name.equals("fresh") ? System.currentTimeMillis() : eightDaysAgo);
            FileManager.setPluginComplete(mApp, name, true);
        }

        // current is kept although it is as old as old, because it is the plugin in use.
        FileManager.clearExpiredJson(mApp, "current");

        assertFalse(new File(plugins + "old").exists());
        // Deleting an expired folder also clears its complete flag.
        assertFalse(FileManager.checkPluginIsComplete(mApp, "old"));
        assertTrue(new File(plugins + "fresh").exists());
        assertTrue(FileManager.checkPluginIsComplete(mApp, "fresh"));
        assertTrue(new File(plugins + "current").exists());
        assertTrue(FileManager.checkPluginIsComplete(mApp, "current"));
    }

    @Test
    public void downloadFileRefusesAnEmptyUrlAndANameOutsideItsFolder() {
        String dir = RalnovikUtils.getExternalDataPath() + "plugin/";
        // The status log is static; clearing it before and after keeps tests from seeing each
        // other's entries.
        FileManager.clearDownloadStatusLog();
        try {
            // An empty URL returns "" and leaves no entry, so the download counts as finished.
            assertEquals("", FileManager.downloadFile(mApp, "", dir, "index.html", false, true));
            assertEquals(FileManager.DownloadStatus.NON_DOWNLOAD, FileManager.isFileDownloading(""));
            assertTrue(FileManager.isDownloadFinished());

            String url = "http://127.0.0.1/pages/info.html";
            // "../" would place the file outside dir. The call returns "", records DOWNLOAD_FAIL,
            // and writes nothing in the parent folder.
            assertEquals("", FileManager.downloadFile(mApp, url, dir, "../escaped.html", false, true));
            assertEquals(FileManager.DownloadStatus.DOWNLOAD_FAIL, FileManager.isFileDownloading(url));
            assertFalse(new File(RalnovikUtils.getExternalDataPath() + "escaped.html").exists());
        } finally {
            FileManager.clearDownloadStatusLog();
        }
    }

    @Test
    public void aDownloadDroppedMidwayLeavesNoFileToReuse() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // A length of 0 makes the response chunked. After 100 bytes the handler throws, so the
            // client gets a cut-off body.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[100]);
            ex.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        server.start();
        String dir = RalnovikUtils.getExternalDataPath();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.zip";
        try {
            assertEquals("", FileManager.downloadFile(mApp, url, dir, "page.zip", false, false));
            // The partial file is removed, not kept as a finished download.
            assertFalse(new File(dir + "page.zip").exists());
            // The second call fails too, so nothing left from the first attempt is reused.
            assertEquals("", FileManager.downloadFile(mApp, url, dir, "page.zip", false, false));
        } finally {
            server.stop(0);
            FileManager.clearDownloadStatusLog();
        }
    }

    @Test
    public void unzipKeepsEntriesInsideTheTargetFolder() throws Exception {
        File zip = new File(RalnovikUtils.getExternalDataPath(), "page.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // "css/" is a folder entry and "../outside.txt" would land outside the target.
            for (String name : new String[] { "index.html", "css/", "css/style.css", "../outside.txt" }) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.endsWith("/") ? new byte[0] : name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        String target = RalnovikUtils.getExternalDataPath() + "page/";

        // unzip still returns true while skipping the entry that leaves the target.
        assertTrue(FileManager.unzip(zip.getPath(), target));

        assertTrue(new File(target + "index.html").isFile());
        assertTrue(new File(target + "css/style.css").isFile());
        assertFalse(new File(RalnovikUtils.getExternalDataPath() + "outside.txt").exists());
    }

    @Test
    public void unzipMakesUnlistedFoldersAndReportsABrokenArchive() throws Exception {
        File zip = new File(RalnovikUtils.getExternalDataPath(), "page.zip");
        byte[] style = new byte[8192];
        // 8192 seeded random bytes barely compress, so halving the archive cuts inside this
        // entry's data. The seed makes every run the same.
        new Random(1).nextBytes(style);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // There is no "css/" entry, so unzip must create the folder itself.
            out.putNextEntry(new ZipEntry("css/style.css"));
            out.write(style);
            out.closeEntry();
        }
        String target = RalnovikUtils.getExternalDataPath() + "page/";

        assertTrue(FileManager.unzip(zip.getPath(), target));
        assertTrue(new File(target + "css/style.css").isFile());

        byte[] bytes = Files.readAllBytes(zip.toPath());
        // Keeping half the bytes drops the end of the archive, and unzip must report the failure
        // as false.
        Files.write(zip.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        assertFalse(FileManager.unzip(zip.getPath(), target));
    }

    @Test
    public void clearPluginRemovesTheFolderWithItsFiles() throws Exception {
        File page = new File(RalnovikUtils.getExternalDataPath() + "plugin/p/index.html");
        page.getParentFile().mkdirs();
        page.createNewFile();
        FileManager.clearPlugin();
        // clearPlugin removes the plugin folder itself, not only its contents.
        assertFalse(page.getParentFile().getParentFile().exists());
    }

    @Test
    public void copiesOfAMissingFileFail() {
        File missing = new File(RalnovikUtils.getExternalDataPath(), "missing.txt");
        File copy = new File(RalnovikUtils.getExternalDataPath(), "copy.txt");
        // Both copy methods throw for a missing source rather than returning quietly.
        assertThrows(FileNotFoundException.class, () -> FileManager.copyFileUsingFileChannels(missing, copy));
        assertThrows(FileNotFoundException.class, () -> FileManager.copy(missing, copy));
    }
}
