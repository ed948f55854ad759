package com.jallatix.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadPlumbingTest {
	// a self-signed certificate no platform trusts (made for this test)
	private static final String UNTRUSTED = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIBiTCCAS+gAwIBAgIUHZxJBi7Rw7jnUjPnopPpv36T+KUwCgYIKoZIzj0EAwIw\n"
			+ "GTEXMBUGA1UEAwwOdW50cnVzdGVkLnRlc3QwIBcNMjYxMjEwMTYxNzExWhgPMjEy\n"
			+ "NjExMTYxNjE3MTFaMBkxFzAVBgNVBAMMDnVudHJ1c3RlZC50ZXN0MFkwEwYHKoZI\n"
			+ "zj0CAQYIKoZIzj0DAQcDQgAEGJ2raQwpzCV4ZypkBvxKlejs8RIfkJ8jetmqHf3p\n"
			+ "h0BYIqqCycs6hodN76U5U4JmXWZaGA3DgEP5gfNGFZi7KaNTMFEwHQYDVR0OBBYE\n"
			+ "FBOxnjdasURXexuN4ib3kpu+mynQMB8GA1UdIwQYMBaAFBOxnjdasURXexuN4ib3\n"
			+ "kpu+mynQMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSAAwRQIgReYlctcu\n"
			+ "RB3si9xxGcI7FQWIZCfxRU0H0Glg8uiQyn0CIQDsEhWxldJWcKKGHc8uT3ZYeNBb\n"
			+ "rZJjCqZwteTezYCc8w==\n"
			+ "-----END CERTIFICATE-----\n";

	@Test
	public void sslHelperInstallsATlsFactoryThatStillChecksCertificates() throws Exception {
		// The default factory is global to the JVM. It is restored in finally so later tests see
		// the original.
		SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
		try {
			SslHelper.install();
			SSLSocketFactory installed = HttpsURLConnection.getDefaultSSLSocketFactory();
			assertNotSame(before, installed);
			// openConnection does not connect; it only shows that new connections take the
			// installed factory.
			HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1/").openConnection();
			assertSame(installed, connection.getSSLSocketFactory());

			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(UNTRUSTED.getBytes("US-ASCII")));
			try {
				// For a chain not rooted in a trusted authority, checkServerTrusted must throw.
				// Returning normally fails the test.
				new SslHelper().checkServerTrusted(new X509Certificate[] { cert }, "ECDHE_ECDSA");
				fail("an untrusted certificate was accepted");
			} catch (CertificateException expected) {
			}
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(before);
		}
	}

	@Test
	public void networkConfigDefaultsAndDbHelperCreatesTheDownloadsTable() {
		// These defaults are static fields; they are checked before anything else in the test
		// changes them.
		assertEquals(30000, NetworkConfig.timeoutMillis);
		assertTrue(NetworkConfig.enabled);
		assertFalse(NetworkConfig.verbose);

		Application app = RuntimeEnvironment.getApplication();
		DownloadDbHelper helper = new DownloadDbHelper(app);
		SQLiteDatabase db = helper.getWritableDatabase();
		assertEquals(2, db.getVersion());
		ContentValues row = new ContentValues();
		row.put("url", "http://127.0.0.1/app.apk");
		row.put("packageName", "com.example.app");
		row.put("markId", "m1");
		// task_id is left out of the row, yet it is expected to equal the id insert returns. It
		// must therefore stay the row id, an INTEGER PRIMARY KEY.
		long id = db.insert("downloadApkTask", null, row);
		Cursor cursor = db.rawQuery("select task_id, packageName, markId from downloadApkTask", null);
		assertTrue(cursor.moveToFirst());
		assertEquals(id, cursor.getLong(0));
		assertEquals("com.example.app", cursor.getString(1));
		assertEquals("m1", cursor.getString(2));
		cursor.close();
		helper.close();
	}
}
