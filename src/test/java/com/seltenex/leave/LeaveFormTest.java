/*
 * Checks the rules of the leave request form under Robolectric against a stub server: required
 * notes, a project and category that depend on the contract, shift times, optional fields sent
 * with a photo, and day counts over a date range with repeat. Each test starts through newRequest,
 * which logs a user in, opens the Leave tile and taps a leave type by its row, so the row number
 * chooses the form under test. Fields are filled by typing, by picking finder rows, through the
 * calendar and through the time dialog. Most steps end with a settle, so the form has reacted
 * before the next step. Results are read back from the store's lv documents through leaves.
 */
package com.seltenex.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.leave.activity.LeaveDetailActivity;
import com.seltenex.leave.activity.LeaveEntryActivity;
import com.seltenex.leave.activity.LeaveMainActivity;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.stub.Doc;
import com.seltenex.tool.PublicTakePhotoActivity;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.stub.Settings;
import com.seltenex.testing.AppWalker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The rules of the leave request form: dates, times and repeat, required fields, lookups, approver. */
@RunWith(RobolectricTestRunner.class)
public class LeaveFormTest {
    /**
     * Set by newRequest in each test and shut down by stop after it.
     */
    private AppWalker app;

    @After
    public void stop() {
        app.stop();
    }

    /** The create tab of the leave type in this row of the types list. */
    private LeaveEntryActivity newRequest(Settings settings, int row) throws Exception {
        // Most tests act as EMP1; the shift test calls the four-argument form to log in as another
        // employee.
        return newRequest(settings, "EMP1", "emp1pw", row);
    }

    private LeaveEntryActivity newRequest(Settings settings, String user, String password, int row) throws Exception {
        // Starts a new app with these settings; this has to happen before logIn, and it is what
        // stop shuts down.
        app = AppWalker.start(settings);
        LeaveMainActivity main = (LeaveMainActivity) AppWalker.openTile(app.logIn(user, password), "Leave");
        // The row chooses the leave type; the project test relies on row 2 being the type that
        // asks for a contract, a project and a category.
        AppWalker.tap(LeaveRequestTest.row(main, R.id.recyclerView, row));
        LeaveEntryActivity entry = AppWalker.next(LeaveEntryActivity.class);
        // Lets the form load the type's defaults, such as the times that the shift test reads
        // straight away.
        AppWalker.settle();
        return entry;
    }

    private List<Doc> leaves() {
        // Collects the stored requests into a list that can be indexed; when a test has made one
        // request, get(0) is that request.
        return new ArrayList<>(app.server.store().docs("lv").values());
    }

    private static String text(Activity a, int id) {
        // The field's current text; the cast fails if id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a date range in the calendar the date field opens (months count from 0). */
    private static void pickDates(Activity a, int y1, int m1, int d1, int y2, int m2, int d2) {
        // Both ends of the range are picked in the calendar that tv_fdate opens, and the settle
        // lets the form recount its days.
        com.seltenex.travel.TravelRequestTest.pickDates(a, R.id.tv_fdate, y1, m1, d1, y2, m2, d2);
        AppWalker.settle();
    }

    private static void pickTime(Activity a, int id, int hour, int minute) {
        AppWalker.tap(a, id);
        // Tapping the field shows a TimePickerDialog, which is the latest dialog; setting its time
        // and pressing its positive button hands the time to the form as a user's choice would.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        AppWalker.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        AppWalker.settle();
    }

    /** Picks row n of the finder that tapping this field opens. */
    private static void pick(Activity screen, int field, int n) {
        AppWalker.tap(screen, field);
        // The field opens a PrFinderActivity; row n is clicked together with its adapter id.
        PrFinderActivity finder = AppWalker.next(PrFinderActivity.class);
        AppWalker.settle();
        ListView list = (ListView) finder.findViewById(R.id.content_listview);
        list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
        // The result is handed back before the finder closes, so the form receives the pick.
        AppWalker.returnResult(screen, finder);
        AppWalker.close(finder);
    }

    @Test
    public void aProjectLeaveNeedsItsContractProjectAndCategory() throws Exception {
        LeaveEntryActivity entry = newRequest(new Settings(), 2);
        // The notes are filled, so only the empty project and category can block the first save.
        AppWalker.type(entry, R.id.et_content, "Site visit");
        // another contract clears the project and category, which belong to the contract
        pick(entry, R.id.tv_contract, 1);
        // Row 1 of the contract finder; the project field is then empty.
        assertEquals("Data centre contract", text(entry, R.id.tv_contract));
        assertEquals("", text(entry, R.id.tv_proj));
        // Tapping the button coded 23 while the project and category are empty stores nothing.
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        assertTrue(leaves().isEmpty());

        // Row 1 of the project finder and row 2 of the category finder, whose values the
        // assertions below check.
        pick(entry, R.id.tv_proj, 1);
        pick(entry, R.id.tv_category, 2);
        // this project's requests go to an approver the employee chooses
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 1);
        SelectApproverActivity approvers = AppWalker.next(SelectApproverActivity.class);
        AppWalker.settle();
        ListView list = (ListView) approvers.findViewById(R.id.listView_select_entity);
        // Picks the first approver the server lists; the choice goes back to the form, which then
        // submits and opens the request's detail screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppWalker.tapBarButton(approvers, R.id.ll_bottombutton, 15);
        AppWalker.returnResult(entry, approvers);
        AppWalker.next(LeaveDetailActivity.class);
        Doc d = leaves().get(0);
        assertEquals("C-200", d.field("contract"));
        assertEquals("P200", d.field("proj"));
        assertEquals("MAT", d.field("category"));
        assertEquals(Doc.SUBMITTED, d.status);
        assertEquals("APPR1", d.approver);
    }

