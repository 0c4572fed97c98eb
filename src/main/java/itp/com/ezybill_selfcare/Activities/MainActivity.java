/*
 * Hosts the signed-in self-care screens: a toolbar with shortcut logos, a navigation drawer whose
 * items swap fragments into frame_container, and an options menu that offers logout. Fragment
 * swaps mostly go through showFragment, which records currentFragmentName; openScreen reads that
 * name to decide whether the dashboard replaces plainly or pops first. The chosen language lives
 * both in the static language field and in the private file mylanguagefile.txt: onCreate loads or
 * seeds the file, the drawer's language dialog rewrites it and starts a new MainActivity, and
 * onCreateOptionsMenu maps the name to a locale code and retitles the drawer items. Logos are
 * fetched from a URL built on HomeScreen.registrationFields[0] by ImageLoadTask, which falls back
 * to a bundled drawable.
 */
package itp.com.ezybill_selfcare.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import app.cytanix.AboutFragment;
import app.cytanix.ComplaintCreationFragment;
import app.cytanix.CytaNixFragment;
import app.cytanix.BillAmounts;
import app.cytanix.InvoiceHistoryFragment;
import app.cytanix.PaymentFragment;
import app.cytanix.PaymentHistoryFragment;
import app.cytanix.PgTransactionFragment;
import app.cytanix.PlanActivationFragment;
import app.cytanix.PlanRenewalFragment;
import app.cytanix.PrivacyPolicyFragment;
import app.cytanix.ProfileFragment;

import app.net.LocaleHelper;

