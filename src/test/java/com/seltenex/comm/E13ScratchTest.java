package com.seltenex.comm;

import android.app.Activity;
import app.config.AppConfig;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.MainActivity1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class E13ScratchTest {
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    static String post(String url, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    static String get(String url) throws Exception {
        return new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void custreq() throws Exception {
        app = AppWalker.start(new Settings());
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        Activity list = AppWalker.openTile(home, "Equipment request");
        AppWalker.settle();
        System.out.println("LISTSCREEN " + list.getClass().getSimpleName() + " " + AppWalker.text(list.getWindow().getDecorView()).replace('\n', '|'));
        AppWalker.tap(list, R.id.layout_nav_bar_action);
        Activity detail = AppWalker.next();
        AppWalker.settle();
        android.webkit.WebView wv = findWeb(detail.getWindow().getDecorView());
        String url = org.robolectric.Shadows.shadowOf(wv).getLastLoadedUrl();
        System.out.println("URL " + url);
        System.out.println("PAGE " + get(url));
        String q = url.substring(url.indexOf('?') + 1);
        String base = url.substring(0, url.indexOf("/app/"));
        System.out.println("SAVE " + post(base + "/app/custreq/save?" + q, "uuid=&oatype=CR01&docdesc=Laptop&reqdate=20250301&REASON=Broken&details=" + java.net.URLEncoder.encode("[{\"linenum\":\"1\",\"ITEM\":\"Laptop\",\"QTY\":\"1\"}]", "UTF-8")));
        ((com.seltenex.customapps.activity.CustomDetailActivity) detail).close();
        AppWalker.settle();
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.recyclerView);
        System.out.println("LIST " + rv.getAdapter().getItemCount() + " " + AppWalker.text(rv).replace('\n', '|'));
        rv.getLayoutManager().findViewByPosition(0).performLongClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("MENU " + d + " " + (d == null ? "" : AppWalker.text(d.getWindow().getDecorView()).replace('\n', '|')));
        menu("Submit");
        AppWalker.settle();
        System.out.println("AFTERSUBMIT " + app.server.store().docs("custreq").values().iterator().next().status + " " + AppWalker.text(rv).replace('\n', '|'));
        rv.getLayoutManager().findViewByPosition(0).performLongClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("MENU2 " + AppWalker.dialogText().replace('\n', '|'));
        menu("Unsubmit");
        AppWalker.settle();
        System.out.println("AFTERUNSUBMIT " + app.server.store().docs("custreq").values().iterator().next().status + " " + AppWalker.text(rv).replace('\n', '|'));
        rv.getLayoutManager().findViewByPosition(0).performLongClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        menu("Delete");
        AppWalker.settle();
        System.out.println("AFTERDELETE " + app.server.store().docs("custreq").size() + " " + rv.getAdapter().getItemCount() + " " + AppWalker.text(rv).replace('\n', '|'));
    }

    /** The view of type cls in the form row labelled label. */
    static android.view.View field(Activity a, String label, Class<?> cls) {
        android.view.View l = withText(a.getWindow().getDecorView(), label);
        if (l == null) throw new AssertionError("no " + label);
        android.view.View p = l;
        while (p.getParent() instanceof android.view.View) {
            p = (android.view.View) p.getParent();
            android.view.View f = ofType(p, cls);
            if (f != null) return f;
        }
        throw new AssertionError("no field " + label);
    }

    static android.view.View ofType(android.view.View v, Class<?> cls) {
        if (cls.isInstance(v) && v.getVisibility() == android.view.View.VISIBLE) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View w = ofType(((android.view.ViewGroup) v).getChildAt(i), cls);
                if (w != null) return w;
            }
        }
        return null;
    }

    static android.view.View withText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View w = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (w != null) return w;
            }
        }
        return null;
    }

    static void menu(String label) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView lv = ((android.app.AlertDialog) d).getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(((android.view.MenuItem) lv.getAdapter().getItem(i)).getTitle()))) {
                lv.performItemClick(lv.getChildAt(i), i, lv.getAdapter().getItemId(i));
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    static android.webkit.WebView findWeb(android.view.View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = findWeb(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void offline() throws Exception {
        app = AppWalker.start(new Settings());
        com.seltenex.view.LoginActivity login = app.toLogin();
        AppWalker.tap(login, R.id.ll_offline);
        AppWalker.signIn(login, "EMP1", "emp1pw");
        MainActivity1 home = AppWalker.next(MainActivity1.class);
        AppWalker.settle();
        System.out.println("TILES " + AppWalker.text(AppWalker.tiles(home)).replace('\n', '|'));
        Activity list = AppWalker.openTile(home, "Equipment request");
        AppWalker.settle();
        System.out.println("OLIST " + list.getClass().getSimpleName() + " " + AppWalker.text(list.getWindow().getDecorView()).replace('\n', '|'));
        AppWalker.tap(list, R.id.layout_nav_bar_action);
        Activity entry = AppWalker.next();
        AppWalker.settle();
        System.out.println("ENTRY " + entry.getClass().getSimpleName() + " " + AppWalker.text(entry.getWindow().getDecorView()).replace('\n', '|'));
        AppWalker.tap(entry, R.id.tv_reference);
        AppWalker.type(entry, R.id.et_reference, "Need a laptop");
        ((android.widget.EditText) field(entry, "Reason", android.widget.EditText.class)).setText("Broken screen");
        AppWalker.tap(field(entry, "Project", android.widget.ImageView.class));
        Activity pick = AppWalker.next();
        android.widget.ListView plv = (android.widget.ListView) pick.findViewById(R.id.content_listview);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("PICK " + pick.getClass().getSimpleName() + " " + plv.getAdapter().getCount() + " " + AppWalker.text(pick.getWindow().getDecorView()).replace('\n', '|'));
        org.robolectric.Shadows.shadowOf(plv).performItemClick(1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("AFTERPICK " + AppWalker.text(field(entry, "Project", android.widget.EditText.class)));
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        System.out.println("SAVED " + com.alibaba.fastjson.JSON.toJSONString(com.seltenex.tool.PermissionUtils.loadList(entry, AppConfig.resolveUserKey(entry) + "CR01")));
        System.out.println("DIALOG " + (org.robolectric.shadows.ShadowDialog.getLatestDialog() == null ? "" : AppWalker.dialogText().replace('\n', '|')));
        System.out.println("ENTRY2 " + AppWalker.text(entry.getWindow().getDecorView()).replace('\n', '|'));
        AppWalker.tapText(entry, "Items");
        AppWalker.tap(entry, R.id.iv_add);
        Activity grid = AppWalker.next();
        AppWalker.settle();
        System.out.println("GRID " + grid.getClass().getSimpleName() + " " + AppWalker.text(grid.getWindow().getDecorView()).replace('\n', '|'));
        ((android.widget.EditText) field(grid, "Item", android.widget.EditText.class)).setText("Laptop 14in");
        ((android.widget.EditText) field(grid, "Quantity", android.widget.EditText.class)).setText("2");
        AppWalker.tapBarButton(grid, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        System.out.println("GRIDSAVED " + AppWalker.dialogText().replace('\n', '|'));
        AppWalker.close(grid);
        System.out.println("ENTRY3 " + AppWalker.text(entry.getWindow().getDecorView()).replace('\n', '|'));
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 1);
        AppWalker.settle();
        System.out.println("SUBMITTED " + AppWalker.dialogText().replace('\n', '|'));
        AppWalker.close(entry);
        AppWalker.settle();
        System.out.println("OLIST2 " + AppWalker.text(list.getWindow().getDecorView()).replace('\n', '|'));
        AppWalker.tapBarButton(list, R.id.ll_bottombutton, 23);
        System.out.println("SYNCDLG " + AppWalker.dialogText().replace('\n', '|'));
        AppWalker.tapInDialog("Offline multiple sny");
        AppWalker.settle();
        AppWalker.settle();
        System.out.println("OLIST3 " + AppWalker.text(list.getWindow().getDecorView()).replace('\n', '|'));
        for (com.seltenex.stub.Doc d : app.server.store().docs("custreq").values()) System.out.println("DOC " + d.id + " " + d.status + " " + d.fields + " " + d.lines);
    }

    @Test
    public void contacts() throws Exception {
        app = AppWalker.start(new Settings());
        MainActivity1 home = app.logIn("EMP1", "emp1pw");
        System.out.println("TILES " + AppWalker.text(AppWalker.tiles(home)).replace('\n', '|'));
        Activity list = AppWalker.openTile(home, "Contacts model name");
        AppWalker.settle();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        System.out.println("LIST " + rv.getAdapter().getItemCount() + " " + AppWalker.text(rv).replace('\n', '|'));
        AppWalker.type(list, R.id.et_search, "two");
        AppWalker.settle();
        System.out.println("SEARCH " + rv.getAdapter().getItemCount() + " " + AppWalker.text(rv).replace('\n', '|'));
        AppWalker.type(list, R.id.et_search, "");
        AppWalker.settle();
        AppWalker.tapRow(rv, 0);
        Activity detail = AppWalker.next();
        AppWalker.settle();
        System.out.println("DETAIL " + detail.getClass().getSimpleName() + " " + AppWalker.text(detail.getWindow().getDecorView()).replace('\n', '|'));
    }
}
