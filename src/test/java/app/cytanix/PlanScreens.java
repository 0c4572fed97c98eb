/*
 * Static helpers the plan and package tests share for reading screens. They turn list rows, bill
 * rows and info dialogs into plain string lists. They fetch the latest alert dialog, its title and
 * message through Robolectric's shadows. dialog, title and message always look at the most recent
 * dialog, so a test must read one before the next opens. packsOn reads the server's data model
 * rather than the UI.
 */
package app.cytanix;

import static itp.com.ezybill_selfcare.AppTestBase.items;
import static itp.com.ezybill_selfcare.AppTestBase.row;
import static itp.com.ezybill_selfcare.AppTestBase.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.StandInServer;

/** What the plan and package tests do on the screens: lists, pack rows, bills and dialogs. */
final class PlanScreens {
    /**
     * Holds only static helpers; no instances.
     */
    private PlanScreens() {
    }

    /** The texts of one view id in every row of a list. */
    static List<String> column(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<>();
        // A list with no adapter yields an empty list instead of failing, and the adapter's count
        // is read again on every pass.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    /** Ticks row i of a pack list (its check box image). */
    static void tick(MainActivity main, int listId, int i) {
        ListView list = main.findViewById(listId);
        // The click goes to the row's check box image, not the row itself, since that image is
        // what ticks the pack.
        row(list, i).findViewById(R.id.row_list_checkbox_image).performClick();
    }

    /** The names of the chosen packs that the latest dialog (Proceed's or Deactivate's) lists. */
    static List<String> chosen() {
        // Reads the list_selectedac list inside the latest alert dialog, so that dialog must be
        // the Proceed or Deactivate one.
        return items((ListView) dialog().findViewById(R.id.list_selectedac));
    }

    /** The pack names of the bill shown (BillAmountDigiFragment's or BillDetailsFragment's rows). */
    static List<String> billRows(MainActivity main) {
        RecyclerView rows = main.findViewById(R.id.billdetails_rc);
        List<String> out = new ArrayList<>();
        // Unlike column, there is no null-adapter guard: the bill's RecyclerView must already have
        // its adapter.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            out.add(text(row(rows, i), R.id.tv_prodnameeee));
        }
        return out;
    }

    /** What the info icon of bill row i shows: the pack's name, SD and HD channels. */
    static List<String> billInfo(MainActivity main, int i) {
        // Opens the info dialog of that row and reads it as the latest dialog, in the order name,
        // SD, HD.
        row((RecyclerView) main.findViewById(R.id.billdetails_rc), i).findViewById(R.id.igv_remaining).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        List<String> out = new ArrayList<>();
        for (int id : new int[] {R.id.pname_row, R.id.tv_sddddd, R.id.tv_hdddd}) {
            out.add(((TextView) info.findViewById(id)).getText().toString());
        }
        // Dismissed before returning, so the info dialog is not left open over the bill for the
        // next step.
        info.dismiss();
        return out;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog dialog) {
        // String.valueOf turns a missing title into the text "null" instead of throwing, so an
        // assertion on it fails with a readable mismatch.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The packs on the box with this stock id, in the stand-in's model. */
    static List<String> packsOn(StandInServer server, String stockId) throws JSONException {
        List<String> out = new ArrayList<>();
        // optJSONArray gives null for a stock id with no packs, and the loop guard then returns an
        // empty list.
        JSONArray services = server.data().getJSONObject("box_packs").optJSONArray(stockId);
        for (int i = 0; services != null && i < services.length(); i++) {
            out.add(services.getJSONObject(i).getString("pack"));
        }
        return out;
    }
}
