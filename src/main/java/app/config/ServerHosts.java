package app.config;

/**
 * The outside hosts that the app calls by name: the demo portal of the landing page (its Employee
 * and Approver logins, and the counts on Home in those demo modes) and the update server. A system
 * property points each elsewhere (seltenex.demo.url, seltenex.update.url), as the runs and tests
 * here do to reach the stand-in server; without it the named host stays.
 */
public class ServerHosts {

    public static String demoUrl() {
        return System.getProperty("seltenex.demo.url", "https://portal.example/ess");
    }

    public static String demoCountUrl() {
        return System.getProperty("seltenex.demo.url", "https://demo.example/ess");
    }

    public static String updateUrl() {
        return System.getProperty("seltenex.update.url", "https://updates.example/admin");
    }
}
