package com.seltenex.timesheet;

import com.seltenex.stub.Doc;
import com.seltenex.stub.Store;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Timesheet lines put straight into the stand-in server's store, as earlier saves would leave them. */
final class Sheets {
    private Sheets() {
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Calendar.getInstance().getTime());
    }

    /** A week's document of EMP1 (Monday to Sunday around the date) holding one line of P100/PH1/T1. */
    static Doc week(Store store, String ymd, String hours, String notes) {
        return week(store, ymd, hours, notes, "P100", "PH1", "T1");
    }

    /** The same on another project, phase and task. */
    static Doc week(Store store, String ymd, String hours, String notes, String proj, String phase, String task) {
        Calendar c = Calendar.getInstance(Locale.ROOT);
        try {
            c.setTime(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).parse(ymd));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(ymd);
        }
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        String monday = f.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 6);
        Doc d = new Doc("ts", store.newId("TS"), "EMP1", "SAMLTD");
        d.fields.put("bdate", monday);
        d.fields.put("edate", f.format(c.getTime()));
        d.fields.put("docdate", monday);
        d.fields.put("docdesc", "Week of " + monday);
        Map<String, Object> l = line(store, d, ymd, hours, notes);
        l.put("proj", proj);
        l.put("phase", phase);
        l.put("wbs", phase);
        l.put("task", task);
        store.put(d);
        return d;
    }

    static Map<String, Object> line(Store store, Doc d, String ymd, String hours, String notes) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("reqid", String.valueOf(store.next("tsreqid")));
        l.put("date", ymd);
        l.put("proj", "P100");
        l.put("phase", "PH1");
        l.put("wbs", "PH1");
        l.put("task", "T1");
        l.put("category", "LAB");
        l.put("worktime", hours);
        l.put("notes", notes);
        d.lines.add(l);
        return l;
    }

    /** A punch of EMP1 (kind 0 in, 1 out) as the clock screen's /app/tc/save leaves it. */
    static Doc punch(Store store, String ymd, String kind, String time) {
        Doc p = new Doc("tcpunch", store.newId("TCP"), "EMP1", "SAMLTD");
        p.status = Doc.APPROVED;
        p.fields.put("date", ymd);
        p.fields.put("time", time);
        p.fields.put("clockinout", kind);
        store.put(p);
        return p;
    }

    /** Taps a form row that opens a lookup, picks the row showing this text and hands the choice back. */
    static void lookup(android.app.Activity form, int row, String text) {
        com.seltenex.testing.AppWalker.tap(form, row);
        android.app.Activity finder = com.seltenex.testing.AppWalker.next();
        pick(finder, text);
        com.seltenex.testing.AppWalker.returnResult(form, finder);
        com.seltenex.testing.AppWalker.settle();
    }

    /** Picks the row showing this text in a lookup's list (a ListView or a RecyclerView). */
    static void pick(android.app.Activity finder, String text) {
        shows(finder, text); // the lookup's rows have arrived
        android.view.View list = list(finder.getWindow().getDecorView());
        if (list instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> a = (android.widget.AdapterView<?>) list;
            for (int i = 0; i < a.getCount(); i++) {
                android.view.View v = a.getAdapter().getView(i, null, a);
                if (com.seltenex.testing.AppWalker.text(v).contains(text)) {
                    a.performItemClick(v, i, i);
                    return;
                }
            }
        } else if (list != null) {
            android.view.ViewGroup g = (android.view.ViewGroup) list;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (com.seltenex.testing.AppWalker.text(g.getChildAt(i)).contains(text)) {
                    com.seltenex.testing.AppWalker.tapText(finder, firstLine(g.getChildAt(i), text));
                    return;
                }
            }
        }
        throw new AssertionError("no row " + text + " in " + finder.getClass().getSimpleName());
    }

    private static String firstLine(android.view.View row, String text) {
        for (String line : com.seltenex.testing.AppWalker.text(row).split("\n")) {
            if (line.contains(text)) {
                return line;
            }
        }
        return text;
    }

    private static android.view.View list(android.view.View v) {
        if (v instanceof android.widget.AdapterView || v instanceof androidx.recyclerview.widget.RecyclerView) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = list(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** On the next-approver screen: marks the approver with this name, taps Ok and hands the choice back. */
    static void chooseApprover(android.app.Activity caller, String name) {
        android.app.Activity picker = com.seltenex.testing.AppWalker.next(com.seltenex.view.SelectApproverActivity.class);
        pick(picker, name);
        com.seltenex.testing.AppWalker.tapText(picker, "Ok");
        com.seltenex.testing.AppWalker.returnResult(caller, picker);
        com.seltenex.testing.AppWalker.settle();
    }

    /** A document of the store. */
    static Doc doc(Store store, String id) {
        return store.doc("ts", id);
    }

    /** Whether the screen comes to show this text (replies arrive on background threads). */
    static boolean shows(final android.app.Activity a, final String text) {
        return com.seltenex.testing.AppWalker.waitFor(() -> com.seltenex.testing.AppWalker.text(a.getWindow().getDecorView()).contains(text));
    }

    /** Waits for the entry screen's hours of the day (its datehours reply; a change after it is unsaved). */
    static void dayHours(final android.app.Activity entry) {
        com.seltenex.testing.AppWalker.waitFor(() -> {
            android.widget.TextView hours = entry.findViewById(com.seltenex.R.id.et_worktime);
            return hours != null && hours.length() > 0;
        });
    }

    /** Whether the screen comes to show a view with this id. */
    static android.view.View view(final android.app.Activity a, final int id) {
        com.seltenex.testing.AppWalker.waitFor(() -> a.findViewById(id) != null && a.findViewById(id).isShown());
        return a.findViewById(id);
    }

    /** The first text box inside a view (an optional field's input). */
    static android.widget.EditText input(android.view.View v) {
        if (v instanceof android.widget.EditText) {
            return (android.widget.EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.EditText e = input(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
