package com.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import cc.ralnovik.AppTestBase;
import cc.ralnovik.RalnovikUtils;

public class FileManagerRulesTest extends AppTestBase {

    @Test
    public void clearExpiredJsonDeletesOldPluginsWithTheirCompleteFlag() {
        String plugins = RalnovikUtils.getExternalDataPath() + "plugin/";
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        for (String name : new String[] { "old", "fresh", "current" }) {
            File dir = new File(plugins + name);
            dir.mkdirs();
            dir.setLastModified(name.equals("fresh") ? System.currentTimeMillis() : eightDaysAgo);
            FileManager.setPluginComplete(mApp, name, true);
        }

        FileManager.clearExpiredJson(mApp, "current");

        assertFalse(new File(plugins + "old").exists());
        assertFalse(FileManager.checkPluginIsComplete(mApp, "old"));
        assertTrue(new File(plugins + "fresh").exists());
        assertTrue(FileManager.checkPluginIsComplete(mApp, "fresh"));
        assertTrue(new File(plugins + "current").exists());
        assertTrue(FileManager.checkPluginIsComplete(mApp, "current"));
    }

    @Test
    public void downloadFileRefusesAnEmptyUrlAndANameOutsideItsFolder() {
        String dir = RalnovikUtils.getExternalDataPath() + "plugin/";
        FileManager.clearDownloadStatusLog();
        try {
            assertEquals("", FileManager.downloadFile(mApp, "", dir, "index.html", false, true));
            assertEquals(FileManager.DownloadStatus.NON_DOWNLOAD, FileManager.isFileDownloading(""));
            assertTrue(FileManager.isDownloadFinished());

            String url = "http://127.0.0.1/pages/info.html";
            assertEquals("", FileManager.downloadFile(mApp, url, dir, "../escaped.html", false, true));
            assertEquals(FileManager.DownloadStatus.DOWNLOAD_FAIL, FileManager.isFileDownloading(url));
            assertFalse(new File(RalnovikUtils.getExternalDataPath() + "escaped.html").exists());
        } finally {
            FileManager.clearDownloadStatusLog();
        }
    }

    @Test
    public void unzipKeepsEntriesInsideTheTargetFolder() throws Exception {
        File zip = new File(RalnovikUtils.getExternalDataPath(), "page.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] { "index.html", "css/", "css/style.css", "../outside.txt" }) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.endsWith("/") ? new byte[0] : name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        String target = RalnovikUtils.getExternalDataPath() + "page/";

        assertTrue(FileManager.unzip(zip.getPath(), target));

        assertTrue(new File(target + "index.html").isFile());
        assertTrue(new File(target + "css/style.css").isFile());
        assertFalse(new File(RalnovikUtils.getExternalDataPath() + "outside.txt").exists());
    }
}
