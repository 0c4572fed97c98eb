/*
 * Shows a report list of ActDeactItem records passed in through the fragment's arguments, together
 * with the from and to dates it covers and a total count. onCreateView first looks up its views
 * and reads the "collResultList", "fromDate" and "toDate" arguments. It then turns both dates from
 * year-month-day into day-month-year and calls the locale helper for MainActivity.language before
 * setting the labels. Last, it binds an ActDeactAdapter over the list. The fragment must be
 * created with these arguments set, since getArguments is dereferenced directly.
 */
package app.cytanix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapters2.ActDeactAdapter;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.LocaleHelper;
import invoicemodel.ActDeactItem;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ActDeactReportFragment extends Fragment {

    /**
     * View references are filled once in onCreateView. fromDate and toDate hold the raw argument
     * text until the conversion replaces them.
     */
    View rootView;
    TextView totalCountText,serialNumText,vcNumText,invoiceLabel,serialLabel,vcLabel;
    RecyclerView recyclerView;
    ArrayList<ActDeactItem> collectionResults ;
    LinearLayout serialNumLayout,vcNumLayout,noRecordsLayout;
    String fromDate,toDate;

    /**
     * Must run after onCreateView has looked up the three label views. It reads each text from the
     * current context's resources at call time.
     */
    public void setLabels(){
        invoiceLabel.setText(requireContext().getResources().getString(R.string.act));
        serialLabel.setText(requireContext().getResources().getString(R.string.startd));
        vcLabel.setText(requireContext().getResources().getString(R.string.endd));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_act_deact_report_digi, container, false);

        serialNumText = (TextView) rootView.findViewById(R.id.invoice_serial_num);
        vcNumText = (TextView) rootView.findViewById(R.id.invoice_vc_num);
        invoiceLabel = (TextView) rootView.findViewById(R.id.tv_invoice);
        serialLabel = (TextView)rootView. findViewById(R.id.tv_serial);
        vcLabel = (TextView) rootView.findViewById(R.id.tv_vc);
        // The list goes to the adapter as is and its size is shown below, so this argument must
        // hold a non-null list.
        collectionResults = getArguments().getParcelableArrayList("collResultList");
        fromDate = getArguments().getString("fromDate");
        toDate = getArguments().getString("toDate");

        serialNumLayout = rootView.findViewById(R.id.invoice_serialnum_ll);
        vcNumLayout = rootView.findViewById(R.id.invoice_vcnum_ll);
        noRecordsLayout = rootView.findViewById(R.id.invoice_norecords_ll);

        /********************* RecyclerView Configuration ***********************/
        totalCountText = (TextView) rootView.findViewById(R.id.actdeact_total_counts);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.actdeact_rec_services);
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llManager);
        // Tells RecyclerView that changes to the adapter's contents do not change its own size, so
        // it can skip some layout passes.
        recyclerView.setHasFixedSize(true);

        // Convertion of Date format
        SimpleDateFormat dateFormatDestination = new SimpleDateFormat("dd-MM-yyyy");
        // The source pattern parses the argument text and the destination pattern re-prints it.
        // For example, a year-month-day value with day 05 and month 04 comes out as 05-04 followed
        // by the year.
        SimpleDateFormat dateFormatSource = new SimpleDateFormat("yyyy-MM-dd");
        // If fromDate fails to parse, toDate is skipped too and both keep their raw text. If only
        // toDate fails, fromDate is already converted. Parsing is lenient by default, so
        // out-of-range fields such as month 13 roll over instead of failing.
        try {
            fromDate = dateFormatDestination.format(dateFormatSource.parse(fromDate));
            toDate = dateFormatDestination.format(dateFormatSource.parse(toDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        /******************** Translation ********************/
        if(MainActivity.language.equalsIgnoreCase("English")){
            // Each branch calls LocaleHelper.setLocale with a two-letter code before setLabels. A
            // language matching none of the seven names, ignoring case, leaves the layout's own
            // label text.
            LocaleHelper.setLocale(requireContext(), "en");
            setLabels();
        }else if(MainActivity.language.equalsIgnoreCase("Telugu")) {
            LocaleHelper.setLocale(requireContext(), "te");
            setLabels();
        }else if(MainActivity.language.equalsIgnoreCase("Hindi")) {
            LocaleHelper.setLocale(requireContext(), "hi");
            setLabels();
        }else if(MainActivity.language.equalsIgnoreCase("Kannada")) {
            LocaleHelper.setLocale(requireContext(), "kn");
            setLabels();
        }else if(MainActivity.language.equalsIgnoreCase("Tamil")) {
            LocaleHelper.setLocale(requireContext(), "ta");
            setLabels();
        }else if(MainActivity.language.equalsIgnoreCase("Malayalam")) {
            LocaleHelper.setLocale(requireContext(), "ml");
            setLabels();
        }else if(MainActivity.language.equalsIgnoreCase("Odia")) {
            LocaleHelper.setLocale(requireContext(), "or");
            setLabels();
        }


        // Shows the dates after conversion, or the raw argument text if parsing failed.
        serialNumText.setText(fromDate);
        vcNumText.setText(toDate);

        // The adapter inflates actdeact_row for each item, using the hosting activity as its
        // context.
        ActDeactAdapter adapter = new ActDeactAdapter(getActivity(), R.layout.actdeact_row, collectionResults);
        recyclerView.setAdapter(adapter);

        // The count is taken once, here. With three items it reads "Total Count: 3", and this
        // prefix is not translated.
        totalCountText.setText("Total Count: "+collectionResults.size()); // To show total count for recycler view items
        return rootView;
    }
}
