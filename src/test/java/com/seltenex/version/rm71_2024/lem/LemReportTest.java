/*
 * Exercises the LEM report screens end to end under Robolectric. Each test starts an AppWalker
 * with Settings, seeds reports and lines straight into the server's store through LemTesting, logs
 * in as EMP1 and drives the list, header, line, attachment and entry screens by taps and typing.
 * The assertions check two things: what the screens show, read as row and tab text, and what the
 * store's Doc holds (its fields, lines, attachments and status). Every test assigns the shared app
 * field, directly or through list(), and stop() ends that app after each test. addEditDelete
 * shares one add, change and delete path across the four line kinds; its fill lambdas read the
 * current field, which is set just before they run.
 */
package com.seltenex.version.rm71_2024.lem;

import static com.seltenex.version.rm71_2024.lem.LemTesting.ATTACHMENTS;
import static com.seltenex.version.rm71_2024.lem.LemTesting.EQUIPMENT;
import static com.seltenex.version.rm71_2024.lem.LemTesting.EXPENSE;
import static com.seltenex.version.rm71_2024.lem.LemTesting.MATERIAL;
import static com.seltenex.version.rm71_2024.lem.LemTesting.TIME;
import static com.seltenex.version.rm71_2024.lem.LemTesting.TOTALS;
import static com.seltenex.version.rm71_2024.lem.LemTesting.add;
import static com.seltenex.version.rm71_2024.lem.LemTesting.amount;
import static com.seltenex.version.rm71_2024.lem.LemTesting.confirm;
import static com.seltenex.version.rm71_2024.lem.LemTesting.line;
import static com.seltenex.version.rm71_2024.lem.LemTesting.only;
import static com.seltenex.version.rm71_2024.lem.LemTesting.open;
import static com.seltenex.version.rm71_2024.lem.LemTesting.pick;
import static com.seltenex.version.rm71_2024.lem.LemTesting.press;
import static com.seltenex.version.rm71_2024.lem.LemTesting.report;
import static com.seltenex.version.rm71_2024.lem.LemTesting.row;
import static com.seltenex.version.rm71_2024.lem.LemTesting.tab;
import static com.seltenex.version.rm71_2024.lem.LemTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.PublicTakePhotoActivity;
import com.seltenex.tool.filemanager.bean.FileInfo;
import com.seltenex.version.rm71_2024.lem.activity.LemEntryActivity2024;
import com.seltenex.version.rm71_2024.lem.activity.LemEquipmentActivity2024;
import com.seltenex.version.rm71_2024.lem.activity.LemExpenseActivity2024;
import com.seltenex.version.rm71_2024.lem.activity.LemHeaderActivity2024;
import com.seltenex.version.rm71_2024.lem.activity.LemListActivity2024;
import com.seltenex.version.rm71_2024.lem.activity.LemMaterialActivity2024;
import com.seltenex.version.rm71_2024.lem.activity.LemTimeActivity2024;
import com.seltenex.version.rm71_2024.utils.FinderActivity2024;
import com.seltenex.view.SelectCustomerLookupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * The LEM report jobs, each run from Home's LEM tile against the stand-in server: the
 * list and its search, the header, the four kinds of lines, totals, attachments, submit,
 * unsubmit and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class LemReportTest {
    /**
     * The running app of the current test. Every test must assign it, because stop() calls
     * app.stop() on it without a null check.
     */
    private AppWalker app;

    /**
     * Runs after every test, passed or failed, and shuts down the app that the test started.
     */
    @After
    public void stop() {
        app.stop();
    }

    /**
     * Starts the app with these settings, logs in as EMP1 and opens the report list from the Home
     * screen that logIn returns. Tests that must seed reports before login start the app
     * themselves instead.
     */
    private LemListActivity2024 list(Settings settings) throws Exception {
        app = AppWalker.start(settings);
        return LemTesting.list(app.logIn("EMP1", "emp1pw"));
    }

    /**
     * Joins the text of every row of the screen's recycler view, one row per line. Tests check it
     * with contains to see which reports are listed. The finder screen uses the same view id, so
     * this works there too.
     */
    private static String rows(Activity list) {
        return LemTesting.rows((RecyclerView) list.findViewById(R.id.recyclerView));
    }

    /**
     * Both reports are seeded before login, so the list's first load already shows them.
     */
    @Test
    public void theListFindsReportsByKeywordAndByStatus() throws Exception {
        app = AppWalker.start(new Settings());
        report(app, "Roof repair", "P100", "20250303");
        // The second report is marked submitted, and that is what lets the status filter tell the
        // two apart: picking Pending later keeps Cabling and drops Roof repair.
        report(app, "Cabling", "P100", "20250304").status = Doc.SUBMITTED;
        LemListActivity2024 list = LemTesting.list(app.logIn("EMP1", "emp1pw"));
        assertTrue(rows(list).contains("Roof repair"));
        assertTrue(rows(list).contains("Cabling"));

        EditText search = list.findViewById(R.id.et_search);
        // The search runs on the keyboard's search action, not on typing alone; settle lets the
        // reply arrive before the rows are read.
        AppWalker.type(search, "Roof");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppWalker.settle();
        assertTrue(rows(list).contains("Roof repair"));
        assertFalse(rows(list).contains("Cabling"));

        // The keyword is cleared first, so the status filter below is checked on its own rather
        // than combined with "Roof".
        AppWalker.tap(list, R.id.ll_imgClear);
        AppWalker.settle();
        AppWalker.tap(list, R.id.ll_type);
        SelectCustomerLookupActivity statuses = AppWalker.next(SelectCustomerLookupActivity.class);
        ListView options = statuses.findViewById(R.id.listView_select_entity);
        options.performItemClick(null, 2, 0); // Pending
        // Hands the lookup's result back to the list, as finishing the lookup screen would.
        AppWalker.returnResult(list, statuses);
        AppWalker.settle();
        // The status label must read Pending after the pick, and the rows must follow it.
        assertEquals("Pending", ((android.widget.TextView) list.findViewById(R.id.tv_statusres)).getText().toString());
        assertTrue(rows(list).contains("Cabling"));
        assertFalse(rows(list).contains("Roof repair"));
    }

    @Test
    public void clearingTheSearchAfterAPullUpListsFromTheFirstReport() throws Exception {
        app = AppWalker.start(new Settings());
        // Fourteen matching reports are more than one page: the list holds 12 after the search and
        // all 14 only after the pull-up loads the second page.
        for (int i = 1; i <= 14; i++) {
            report(app, "Roof repair " + i, "P100", "20250303");
        }
        LemListActivity2024 list = LemTesting.list(app.logIn("EMP1", "emp1pw"));
        EditText search = list.findViewById(R.id.et_search);
        AppWalker.type(search, "Roof");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppWalker.settle();
        AppWalker.pullUp(list); // the second page: all 14 are shown
        AppWalker.settle();
        assertEquals(14, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Clearing the search must reload from page one rather than keep the paged result. The
        // count drops from 14 back to 12, and, with the newest first, "Roof repair 14" is among
        // them.
        AppWalker.tap(list, R.id.ll_imgClear);
        AppWalker.settle();
        // the first page again, newest first
        assertEquals(12, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The rows text is the assertion message, so a failure shows what was listed.
        assertTrue(rows(list), rows(list).contains("Roof repair 14"));
    }

    @Test
    public void aNewHeaderOpensTheReportAndIsEditedFromIt() throws Exception {
        LemListActivity2024 list = list(new Settings());
        // add taps the floating add button in the list's menu; the opened screen is cast to the
        // header screen it must be.
        LemHeaderActivity2024 header = (LemHeaderActivity2024) add(list.getWindow().getDecorView());
        pick(header, R.id.tv_customer, "[C100]");
        pick(header, R.id.tv_project, "[P100]");
        // The project is picked after the customer. The saved customer below is C100, the
        // project's own.
        pick(header, R.id.tv_phase, "[PH2]");
        // the default description names the user and the report's date
        assertEquals("LEM report of Employee One on " + header.<TextView>findViewById(R.id.tv_date).getText(),
                header.<EditText>findViewById(R.id.et_docdesc).getText().toString());
        AppWalker.type(header, R.id.et_docdesc, "Site visit");
        // Saving a new header opens the report's entry screen at once, which next picks up.
        press(header, "App save");
        LemEntryActivity2024 entry = AppWalker.next(LemEntryActivity2024.class);
        AppWalker.settle();
        // only fails unless the store holds exactly one LEM report, so the save created one
        // document.
        Doc d = only(app);
        assertEquals("LEM", d.field("type"));
        assertEquals("C100", d.field("customer")); // the project's customer
        assertEquals("PH2", d.field("phase"));
        assertTrue(AppWalker.text(entry.getWindow().getDecorView()).contains("Site visit"));
        // The list behind the entry screen already shows the new report's description.
        assertTrue(rows(list).contains("Site visit"));

        // Tapping the top area of the entry screen reopens the header for editing.
        AppWalker.tap(entry, R.id.ll_top);
        LemHeaderActivity2024 edit = AppWalker.next(LemHeaderActivity2024.class);
        AppWalker.settle();
        // The edit screen shows the phase as code plus name, "[PH2] Build".
        assertTrue(AppWalker.text(edit.getWindow().getDecorView()).contains("[PH2] Build"));
        AppWalker.type(edit, R.id.et_docdesc, "Site visit, day 2");
        press(edit, "App save");
        // d is the Doc read before the edit. Its changed description and the store size of 1 show
        // that the second save updated this report rather than creating another.
        assertEquals("Site visit, day 2", d.field("docdesc"));
        assertEquals(1, app.server.store().docs("lem").size());
        assertTrue(AppWalker.text(entry.getWindow().getDecorView()).contains("Site visit, day 2"));
    }

    @Test
    public void aFinderSearchTakesTheTextAsTyped() throws Exception {
        LemListActivity2024 list = list(new Settings());
        LemHeaderActivity2024 header = (LemHeaderActivity2024) add(list.getWindow().getDecorView());
        AppWalker.tap(header, R.id.tv_customer);
        FinderActivity2024 finder = AppWalker.next(FinderActivity2024.class);
        AppWalker.settle();
        RecyclerView customers = finder.findViewById(R.id.recyclerView);
        // The finder lists the customers before any search.
        assertTrue(rows(finder).contains("C100"));

        // a percent sign is searched for as it is: no customer holds "100%"
        EditText search = finder.findViewById(R.id.et_search);
        AppWalker.type(search, "100%");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppWalker.settle();
        // Zero rows means "%" is matched as a literal character, not as a wildcard that would
        // still match C100.
        assertEquals(0, customers.getAdapter().getItemCount());

        AppWalker.type(search, "C100");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppWalker.settle();
        assertTrue(rows(finder).contains("C100"));
        // Closes the finder so it stops listening on the event bus, as LemTesting.pick does for
        // finders.
        AppWalker.close(finder);
    }

    /** Adds a line in its screen, opens it from the tab to change it, then deletes it there. */
    private void addEditDelete(int tabIndex, Class<? extends Activity> screen, Runnable fill, int qtyField,
                               String first, String changed, String shown) throws Exception {
        // Each call starts its own app, so the four line tests share this body but no state.
        app = AppWalker.start(new Settings());
        Doc d = report(app, "Roof repair", "P100", CommonUtils.getTodayDate());
        LemEntryActivity2024 entry = open(LemTesting.list(app.logIn("EMP1", "emp1pw")), "Roof repair");

        // The tab's page view holds the add menu. The screen it opens must be the class passed in,
        // as the next line checks.
        Activity line = add(tab(entry, tabIndex).getView());
        assertTrue(screen.isInstance(line));
        // current is set before fill runs, because the lambdas read this field; line is reassigned
        // later, so a lambda could not capture it.
        current = line;
        fill.run();
        // qtyField is a view id: R.id fields for material and expense, and 10000 for time and
        // equipment.
        amount(line, qtyField, first);
        press(line, "Done");
        // One entry in d.lines after Done shows the line reached the server. shown is text the
        // tab's row must display, such as the employee or item name.
        assertEquals(1, d.lines.size());
        assertTrue(text(tab(entry, tabIndex)), text(tab(entry, tabIndex)).contains(shown));

        // Tapping the row reopens the same line in its screen.
        AppWalker.tap(row((RecyclerView) tab(entry, tabIndex).getView().findViewById(R.id.recyclerView), shown));
        line = AppWalker.next(screen);
        AppWalker.settle();
        amount(line, qtyField, changed);
        press(line, "Done");
        // Still one line after the change: the edit replaced the saved line rather than adding a
        // second.
        assertEquals(1, d.lines.size());
        Map<String, Object> saved = d.lines.get(0);
        // The saved value carries two decimals, so typing "6" must leave "6.00" in the line's map.
        // The map's text is the message on failure.
        assertTrue(saved.toString(), saved.toString().contains(changed + ".00"));

        AppWalker.tap(row((RecyclerView) tab(entry, tabIndex).getView().findViewById(R.id.recyclerView), shown));
        line = AppWalker.next(screen);
        AppWalker.settle();
        press(line, "Delete");
        // Delete asks first, and tapping tv_sure in the dialog confirms it.
        confirm(R.id.tv_sure);
        assertEquals(0, d.lines.size());
        assertFalse(text(tab(entry, tabIndex)).contains(shown));
    }

    /**
     * The line screen being filled, read by the fill lambdas of the four line tests; set only
     * inside addEditDelete.
     */
    private Activity current;

    @Test
    public void timeLinesAreAddedChangedAndDeleted() throws Exception {
        // the type reports on tasks: the hours are typed per task (view 10000 is the first task's)
        addEditDelete(TIME, LemTimeActivity2024.class, () -> pick(current, R.id.tv_employee, "[EMP1]"),
                10000, "4", "6", "Employee One");
    }

    @Test
    public void equipmentLinesAreAddedChangedAndDeleted() throws Exception {
        // Equipment takes its quantity in the same view id 10000 as time lines.
        addEditDelete(EQUIPMENT, LemEquipmentActivity2024.class, () -> pick(current, R.id.tv_equipment, "[EQ100]"),
                10000, "2", "3", "Scissor lift");
    }

    @Test
    public void anExtendedCostTypedBeforeAnyQuantityKeepsTheUnitCost() throws Exception {
        app = AppWalker.start(new Settings());
        report(app, "Roof repair", "P100", CommonUtils.getTodayDate());
        LemEntryActivity2024 entry = open(LemTesting.list(app.logIn("EMP1", "emp1pw")), "Roof repair");
        Activity line = add(tab(entry, EQUIPMENT).getView());
        pick(line, R.id.tv_equipment, "[EQ100]");
        EditText unitCost = line.findViewById(R.id.et_unitcost);
        assertEquals("150.000000", unitCost.getText().toString());
        // amount types the value and then moves focus to the notes field, so any recalculation
        // done on leaving the field has run before the check.
        amount(line, R.id.et_extendedcost, "50");
        assertEquals("150.000000", unitCost.getText().toString());
    }

    @Test
    public void materialLinesAreAddedChangedAndDeleted() throws Exception {
        // Material lines pick the item through iv_itemnumber and take their quantity in
        // et_totalquantity.
        addEditDelete(MATERIAL, LemMaterialActivity2024.class, () -> pick(current, R.id.iv_itemnumber, "[I-100]"),
                R.id.et_totalquantity, "3", "5", "Printer paper");
    }

    @Test
    public void expenseLinesAreAddedChangedAndDeleted() throws Exception {
        // An expense line needs four lookups before its amount: employee, category, resource and
        // expense code.
        addEditDelete(EXPENSE, LemExpenseActivity2024.class, () -> {
            pick(current, R.id.tv_employee, "[EMP1]");
            pick(current, R.id.tv_category, "[EXP]");
            pick(current, R.id.tv_resource, "R-EXP");
            pick(current, R.id.tv_expcode, "[MEAL]");
        }, R.id.et_amount, "25", "30", "Meals");
    }

    @Test
    public void theTotalsTabSumsTheLinesByKind() throws Exception {
        app = AppWalker.start(new Settings());
        Doc d = report(app, "Roof repair", "P100", "20250303");
        // The time line is seeded with hours only and no cost, so the tab must derive its cost
        // from the labour category's rate.
        line(app, d, "time", "employee", "EMP1", "category", "LAB", "totalhours", "4.00", "date", "20250303");
        line(app, d, "equipment", "equipment", "EQ100", "totalquantity", "2", "extendedcost", "300.00", "date", "20250303");
        line(app, d, "expense", "expcode", "MEAL", "amount", "25.00", "funcamt", "25.00", "date", "20250303");
        LemEntryActivity2024 entry = open(LemTesting.list(app.logIn("EMP1", "emp1pw")), "Roof repair");
        String totals = text(tab(entry, TOTALS));
        assertTrue(totals, totals.contains("180.00")); // 4 hours at the labour category's 45.00
        assertTrue(totals, totals.contains("300.00"));
        // 505.00 is the sum of the three kinds: 180.00 + 300.00 + 25.00.
        assertTrue(totals, totals.contains("505.00"));
    }

    @Test
    public void attachmentsAreAddedAndDeleted() throws Exception {
        app = AppWalker.start(new Settings());
        Doc d = report(app, "Roof repair", "P100", "20250303");
        LemEntryActivity2024 entry = open(LemTesting.list(app.logIn("EMP1", "emp1pw")), "Roof repair");
        Activity detail = add(tab(entry, ATTACHMENTS).getView());
        // WRITE_EXTERNAL_STORAGE is granted in the shadow application before the tap, so the tap
        // goes on to start the chooser that nextIntent then reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppWalker.tap(detail, R.id.ivPhoto);
        Intent chooser = AppWalker.nextIntent();
        // nextIntent returns the started intent without running PublicTakePhotoActivity, so the
        // result below is handed back by hand.
        assertEquals(PublicTakePhotoActivity.class.getName(), chooser.getComponent().getClassName());
        // the chooser's file manager hands back the picked file
        File file = File.createTempFile("drawing", ".pdf");
        // A real file on disk whose path goes back in the FileInfo, so the saved attachment refers
        // to an existing file.
        Files.write(file.toPath(), "%PDF-1.4".getBytes());
        FileInfo info = new FileInfo();
        info.setName(file.getName());
        info.setPath(file.getPath());
        Intent picked = new Intent();
        picked.putExtra("file", info);
        picked.putExtra("sign", "2");
        // Delivers the picked file to the detail screen as the chooser's RESULT_OK reply to its
        // own intent.
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, picked);
        AppWalker.type(detail, R.id.et_notes, "Floor plan");
        press(detail, "App save");
        assertEquals(1, d.attachments.size());
        // The attachments tab lists the file by its temp-file name.
        assertTrue(text(tab(entry, ATTACHMENTS)).contains(file.getName()));

        AppWalker.tap(row((RecyclerView) tab(entry, ATTACHMENTS).getView().findViewById(R.id.recyclerView), file.getName()));
        // next is called without a class because the detail screen's type is not checked here.
        detail = AppWalker.next();
        AppWalker.settle();
        press(detail, "Delete");
        confirm(R.id.tv_sure);
        assertEquals(0, d.attachments.size());
        assertFalse(text(tab(entry, ATTACHMENTS)).contains(file.getName()));
    }

    @Test
    public void aSignedReportIsSubmittedUnsubmittedAndDeleted() throws Exception {
        app = AppWalker.start(new Settings());
        Doc d = report(app, "Roof repair", "P100", "20250303");
        d.fields.put("type", "PJC"); // a contract report: its type asks to sign (data.json lemtypes)
        // One time line is seeded so that submit has a line to send.
        line(app, d, "time", "employee", "EMP1", "category", "LAB", "totalhours", "4.00", "date", "20250303");
        LemListActivity2024 list = LemTesting.list(app.logIn("EMP1", "emp1pw"));
        LemEntryActivity2024 entry = open(list, "Roof repair");
        press(entry, "Submit");
        AppWalker.tapDialog(R.id.tv_approveres); // the signature pad's OK
        AppWalker.settle();
        assertEquals(Doc.SUBMITTED, d.status);
        // The list behind the entry screen now shows the report's status as Pending.
        assertTrue(rows(list).contains("Pending"));

        press(entry, "Unsubmit");
        // Unsubmit puts the report back to draft, and the delete below then acts on that draft.
        assertEquals(Doc.DRAFT, d.status);

        press(entry, "Delete");
        confirm(R.id.tv_sure);
        // Deleting from the entry screen finishes it and removes the report both from the store
        // and from the list.
        assertTrue(entry.isFinishing());
        assertTrue(app.server.store().docs("lem").isEmpty());
        assertFalse(rows(list).contains("Roof repair"));
    }
}
