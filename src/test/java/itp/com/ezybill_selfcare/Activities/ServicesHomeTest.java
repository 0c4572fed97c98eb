/*
 * Drives ServicesHome, which lists a customer's active packs under three tabs: base, à la carte
 * and broadcasters. Each test seeds the pack list in server.data() before registering MSO_ACCOUNT
 * and tapping the Services card. Rows are built by calling the list adapters directly, so the
 * tests can also pass a view back for reuse. That checks that a recycled broadcaster row comes
 * back collapsed and that a late channel logo never lands in a reused cell. Channel details come
 * from a gci call and appear as a grid in an AlertDialog; logos are fetched through chimg.
 */
package itp.com.ezybill_selfcare.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ServicesHome (the Services card of HomeScreen) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServicesHomeTest extends AppTestBase {

    /**
     * Turns each pack id into a service with id "9" + pack id, running from today for 30 days; for
     * example "101" becomes service "9101".
     */
    private ServicesHome open(String... packIds) throws Exception {
        JSONArray services = new JSONArray();
        for (String id : packIds) {
            services.put(service("9" + id, id));
        }
        // put replaces any earlier list under "3101", so only the packs given here are active on
        // that box.
        server.data().getJSONObject("box_packs").put("3101", services);
        // Goes through the whole chain (register, HomeScreen, tap card_services) and returns
        // ServicesHome once its requests are answered.
        return tapToOpen(homeScreen(register(customer(MSO_ACCOUNT))), R.id.card_services, ServicesHome.class);
    }

    @Test
    public void theTabsListTheCustomersActivePacks() throws Exception {
        // The four packs split over the three tabs as asserted below; only the base list is
        // visible at first.
        ServicesHome activity = open("101", "202", "301", "501");

        ListView base = activity.findViewById(R.id.list);
        ListView alacarte = activity.findViewById(R.id.list1);
        ListView broadcasters = activity.findViewById(R.id.list2);
        assertEquals(Arrays.asList("Family Basic(30 Days)", "Kids Addon(30 Days)"), rowNames(base));
        assertEquals(View.VISIBLE, base.getVisibility());
        assertEquals(View.GONE, alacarte.getVisibility());
        View basic = row(base, 0);
        // The price text is the amount followed directly by "Monthly". This base row has no
        // currency sign, while the broadcaster pack row below starts with ₹.
        assertEquals("250.00Monthly", ((TextView) basic.findViewById(R.id.row_list_checkedtextview1)).getText().toString());
        // The channel control sends gci with the pack's product_id. The dialog's grid then has one
        // cell per channel in that pack's model entry.
        basic.findViewById(R.id.row_list_channel).performClick();
        waitForVolley();
        assertEquals("101", server.lastCall("gci").payload().getString("product_id"));
        AlertDialog channels = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Family Basic", ((TextView) channels.findViewById(R.id.tv_packname)).getText().toString());
        assertEquals(pack("101").getJSONArray("channels").length(), ((GridView) channels.findViewById(R.id.gridView)).getAdapter().getCount());
        channels.dismiss();

        // A tab click makes its own list VISIBLE and the others GONE. The broadcaster tab also
        // shows indicator v4 and hides v1.
        activity.findViewById(R.id.tv_alacarte).performClick();
        assertEquals(View.VISIBLE, alacarte.getVisibility());
        assertEquals(View.GONE, base.getVisibility());
        assertEquals(Arrays.asList("News Channel(30 Days)"), rowNames(alacarte));

        activity.findViewById(R.id.tv_broadcaster).performClick();
        assertEquals(View.VISIBLE, broadcasters.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.v1).getVisibility());
        assertEquals(1, broadcasters.getAdapter().getCount());
        // The broadcaster adapter's items are the broadcaster names as plain strings.
        assertEquals("Delta Media Networks", broadcasters.getAdapter().getItem(0));
    }

    @Test
    public void packsWhoseNumbersDoNotJoinIntoAnIntAreListed() throws Exception {
        // an eight-digit product id and its ten HD channels; a bouquet whose channel counts are not given
        server.data().getJSONArray("packs").put(new JSONObject(pack("101").toString()).put("id", "30000101"));
        // pack() returns the live model entry, so emptying sd and hd changes what the server
        // serves for 502.
        pack("502").put("sd", "").put("hd", "");
        ServicesHome activity = open("30000101", "502");
        // The eight-digit pack still shows under the base tab with the name copied from 101.
        assertEquals(Arrays.asList("Family Basic(30 Days)"), rowNames(activity.findViewById(R.id.list)));

        View broadcaster = row((ListView) activity.findViewById(R.id.list2), 0);
        broadcaster.findViewById(R.id.tv_arrow).performClick();
        assertEquals(Arrays.asList("Cinema Bouquet(30 Days)"), rowNames(broadcaster.findViewById(R.id.rc_nodalofc)));
    }

    @Test
    public void aBroadcasterExpandsToItsOwnPacksWhoseChannelsShowWithTheirLogos() throws Exception {
        // A channel with an empty channel_image gives the dialog a second cell that has no logo to
        // fetch.
        pack("502").getJSONArray("channels")
                .put(new JSONObject().put("channel_name", "Cinema Classic").put("channel_price", "6.00").put("channel_image", ""));
        ServicesHome activity = open("501", "502");
        activity.findViewById(R.id.tv_broadcaster).performClick();
        ListView broadcasters = activity.findViewById(R.id.list2);
        // In this setup, index 1 of the broadcaster list is the broadcaster of pack 502.
        assertEquals("Sunrise Entertainment", broadcasters.getAdapter().getItem(1));

        View row = row(broadcasters, 1);
        // The arrow shows the row's own nested list, rc_nodalofc, holding only that broadcaster's
        // packs.
        row.findViewById(R.id.tv_arrow).performClick();
        ListView packs = row.findViewById(R.id.rc_nodalofc);
        assertEquals(View.VISIBLE, packs.getVisibility());
        assertEquals(Arrays.asList("Cinema Bouquet(30 Days)"), rowNames(packs));
        View pack = row(packs, 0);
        assertEquals("\u20b939.00Monthly", ((TextView) pack.findViewById(R.id.row_list_checkedtextview1)).getText().toString());

        pack.findViewById(R.id.row_list_channel).performClick();
        waitForVolley();
        assertEquals("502", server.lastCall("gci").payload().getString("product_id"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cinema Bouquet", ((TextView) dialog.findViewById(R.id.tv_packname)).getText().toString());
        GridView grid = dialog.findViewById(R.id.gridView);
        // The grid holds the pack's existing channel plus the one added above: two cells, the
        // first with a logo.
        assertEquals(2, grid.getAdapter().getCount());
        View withLogo = row(grid, 0);
        View without = row(grid, 1);
        assertEquals("Harbour Movies", ((TextView) withLogo.findViewById(R.id.tv_channelname)).getText().toString());
        assertEquals("Cinema Classic", ((TextView) without.findViewById(R.id.tv_channelname)).getText().toString());
        ImageView logo = withLogo.findViewById(R.id.igv_channellogo);
        // The logo is loaded in the background, so the looper is run until the ImageView holds a
        // bitmap; its width of 80 shows it is the downloaded image and not a placeholder.
        waitUntil("the channel's logo", () -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 80);
        // The last chimg request path shows which file the logo came from.
        assertTrue(server.lastCall("chimg").path().endsWith("/documents/channel_images/harbourmovies.png"));
    }

    @Test
    public void eachBroadcasterExpandsOnItsOwnAndAReusedRowStartsCollapsed() throws Exception {
        ServicesHome activity = open("501", "502");
        ListView broadcasters = activity.findViewById(R.id.list2);
        View first = row(broadcasters, 0);
        View second = row(broadcasters, 1);
        // Both rows are expanded, so the collapse checked below cannot come from the first row
        // never having been opened.
        first.findViewById(R.id.tv_arrow).performClick();
        second.findViewById(R.id.tv_arrow).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.rc_nodalofc).getVisibility());
        assertEquals(Arrays.asList("Cinema Bouquet(30 Days)"), rowNames(second.findViewById(R.id.rc_nodalofc)));

        // Rebinding the first row's view to position 1 returns that same view. It comes back with
        // its nested list GONE, so a recycled row does not keep the expanded state of its old
        // position.
        assertSame(first, broadcasters.getAdapter().getView(1, first, broadcasters));
        assertEquals(View.GONE, first.findViewById(R.id.rc_nodalofc).getVisibility());
    }

    @Test
    public void aLogoThatArrivesAfterItsCellWasReusedIsNotShownThere() throws Exception {
        pack("502").getJSONArray("channels")
                .put(new JSONObject().put("channel_name", "Cinema Classic").put("channel_price", "6.00").put("channel_image", ""));
        // Pack 502 alone gives one broadcaster row whose pack has two channels, one with a logo
        // and one without.
        ServicesHome activity = open("502");
        View broadcaster = row((ListView) activity.findViewById(R.id.list2), 0);
        broadcaster.findViewById(R.id.tv_arrow).performClick();
        row((ListView) broadcaster.findViewById(R.id.rc_nodalofc), 0).findViewById(R.id.row_list_channel).performClick();
        waitForVolley();
        GridView grid = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gridView);

        // the download of Harbour Movies' logo is done at once; its result waits for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Building cell 0 starts the logo download for its channel; with the executor above, the
        // work runs at once, but its result stays queued on the looper.
        View cell = row(grid, 0);
        // The same view is rebound to position 1, the channel without a logo, before the looper
        // runs.
        assertSame(cell, grid.getAdapter().getView(1, cell, grid));
        shadowOf(getMainLooper()).idle();
        assertEquals("Cinema Classic", ((TextView) cell.findViewById(R.id.tv_channelname)).getText().toString());
        // After idle, the cell still shows the default chanell drawable, so the queued logo was
        // dropped rather than drawn into the reused cell.
        assertEquals(R.drawable.chanell, shadowOf(((ImageView) cell.findViewById(R.id.igv_channellogo)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void packsPastTheirEndDateOrOnADeactivatedBoxAreNotActiveAndBackReturnsHome() throws Exception {
        JSONObject customer = customer(MSO_ACCOUNT);
        // Adds a second box with status "0" whose pack is current by its dates.
        customer.getJSONArray("boxes").put(new JSONObject().put("serial_number", "SN10010009").put("vc_number", "VC10010009")
                .put("box_id", "1199").put("stock_id", "3199").put("status", "0"));
        server.data().getJSONObject("box_packs").put("3199", new JSONArray().put(service("9102", "102")))
                .put("3101", new JSONArray().put(service("9302", "302").put("end_date", LocalDate.now().minusDays(1).toString())));
        ServicesHome activity = tapToOpen(homeScreen(register(customer)), R.id.card_services, ServicesHome.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No  Details Found", text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertEquals("No Active Products!", text(dialog.getWindow().getDecorView(), R.id.alertTitle));

        // Back finishes the screen and goes home the way assertBackHome expects.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertBackHome(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Returns the live model object, so a test's edits change what the server answers; an unknown
     * id fails the test.
     */
    private JSONObject pack(String id) throws Exception {
        JSONArray packs = server.data().getJSONArray("packs");
        for (int i = 0; i < packs.length(); i++) {
            if (packs.getJSONObject(i).getString("id").equals(id)) {
                return packs.getJSONObject(i);
            }
        }
        throw new AssertionError("no pack " + id);
    }

    /**
     * Builds every row through the adapter and reads the text of its name view, in adapter order.
     */
    private static List<String> rowNames(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(row(list, i), R.id.row_list_checkedtextview));
        }
        return out;
    }
}