import itp.com.ezybill_selfcare.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Both version fields are filled in onCreate from this app's PackageInfo; only the name is
     * shown, in the drawer header.
     */
    private int appVersionCode;
    private String appVersionName;
    ImageView headerImage;
    /**
     * The fragment that sat in frame_container just before the latest showFragment call; its class
     * name labels the back-stack entry that call may add.
     */
    Fragment currentFragment = null;
    /**
     * Class.toString() of the last fragment shown, which has the form "class " plus the full name;
     * openScreen compares it with BillAmounts to see whether the dashboard is current.
     */
    String currentFragmentName = null;
    /**
     * Static, so one value is shared by every instance in the process; it holds one of the seven
     * names offered in the language dialog, and onCreateOptionsMenu turns it into a locale code.
     */
    public static String language = "English";
    TextView versionTextView;

    /**
     * Reloads each drawer title from string resources, so titles follow the locale just set in
     * onCreateOptionsMenu. All twelve menu fields point at the same drawer menu, so each findItem
     * searches the whole menu.
     */
    public void applyMenuTitles() {
        this.dashboardMenu.findItem(R.id.nav_dashboard).setTitle(R.string.Dashboard);
        this.profileMenu.findItem(R.id.nav_profile).setTitle(R.string.myprof);
        this.planMenu.findItem(R.id.nav_planact).setTitle(R.string.ser1);
        this.planMenu.findItem(R.id.nav_planrenewal).setTitle(R.string.renew);
        this.paymentsMenu.findItem(R.id.nav_payments).setTitle(R.string.payments1);
        this.cytaNixMenu.findItem(R.id.nav_compalintHistory).setTitle(R.string.cytanix);
        this.invoiceMenu.findItem(R.id.nav_invoice).setTitle(R.string.invoice1);
        this.paymentHistoryMenu.findItem(R.id.nav_paymentHistory).setTitle(R.string.payhistory);
        this.createComplaintMenu.findItem(R.id.nav_createcomplaint).setTitle(R.string.createcomp);
        this.pgTransMenu.findItem(R.id.nav_pgtrans).setTitle(R.string.pgtrans);
        this.selectLanguageMenu.findItem(R.id.nav_selectlanguage).setTitle(R.string.sellang);
        this.privacyMenu.findItem(R.id.nav_privacypolicy).setTitle(R.string.privacy);
        this.aboutMenu.findItem(R.id.nav_aboutus).setTitle(R.string.about);
    }

    /**
     * Captures the fragment currently in the container before replacing it, so the back-stack
     * entry is named after the screen Back will return to. With addToBackStack false the
     * replacement is not recorded. commit() schedules the transaction, so the container changes
     * later while currentFragmentName is updated at once.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentManager.findFragmentById(R.id.frame_container) != null) {
            this.currentFragment = fragmentManager.findFragmentById(R.id.frame_container);
        }
        transaction.replace(R.id.frame_container, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (addToBackStack) {
            transaction.addToBackStack(this.currentFragment.getClass().getName());
        }
        this.currentFragmentName = fragment.getClass().toString();
        transaction.commit();
    }

    /**
     * Only i == 0, the dashboard, is handled; any other value does nothing. The activity's own
     * class string is used as the fragment tag.
     */
    public void openScreen(int i) {
        String tag = getClass().toString();
        if (i == 0) {
            // If the dashboard is already current, the top back-stack entry is popped first.
            // Repeated dashboard opens then replace each other instead of piling up. The first
            // dashboard is not on the back stack, so Back on it leaves the activity.
            if (!BillAmounts.class.toString().equalsIgnoreCase(this.currentFragmentName)) {
                // Dashboard not current: a plain replace that is not recorded on the back stack.
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new BillAmounts(), tag).commit();
            } else {
                getSupportFragmentManager().popBackStack();
                getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frame_container, new BillAmounts(), tag).commit();
            }
            this.currentFragmentName = BillAmounts.class.toString();
        }
    }

    /**
     * onCreate assigns every one of these the same navigation menu; each name only tells which
     * item applyMenuTitles retitles through it.
     */
    Menu dashboardMenu;
    Menu profileMenu;
    Menu planMenu;
    Menu paymentsMenu;
    Menu cytaNixMenu;
    Menu invoiceMenu;
    Menu paymentHistoryMenu;
    Menu createComplaintMenu;
    Menu pgTransMenu;
    Menu selectLanguageMenu;
    Menu privacyMenu;
    Menu aboutMenu;

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Most items open a fresh fragment recorded on the back stack; the dashboard is shown
        // without a back-stack entry.
        int itemId = menuItem.getItemId();
        Fragment fragment = null;
        if (itemId == R.id.nav_dashboard) {
            showFragment(new BillAmounts(), false);
        } else if (itemId == R.id.nav_profile) {
            fragment = new ProfileFragment();
            showFragment(fragment, true);
        } else if (itemId == R.id.nav_payments) {
            fragment = new PaymentFragment();
            showFragment(fragment, true);
        } else if (itemId == R.id.nav_invoice) {
            fragment = new InvoiceHistoryFragment();
            showFragment(fragment, true);
        } else if (itemId != R.id.nav_support) {
            if (itemId == R.id.nav_privacypolicy) {
                fragment = new PrivacyPolicyFragment();
                showFragment(fragment, true);
            } else if (itemId == R.id.nav_aboutus) {
                fragment = new AboutFragment();
                showFragment(fragment, true);
            } else if (itemId == R.id.nav_planact) {
                fragment = new PlanActivationFragment();
                showFragment(fragment, true);
            } else if (itemId == R.id.nav_planrenewal) {
                fragment = new PlanRenewalFragment();
                showFragment(fragment, true);
            } else if (itemId == R.id.nav_selectlanguage) {
                // These names must match the strings onCreateOptionsMenu compares, ignoring case;
                // an unmatched name would leave the locale and titles as they were.
                List list = new ArrayList();
                list.add("English");
                list.add("Telugu");
                list.add("Hindi");
                list.add("Kannada");
                list.add("Tamil");
                list.add("Malayalam");
                list.add("Odia");
                final String[] languages = (String[]) list.toArray(new String[list.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Language");
                builder.setItems(languages, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // i is the tapped row, an index into languages from 0 to 6.
                        String language = languages[i].toString();
                        try {
                            // Opening for writing and closing creates the file, empty, if absent;
                            // the read open that follows only opens and closes it. Failures are
                            // printed and the next step still runs.
                            MainActivity.this.openFileOutput("mylanguagefile.txt", MODE_PRIVATE).close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            MainActivity.this.openFileInput("mylanguagefile.txt").close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            // MODE_PRIVATE truncates, so the file ends up holding exactly the
                            // chosen name with no newline, which is what onCreate reads back. The
                            // static is set after the stream opens but before the write, so a
                            // failed write still changes the in-process value.
                            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(MainActivity.this.openFileOutput("mylanguagefile.txt", MODE_PRIVATE));
                            MainActivity.language = language;
                            outputStreamWriter.write(language);
                            outputStreamWriter.close();
                            // Starts a new MainActivity with frgToLoad 0 so it opens on the
                            // dashboard; this instance is not finished here.
                            Intent intent = new Intent(MainActivity.this, MainActivity.class);
                            intent.putExtra("frgToLoad", 0);
                            MainActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.create().show();
            } else if (itemId == R.id.nav_paymentHistory) {
                fragment = new PaymentHistoryFragment();
                showFragment(fragment, true);
            } else if (itemId == R.id.nav_createcomplaint) {
                fragment = new ComplaintCreationFragment();
                showFragment(fragment, true);
            } else if (itemId == R.id.nav_compalintHistory) {
                fragment = new CytaNixFragment();
                showFragment(fragment, true);
            } else if (itemId == R.id.nav_pgtrans) {
                fragment = new PgTransactionFragment();
                showFragment(fragment, true);
            }
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled so the drawer shows it as selected.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when it is closed does the default handling pop
        // the fragment back stack or finish the activity.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        PackageInfo packageInfo;
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The layout shrinks above the keyboard instead of being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ImageView dashboardLogo = (ImageView) findViewById(R.id.toolbar_logo);
        ImageView planLogo = (ImageView) findViewById(R.id.toolbar_logo_plan);
        ImageView paymentsLogo = (ImageView) findViewById(R.id.toolbar_logo_payments);
        ImageView complaintLogo = (ImageView) findViewById(R.id.toolbar_logo_complaint);
        // The same URL feeds both the toolbar logo and the drawer header image, each through its
        // own ImageLoadTask.
        final String logoUrl = HomeScreen.registrationFields[0] + "/documents/logo.png";
        new ImageLoadTask(dashboardLogo).execute(logoUrl);
        // Each toolbar logo opens a fresh screen without a back-stack entry; the dashboard logo
        // goes straight to showFragment rather than through openScreen.
        dashboardLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillAmounts dashboardFragment = new BillAmounts();
                MainActivity.this.showFragment(dashboardFragment, false);
            }
        });
        planLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlanActivationFragment planActivationFragment = new PlanActivationFragment();
                MainActivity.this.showFragment(planActivationFragment, false);
            }
        });
        paymentsLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentFragment paymentFragment = new PaymentFragment();
                MainActivity.this.showFragment(paymentFragment, false);
            }
        });
        complaintLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComplaintCreationFragment complaintCreationFragment = new ComplaintCreationFragment();
                MainActivity.this.showFragment(complaintCreationFragment, false);
            }
        });
        ((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a Snackbar with a text and an "Action" button that has no listener.
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer; syncState makes the icon match
        // whether the drawer is open when the activity starts.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // NavigationView.getMenu returns the same Menu object every time, so menu and the twelve
        // fields below all refer to one menu.
        Menu menu = navigationView.getMenu();
        this.dashboardMenu = navigationView.getMenu();
        this.profileMenu = navigationView.getMenu();
        this.planMenu = navigationView.getMenu();
        this.paymentsMenu = navigationView.getMenu();
        this.cytaNixMenu = navigationView.getMenu();
        this.invoiceMenu = navigationView.getMenu();
        this.paymentHistoryMenu = navigationView.getMenu();
        this.createComplaintMenu = navigationView.getMenu();
        this.pgTransMenu = navigationView.getMenu();
        this.selectLanguageMenu = navigationView.getMenu();
        this.privacyMenu = navigationView.getMenu();
        this.aboutMenu = navigationView.getMenu();
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        try {
            // Looks up this app's own package, flag 0, to read its version name and code.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        // The nav_pgtrans item is visible only when HomeScreen.dealerIdNumber is 0 and hidden for
        // any other value.
        if (HomeScreen.dealerIdNumber == 0) {
            menu.findItem(R.id.nav_pgtrans).setVisible(true);
        } else if (HomeScreen.dealerIdNumber != 0) {
            menu.findItem(R.id.nav_pgtrans).setVisible(false);
        }
        this.appVersionName = packageInfo.versionName;
        this.appVersionCode = packageInfo.versionCode;
        this.headerImage = (ImageView) headerView.findViewById(R.id.imageView);
        new ImageLoadTask(this.headerImage).execute(logoUrl);
        this.versionTextView = (TextView) headerView.findViewById(R.id.android_vrsion);
        this.versionTextView.setText("App Version :" + this.appVersionName);
        // A null bundle means a fresh start, so the dashboard is placed; after recreation the
        // fragment manager restores the earlier container content itself.
        if (bundle == null) {
            openScreen(0);
        }
        // frgToLoad 1 queues PaymentFragment after the dashboard transaction, so it replaces the
        // dashboard with no back-stack entry; the language dialog passes 0, which leaves the
        // dashboard.
        if (getIntent().getExtras().getInt("frgToLoad", 0) == 1) {
            PaymentFragment paymentFragment = new PaymentFragment();
            showFragment(paymentFragment, false);
        }
        // If a saved language exists it is read back whole, set as the static, shown in a Toast,
        // and the method returns, so the seeding below runs only when the file is absent.
        if (new File(getApplicationContext().getFilesDir(), "mylanguagefile.txt").exists()) {
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(openFileInput("mylanguagefile.txt"));
                // Reads in chunks of up to 100 chars; "Malayalam" (9 chars) arrives in one read,
                // and the next read returns -1, ending the loop.
                char[] buffer = new char[100];
                String savedLanguage = "";
                while (true) {
                    int read = inputStreamReader.read(buffer);
                    // read() returns -1 at end of stream; a 0 result is treated as the end too.
                    if (read <= 0) {
                        break;
                    }
                    savedLanguage = savedLanguage + String.copyValueOf(buffer, 0, read);
                }
                language = savedLanguage;
                inputStreamReader.close();
                Toast.makeText(getBaseContext(), savedLanguage, Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // No saved file yet: the same create-then-open sequence as in the language dialog.
        try {
            openFileOutput("mylanguagefile.txt", MODE_PRIVATE).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            openFileInput("mylanguagefile.txt").close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // MODE_PRIVATE truncates. The file then holds only the current
            // language, "English" unless it was already set in this process.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("mylanguagefile.txt", MODE_PRIVATE));
            outputStreamWriter.write(language);
            outputStreamWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the menu holding the logout action, then maps the static language to a locale code:
     * English en, Telugu te, Hindi hi, Kannada kn, Tamil ta, Malayalam ml, Odia or. The locale is
     * set on the application context, then applyMenuTitles reloads the drawer titles in it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        if (language.equalsIgnoreCase("English")) {
            LocaleHelper.setLocale(getApplicationContext(), "en");
        } else if (language.equalsIgnoreCase("Telugu")) {
            LocaleHelper.setLocale(getApplicationContext(), "te");
        } else if (language.equalsIgnoreCase("Hindi")) {
            LocaleHelper.setLocale(getApplicationContext(), "hi");
        } else if (language.equalsIgnoreCase("Kannada")) {
            LocaleHelper.setLocale(getApplicationContext(), "kn");
        } else if (language.equalsIgnoreCase("Tamil")) {
            LocaleHelper.setLocale(getApplicationContext(), "ta");
        } else if (language.equalsIgnoreCase("Malayalam")) {
            LocaleHelper.setLocale(getApplicationContext(), "ml");
        } else if (language.equalsIgnoreCase("Odia")) {
            LocaleHelper.setLocale(getApplicationContext(), "or");
        } else {
            // An unrecognized name sets no locale and skips retitling, but the menu is still
            // shown.
            return true;
        }
        applyMenuTitles();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Logout asks first; setCancelable(false) means the dialog closes only through Yes or No.
        if (menuItem.getItemId() == R.id.action_logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Close Application?");
            builder.setMessage("Click 'Yes' to Logout !").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent;
                    // HomeScreen.fromReg picks the screen returned to: "0" leads to
                    // Act_Registration, "2" to Subhodaya_registration, and any other value to
                    // First_statescountries.
                    if (HomeScreen.fromReg.equals("0")) {
                        intent = new Intent(MainActivity.this, Act_Registration.class);
                    } else if (HomeScreen.fromReg.equals("2")) {
                        intent = new Intent(MainActivity.this, Subhodaya_registration.class);
                    } else {
                        intent = new Intent(MainActivity.this, First_statescountries.class);
                    }
                    // setFlags overwrites rather than adds, so the flags in effect are NEW_TASK
                    // and CLEAR_TASK, which together start the target as the only activity in a
                    // fresh task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("Logout", true);
                    MainActivity.this.startActivity(intent);
                    // finish() also ends this activity right away rather than leaving it to the
                    // task clear.
                    MainActivity.this.finish();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            builder.create().show();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Downloads an image on a background thread and shows it in one ImageView on the UI thread;
     * the view is fixed at construction and only the first URL passed to execute is used.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        ImageView targetImage;

        public ImageLoadTask(ImageView imageView) {
            this.targetImage = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap bitmap = null;
            // try-with-resources closes the stream once decoding finishes or fails.
            try (InputStream stream = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                e.printStackTrace();
                return bitmap;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result shows the bundled ezybillselfcare drawable instead, so the logo slot
            // is never left with a missing image.
            if (bitmap != null && !bitmap.equals("")) {
                this.targetImage.setImageBitmap(bitmap);
            } else {
                this.targetImage.setImageResource(R.drawable.ezybillselfcare);
            }
        }
    }
}
