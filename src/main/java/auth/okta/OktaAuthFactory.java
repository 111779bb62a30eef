/*
 * Builds and keeps one Okta WebAuthClient, configured with a domain and client id read through
 * CookieUtil, along with the session storage and encryption manager it depends on.
 * getWebAuthClient creates the client under double-checked locking on the class, and later calls
 * return that cached client. The encryption manager is chosen during that creation: null when the
 * keyguard is not secure, otherwise a guarded manager if smart lock is enabled in the session
 * storage, else a default one. setEncryptionManager and getEncryptionManager share the same static
 * field.
 */
package auth.okta;

import android.content.Context;

import app.security.KeyguardUtils;
import app.security.SmartLockPreferences;
import app.config.AppConfig;

import com.seltenex.R;
import com.seltenex.tool.CookieUtil;
import com.okta.oidc.OIDCConfig;
import com.okta.oidc.Okta;
import com.okta.oidc.clients.web.WebAuthClient;
import com.okta.oidc.storage.SharedPreferenceStorage;
import com.okta.oidc.storage.security.DefaultEncryptionManager;
import com.okta.oidc.storage.security.EncryptionManager;
import com.okta.oidc.storage.security.GuardedEncryptionManager;

import java.util.Map;

/**
 * 工厂类，用于创建 WebAuthClient 实例。
 */
public class OktaAuthFactory {

    /**
     * Volatile, so the unsynchronized first read in getWebAuthClient sees a fully published
     * client.
     */
    private static volatile WebAuthClient webAuthClient;

    public static GuardedEncryptionManager createGuardedEncryptionManager(final Context context) {
      return new GuardedEncryptionManager(context, 10);
    }

    public static DefaultEncryptionManager createDefaultEncryptionManager(final Context context) {
      return new DefaultEncryptionManager(context);
    }

    private volatile static EncryptionManager encryptionManager;

    public static EncryptionManager getEncryptionManager(Context context) {
        return encryptionManager;
    }

    private static volatile SmartLockPreferences sessionStorage;

    public static SmartLockPreferences getSessionStorage(Context context) {
        if (null == sessionStorage) {
            sessionStorage = new SmartLockPreferences(context);
        }
        return sessionStorage;
    }

    public static WebAuthClient getWebAuthClient(Context context) {

        // The domain and client id are read on every call, even when a cached client is returned
        // and they go unused.
        Map<String, String> map = CookieUtil.getNonEmptyValues(context, AppConfig.okta_tokenCacheName,
                AppConfig.okta_domain, AppConfig.okta_clientId);

        String domain = map.get(AppConfig.okta_domain);
        String clientId = map.get(AppConfig.okta_clientId);

        WebAuthClient client = webAuthClient;

        if (client == null) {

            synchronized (OktaAuthFactory.class) {

                // Read again inside the lock so that a thread that was waiting does not build a
                // second client.
                client = webAuthClient;

                if (client == null) {

                    // 1. 创建OIDCConfig对象
                    OIDCConfig config = new OIDCConfig.Builder().clientId(clientId).redirectUri("com.example.app:/login")
                          .endSessionRedirectUri("com.example.app:/logout").scopes("openid", "profile", "offline_access", "email")
                          .discoveryUri(domain).create();


                  boolean isSmartLockEnabled = getSessionStorage(context).isSmartLockEnabled();

                  // Without a secure keyguard the field is set to null, and that null is what the
                  // builder receives.
                  if(!KeyguardUtils.isKeyguardSecure(context)) {
                    encryptionManager = null;
                  }
                  else {
                    encryptionManager = isSmartLockEnabled ? createGuardedEncryptionManager(context) :
                        createDefaultEncryptionManager(context);
                  }

                    // 2. 使用工厂方法创建WebAuthClient实例
                    WebAuthClient newClient = new Okta.WebAuthBuilder().withConfig(config)//设置OIDC配置
                            .withContext(context.getApplicationContext())//设置应用的上下文
                            .withStorage(new SharedPreferenceStorage(context))//设置会话存储
                            .withTabColor(context.getResources().getColor(R.color.colorPrimary))//设置浏览器标签页工具栏的颜色
                            .supportedBrowsers("com.android.browser", "org.mozilla.firefox")//指定支持的浏览器
                            .setCacheMode(false)//指定是否缓存身份验证状态
                            .setRequireHardwareBackedKeyStore(false)//指定密钥是否由硬件保护
                            //设置加密管理器
                            .withEncryptionManager(encryptionManager).create();


                    // 3. 保存 WebAuthClient 实例
                    webAuthClient = newClient;

                    client = webAuthClient;
                    return client;
                }
            }
        }

        // 返回 WebAuthClient 实例
        return client;
    }

  public static void setEncryptionManager(EncryptionManager encryptionManager) {
    OktaAuthFactory.encryptionManager = encryptionManager;
  }
}
