/*
 * Builds an SSLSocketFactory for mutual TLS from two files under AppConfig.ssl_path: the file
 * named by AppConfig.clientName is opened as a password-protected PKCS12 key store that supplies
 * this side's key managers, and the file named by AppConfig.serviceName is read as one X.509
 * certificate that becomes the only trust anchor. createSslSocketFactory opens both streams, hands
 * them to the two loaders and combines the results in a TLS SSLContext.
 */
package com.seltenex.tool;

import android.content.Context;

import app.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslUtils {


    /**
     * @param stream
     * @param sslPwd ssl ca密码
     * @return
     * @throws Exception
     */
    private static KeyManager[] loadKeyManagers(InputStream stream, String sslPwd) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(
                KeyManagerFactory.getDefaultAlgorithm());
        KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
        // The same password unlocks the PKCS12 file and each private key inside it; a wrong
        // password makes load or init throw.
        pkcs12.load(stream, sslPwd.toCharArray());
        kmf.init(pkcs12, sslPwd.toCharArray());
        return kmf.getKeyManagers();
    }

    /**
     * @param context
     * @param sslPwd        ssl ca密码
     * @return
     * @throws Exception
     */
    public static SSLSocketFactory createSslSocketFactory(Context context, String sslPwd) throws Exception {
        InputStream cliInputStream = null;
        InputStream serInputStream = null;
        // The factory is built while both streams are open; the finally closes whichever were
        // opened, also when a file is missing or fails to parse, and the exception still reaches
        // the caller.
        try {
            //添加ssl密钥
            String cliFilePath = AppConfig.ssl_path + "/" + AppConfig.serviceName;
            cliInputStream = new FileInputStream(new File(cliFilePath));
            String serFilePath = AppConfig.ssl_path + "/" + AppConfig.clientName;
            serInputStream = new FileInputStream(new File(serFilePath));

            KeyManager[] keyManagers = loadKeyManagers(serInputStream, sslPwd);
            TrustManager[] trust = loadTrustManagers(cliInputStream);
            SSLContext sslContext = createSslContext(keyManagers, trust);
            return sslContext.getSocketFactory();
        } finally {
            if (cliInputStream != null) {
                cliInputStream.close();
            }
            if (serInputStream != null) {
                serInputStream.close();
            }
        }
    }

    /**
     * @param keyManager   加载客户端证书
     * @param trustManager 加载服务端证书
     * @return
     * @throws Exception
     */
    private static SSLContext createSslContext(KeyManager[] keyManager, TrustManager[] trustManager) throws Exception {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Passing both arrays makes this context present the client key and accept only servers
        // whose chain the single stored certificate verifies.
        sslContext.init(keyManager, trustManager, new SecureRandom());
        return sslContext;
    }

    /**
     * 加载服务端证书
     *
     * @param trustCertificateInputStream
     * @return
     * @throws Exception
     */
    private static TrustManager[] loadTrustManagers(InputStream trustCertificateInputStream) throws Exception {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm());
        KeyStore caKeyStore = KeyStore.getInstance("PKCS12");
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Certificate trustCertificate = certificateFactory.generateCertificate(trustCertificateInputStream);
        // load(null, null) creates an empty store, which must happen before any entry is set;
        // afterwards it holds just this one certificate under "alias", so the trust managers built
        // from it trust nothing else.
        caKeyStore.load(null, null);
        caKeyStore.setCertificateEntry("alias", trustCertificate);//这里存入密钥的alias
        trustManagerFactory.init(caKeyStore);

        return trustManagerFactory.getTrustManagers();
    }

}
