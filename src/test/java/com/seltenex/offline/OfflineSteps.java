package com.seltenex.offline;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.offline.activity.CustomerOfflineActivity;
import com.seltenex.offline.activity.CustomerOfflineEntryActivity;
import com.seltenex.testing.AppWalker;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.MainActivity1;

/** Steps the offline tests share: the offline login and the controls of a server-defined form. */
final class OfflineSteps {
    private OfflineSteps() {
    }

    /** Logs in with "offline" chosen on the login screen; Home then holds the offline types. */
    static MainActivity1 logInOffline(AppWalker app) {
        LoginActivity login = app.toLogin();
        AppWalker.tap(login, R.id.ll_offline);
        AppWalker.signIn(login, "EMP1", "emp1pw");
        MainActivity1 home = AppWalker.next(MainActivity1.class);
        AppWalker.settle();
        return home;
    }

    static CustomerOfflineActivity openList(MainActivity1 home) {
        CustomerOfflineActivity list = (CustomerOfflineActivity) AppWalker.openTile(home, "Equipment request");
        AppWalker.settle();
        return list;
    }

    static RecyclerView rows(Activity list) {
        return (RecyclerView) list.findViewById(R.id.recyclerView);
    }

    /** A new request with its description typed. */
    static CustomerOfflineEntryActivity newRequest(CustomerOfflineActivity list, String description) {
        AppWalker.tap(list, R.id.layout_nav_bar_action);
        CustomerOfflineEntryActivity entry = AppWalker.next(CustomerOfflineEntryActivity.class);
        AppWalker.settle();
        AppWalker.tap(entry, R.id.tv_reference);
        AppWalker.type(entry, R.id.et_reference, description);
        return entry;
    }

    /** The input of the form row with this label. */
    static EditText input(Activity a, String label) {
        return (EditText) control(a, label, EditText.class);
    }

    /** The lookup button of the form row with this label. */
    static ImageView finder(Activity a, String label) {
        return (ImageView) control(a, label, ImageView.class);
    }

    /** The nearest shown control of a type around the label (the form's rows are built from the server's fields). */
    private static View control(Activity a, String label, Class<? extends View> type) {
        View v = withText(a.getWindow().getDecorView(), label);
        if (v == null) {
            throw new AssertionError("no field " + label);
        }
        while (v.getParent() instanceof View) {
            v = (View) v.getParent();
            View found = shown(v, type);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " by " + label);
    }

    private static View shown(View v, Class<? extends View> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Bulk sync: the bar's button, then the dialog's own. */
    static void syncAll(CustomerOfflineActivity list) {
        AppWalker.tapBarButton(list, R.id.ll_bottombutton, 23);
        AppWalker.tapInDialog(list.getString(R.string.Offline_MultipleSny));
        AppWalker.settle();
        AppWalker.settle();
    }
}