    @Test
    public void withShiftsTheTimesAreTheEmployeesShift() throws Exception {
        // Adds a second employee through colon-separated fields in Settings and turns shifts on;
        // the request is made as EMP2 with the type in row 1.
        LeaveEntryActivity entry = newRequest(new Settings().set("employee", "EMP2:emp2pw:Employee Two:SAMLTD")
                .set("clockinout.enableshift", "1"), "EMP2", "emp2pw", 1);
        // Employee Two works 10:00 to 19:00
        assertEquals("10:00", text(entry, R.id.tv_btime));
        assertEquals("19:00", text(entry, R.id.tv_etime));
        pickDates(entry, 2026, 11, 11, 2026, 11, 14);
        AppWalker.type(entry, R.id.et_content, "Flu");
        // Saves with the shift's times left unchanged.
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        AppWalker.next(LeaveDetailActivity.class);
        Doc d = leaves().get(0);
        // The stored times start with hours and minutes, without a colon, so 10:00 is kept as
        // 1000; only those first four characters are compared.
        assertEquals("1000", d.field("btime").substring(0, 4));
        assertEquals("1900", d.field("toetime").substring(0, 4));
    }

    /** The first text box of a view (an optional field's). */
    private static EditText firstEdit(View v) {
        // Searches depth first, through the children in order, so the first EditText found on the
        // first branch that has one wins; returns null when the view holds none.
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void aPhotoAndTheOptionalFieldsGoWithTheRequest() throws Exception {
        LeaveEntryActivity entry = newRequest(new Settings(), 0);
        AppWalker.type(entry, R.id.et_content, "Family trip");
        // Types into the first box of the optional fields, whose content goes into the request's
        // optionalfields field.
        AppWalker.type(firstEdit(entry.findViewById(R.id.opf)), "Lisbon");
        // The add button inside the attachment view starts the photo chooser, and the next intent
        // is checked to name PublicTakePhotoActivity.
        AppWalker.tap(entry.findViewById(R.id.moreAttachLayoutUtils).findViewById(R.id.ll_add));
        Intent chooser = AppWalker.nextIntent();
        assertEquals(PublicTakePhotoActivity.class.getName(), chooser.getComponent().getClassName());
        // the chooser hands back the photo taken
        File photo = File.createTempFile("ticket", ".jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        Intent taken = new Intent();
        // The same three extras that Pick.photo sends back: the file, its path and sign set to 1.
        taken.putExtra("pcreturnbitfile", photo);
        taken.putExtra("bitmapPath", photo.getPath());
        taken.putExtra("sign", "1");
        // Delivers the result to the form as if the chooser had finished with RESULT_OK.
        shadowOf(entry).receiveResult(chooser, Activity.RESULT_OK, taken);
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        LeaveDetailActivity detail = AppWalker.next(LeaveDetailActivity.class);
        AppWalker.settle();
        Doc d = leaves().get(0);
        // If the assertion fails, its message shows the stored value.
        assertTrue(d.field("optionalfields"), d.field("optionalfields").contains("Lisbon"));
        assertEquals(1, d.attachments.size());
        // the detail shows them back
        assertEquals("Lisbon", firstEdit(detail.findViewById(R.id.opf)).getText().toString());
        // The attachment list shows the file's name, which ends in .jpg because createTempFile was
        // given that suffix.
        assertTrue(AppWalker.text(detail.findViewById(R.id.moreAttachLayoutUtils)).contains(".jpg"));
    }

    @Test
    public void theNotesAreRequired() throws Exception {
        LeaveEntryActivity entry = newRequest(new Settings(), 1);
        // With the notes cleared, submitting stores nothing.
        AppWalker.type(entry, R.id.et_content, "");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 1);
        AppWalker.settle();
        assertTrue(leaves().isEmpty());
        AppWalker.type(entry, R.id.et_content, "Flu");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 1);
        AppWalker.next(LeaveDetailActivity.class);
        assertEquals(Doc.SUBMITTED, leaves().get(0).status);
    }

    @Test
    public void aRangeCountsItsWorkingDaysAndRepeatGivesEachDayTheSameHours() throws Exception {
        LeaveEntryActivity entry = newRequest(new Settings(), 1);
        // Friday to Monday: the weekend doesn't count
        pickDates(entry, 2026, 11, 11, 2026, 11, 14);
        // Two working days out of the four in the range.
        assertEquals("2", text(entry, R.id.tv_day));
        // tv_tobtime stays visible while each end of the range keeps its own times.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.tv_tobtime).getVisibility());
        // A 13:00 start makes the first day a partial day.
        pickTime(entry, R.id.tv_btime, 13, 0);
        // the first afternoon and the whole Monday
        assertEquals("1.63", text(entry, R.id.tv_day));
        // Repeat gives every day the first day's hours and hides tv_tobtime.
        AppWalker.tap(entry, R.id.iv_repeat);
        AppWalker.settle();
        // both days from 13:00 to 18:00
        assertEquals("1.25", text(entry, R.id.tv_day));
        assertEquals(View.INVISIBLE, entry.findViewById(R.id.tv_tobtime).getVisibility());
        AppWalker.type(entry, R.id.et_content, "Afternoons off");
        AppWalker.tapBarButton(entry, R.id.ll_bottombutton, 23);
        AppWalker.next(LeaveDetailActivity.class);
        Doc d = leaves().get(0);
        // Both ends are stored as an eight-digit year, month and day; the month is 12 here because
        // the picker counts from 0.
        assertEquals("20261211", d.field("fdate"));
        assertEquals("20261214", d.field("tdate"));
        // btime holds the 13:00 start as hours and minutes followed by four zeros.
        assertEquals("13000000", d.field("btime"));
        // repeat is stored as 1 once it is turned on.
        assertEquals("1", d.field("repeat"));
    }
}
