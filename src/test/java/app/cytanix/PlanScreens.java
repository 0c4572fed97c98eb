package app.cytanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.StandInServer;

/** What the plan and package tests do on the screens: the drawer, lists, rows and dialogs. */
final class PlanScreens {
    private PlanScreens() {
    }

    /** Opens the drawer item of this id, as the user does. */
    static void openFromDrawer(MainActivity main, int itemId) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(itemId));
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Row i of a list or spinner, made by its adapter as the list makes it. */
    static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of one view id in every row of a list. */
    static List<String> column(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    /** The pack names of the bill shown (BillAmountDigiFragment's or BillDetailsFragment's rows). */
    static List<String> billRows(MainActivity main) {
        RecyclerView rows = main.findViewById(R.id.billdetails_rc);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(i));
            rows.getAdapter().bindViewHolder(holder, i);
            out.add(text(holder.itemView, R.id.tv_prodnameeee));
        }
        return out;
    }

    /** What the info icon of bill row i shows: the pack's name, SD and HD channels. */
    static List<String> billInfo(MainActivity main, int i) {
        RecyclerView rows = main.findViewById(R.id.billdetails_rc);
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(i));
        rows.getAdapter().bindViewHolder(holder, i);
        holder.itemView.findViewById(R.id.igv_remaining).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        List<String> out = new ArrayList<>();
        for (int id : new int[] {R.id.pname_row, R.id.tv_sddddd, R.id.tv_hdddd}) {
            out.add(((TextView) info.findViewById(id)).getText().toString());
        }
        info.dismiss();
        return out;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The packs on the box with this stock id, in the stand-in's model. */
    static List<String> packsOn(StandInServer server, String stockId) throws JSONException {
        List<String> out = new ArrayList<>();
        JSONArray services = server.data().getJSONObject("box_packs").optJSONArray(stockId);
        for (int i = 0; services != null && i < services.length(); i++) {
            out.add(services.getJSONObject(i).getString("pack"));
        }
        return out;
    }

    /** Taps the dialog's positive button (OK, Activate, Renewal). */
    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
