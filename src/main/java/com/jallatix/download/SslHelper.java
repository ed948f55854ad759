/*
 * Installs a process-wide default TLS socket factory for HttpsURLConnection whose trust manager
 * forwards each client and server certificate check to the platform's default X.509 trust manager,
 * looked up again on every check. install() builds the one-element trust manager array once, keeps
 * it in a static field, and wraps it in a new TLS SSLContext on each call. Because the checks
 * delegate, validation follows the system trust store, and only getAcceptedIssuers differs by
 * reporting no issuers.
 */
package com.jallatix.download;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SslHelper implements X509TrustManager {
   /**
    * Shared zero-length array, so callers get an empty array rather than null.
    */
   private static final X509Certificate[] EMPTY_ISSUERS = new X509Certificate[0];
   /**
    * Filled by the first install() call and reused by later calls.
    */
   private static TrustManager[] trustManagers = null;

   @Override
   public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      platformTrustManager().checkClientTrusted(chain, authType);
   }

   @Override
   public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      platformTrustManager().checkServerTrusted(chain, authType);
   }

   @Override
   public final X509Certificate[] getAcceptedIssuers() {
      return EMPTY_ISSUERS;
   }

   // Looks up the platform's default X.509 trust manager
   private static X509TrustManager platformTrustManager() throws CertificateException {
      try {
         TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         // A null KeyStore makes the factory load the system default trust store.
         factory.init((KeyStore) null);
         // Returns the first X509TrustManager the factory yields; if none is found, the loop ends
         // and the exception below is thrown.
         for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
               return (X509TrustManager) manager;
            }
         }
      }
      catch (GeneralSecurityException e) {
         // Wraps algorithm or keystore failures so callers of the check methods see only
         // CertificateException.
         throw new CertificateException(e);
      }
      throw new CertificateException("No default X509TrustManager available");
   }

   public static void install() {
      if (trustManagers == null) {
         trustManagers = new TrustManager[] {new SslHelper()};
      }

      SSLContext sslContext = null;
      try {
         sslContext = SSLContext.getInstance("TLS");
         sslContext.init(null, trustManagers, new SecureRandom());
      }
      catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
      }
      catch (KeyManagementException e) {
         e.printStackTrace();
      }

      // Applies to every HttpsURLConnection created afterwards that does not set its own socket
      // factory.
      HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
   }
}
