/*
 * Runs the inherited walks of Expense2022Test against the 2021 screens by passing version "685"
 * and the 2021 activity and finder classes to its constructor, and names TravelAttachmentFragment
 * as the attachments page. Its own two tests use the inherited app and statusWithDocument(). In
 * the first, a header saved again keeps the job set on the document; in the second, an attachment
 * is added from the photo chooser's result and then deleted.
 */
package com.seltenex.version.expense;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.stub.Doc;
import com.seltenex.testing.AppWalker;
import com.seltenex.tool.PublicTakePhotoActivity;
import com.seltenex.version.expense.utils.AttachmentDetailActivity2021;
import com.seltenex.version.expense.utils.TravelAttachmentFragment;
import com.seltenex.version.rm68_2021.expense.activity.ExpenseDetailActivity2021;
import com.seltenex.version.rm68_2021.expense.activity.ExpenseEntryActivity2021;
import com.seltenex.version.rm68_2021.expense.activity.ExpenseHeaderActivity2021;
import com.seltenex.version.rm68_2021.expense.activity.ExpenseStatusActivity2021;
import com.seltenex.version.expense.utils.FinderActivity2021;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The 2021 expense screens (bgversion 680 to 689), from Home's Expense tile, against the stand-in
 * server: the walks of Expense2022Test, and an attachment added and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class Expense2021Test extends Expense2022Test {
    public Expense2021Test() {
        super("685", ExpenseStatusActivity2021.class, ExpenseHeaderActivity2021.class, ExpenseEntryActivity2021.class,
                ExpenseDetailActivity2021.class, FinderActivity2021.class);
    }

    @Override
    protected Class<? extends Fragment> attachmentPage() {
        return TravelAttachmentFragment.class;
    }

    @Test
    public void aHeaderSavedAgainKeepsItsOwnJob() throws Exception {
        Activity status = statusWithDocument();
        Doc d = ExpenseTesting.onlyDoc(app);
        // The days and the job are written straight into the stored document before the entry
        // screen loads it.
        d.fields.put("expensedays", "5");
        d.fields.put("jobcode", "J2"); // the user's default job is J1
        AppWalker.tap(ExpenseTesting.rowWith(status, "Trip to Oslo"));
        ExpenseEntryActivity2021 entry = AppWalker.next(ExpenseEntryActivity2021.class);
        AppWalker.settle();
        // Tapping the title area opens the header screen.
        AppWalker.tap(entry, R.id.ll_exp_doctitle);
        ExpenseHeaderActivity2021 header = AppWalker.next(ExpenseHeaderActivity2021.class);
        AppWalker.settle();
        AppWalker.type(header, R.id.et_docdesc, "Trip to Bergen");
        // In these screens layout_nav_bar_action saves the header, where the travel screens use
        // bar code 23.
        AppWalker.tap(header, R.id.layout_nav_bar_action);
        AppWalker.settle();
        assertEquals("Trip to Bergen", d.field("docdesc"));
        // The job stays J2 instead of taking the user's default.
        assertEquals("J2", d.field("jobcode"));
    }

    @Test
    public void addsAndDeletesAnAttachment() throws Exception {
        Activity status = statusWithDocument();
        Doc d = ExpenseTesting.onlyDoc(app);
        AppWalker.tap(ExpenseTesting.rowWith(status, "Trip to Oslo"));
        ExpenseEntryActivity2021 entry = AppWalker.next(ExpenseEntryActivity2021.class);
        AppWalker.settle();
        // The Attachments tab is chosen by its label, then the page's floating menu button opens a
        // new attachment.
        ExpenseTesting.tab(entry, "Attachments");
        View attachments = ExpenseTesting.fragmentView(entry, TravelAttachmentFragment.class);
        AppWalker.tap(ExpenseTesting.menuButton(attachments.findViewById(R.id.fam_menu)));
        AttachmentDetailActivity2021 detail = AppWalker.next(AttachmentDetailActivity2021.class);
        AppWalker.settle();
        // Storage is granted before the photo tap, which then starts the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppWalker.tap(detail, R.id.ivPhoto);
        Intent chooser = AppWalker.nextIntent();
        assertEquals(PublicTakePhotoActivity.class.getName(), chooser.getComponent().getClassName());
        // the chooser hands back the photo it took
        File photo = File.createTempFile("receipt", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        // The result carries the photo's path under "bitmapPath", the File itself under
        // "pcreturnbitfile" and a "sign" of "1".
        Intent taken = new Intent();
        taken.putExtra("bitmapPath", photo.getPath());
        taken.putExtra("pcreturnbitfile", photo);
        taken.putExtra("sign", "1");
        // receiveResult delivers the result to the detail screen as if the chooser had finished.
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, taken);
        AppWalker.type(detail, R.id.et_notes, "Taxi receipt");
        // Saving with code 23 adds one attachment whose notes are the typed text.
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 23);
        AppWalker.settle();
        assertEquals(1, d.attachments.size());
        assertEquals("Taxi receipt", d.attachments.get(0).get("notes"));
        // The detail screen is closed here before the saved row is tapped in the attachments list.
        AppWalker.close(detail);

        // The saved attachment's row is found by the photo file's name.
        AppWalker.tap(ExpenseTesting.rowWith((RecyclerView) attachments.findViewById(R.id.recyclerView), photo.getName()));
        detail = AppWalker.next(AttachmentDetailActivity2021.class);
        AppWalker.settle();
        // Code 2 deletes once the confirm dialog is tapped, leaving the document with no
        // attachments.
        AppWalker.tapBarButton(detail, R.id.ll_bottombutton, 2);
        AppWalker.tap(AppWalker.dialogView(R.id.tv_sure));
        AppWalker.settle();
        assertEquals(0, d.attachments.size());
    }
}
