/*
 * Shows an edit form for the customer's first name, last name, mobile number and email, filled
 * from static fields on HomeScreen. Each input has a label above it that stays visible while the
 * input has focus or holds text. onCreateView binds the views, installs the focus listeners,
 * copies the static values into the inputs and sets each label's starting visibility from them. It
 * then maps MainActivity.language to a locale code and relabels the screen through setLabels.
 * Cancel puts the same static values back, which discards any edits.
 */
package app.cytanix;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import app.net.LocaleHelper;

public class EditCustomerFragment extends Fragment {
    View rootView;
    TextView firstNameLabel, lastNameLabel, mobileLabel, emailLabel, titleLabel, cancelButton, updateButton;
    EditText firstNameEdit, lastNameEdit, mobileEdit, emailEdit;


    /**
     * Rewrites the title and the four labels from string resources so they follow the locale just
     * set. It must run after onCreateView has bound the views. It calls getContext() on every
     * line, so the fragment must be attached when it runs.
     */
    public void setLabels(){
        titleLabel.setText(getContext().getResources().getString(R.string.editdetails));
        emailLabel.setText(getContext().getResources().getString(R.string.email));
        firstNameLabel.setText(getContext().getResources().getString(R.string.fname));
        lastNameLabel.setText(getContext().getResources().getString(R.string.lname));
        mobileLabel.setText(getContext().getResources().getString(R.string.mobile));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false for attachToRoot leaves adding the view to the container, which receives
        // it as this method's return value.
        rootView = inflater.inflate(R.layout.fragment_edit_customer, container, false);

        firstNameLabel = (TextView) rootView.findViewById(R.id.text_dummy_hint_firstname);
        lastNameLabel = (TextView) rootView.findViewById(R.id.text_dummy_hint_lastname);
        mobileLabel = (TextView) rootView.findViewById(R.id.text_dummy_hint_mobileno);
        emailLabel = (TextView) rootView.findViewById(R.id.text_dummy_hint_email);
        titleLabel = (TextView) rootView.findViewById(R.id.tv_edit);

        firstNameEdit = (EditText) rootView.findViewById(R.id.edit_firstname);
        lastNameEdit = (EditText) rootView.findViewById(R.id.edit_lastname);
        mobileEdit = (EditText) rootView.findViewById(R.id.edit_mobileno);
        emailEdit = (EditText) rootView.findViewById(R.id.edit_email);

        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        updateButton = (TextView) rootView.findViewById(R.id.btn_updatedetails);



        // On gaining focus, the label is shown after 100 ms through a Handler bound to the current
        // thread's looper. On losing focus, the label stays only if the input holds text. For
        // example, an empty input that loses focus gets INVISIBLE. INVISIBLE is used instead of
        // GONE so the label keeps its space and the form does not shift. The other three inputs
        // follow the same rule.
        firstNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            firstNameLabel.setVisibility(View.VISIBLE);
                        }
                    }, 100);

                } else {
                    if (firstNameEdit.getText().length() > 0) {
                        firstNameLabel.setVisibility(View.VISIBLE);
                    } else {
                        firstNameLabel.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Same show and hide rule as the first-name input. The extra brace block only groups the
        // statements.
        lastNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                {
                    if(hasFocus){
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lastNameLabel.setVisibility(View.VISIBLE);
                            }
                        }, 100);

                    } else {
                        if (lastNameEdit.getText().length() > 0) {
                            lastNameLabel.setVisibility(View.VISIBLE);
                        } else {
                            lastNameLabel.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        // Same rule for the mobile input and its label.
        mobileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mobileLabel.setVisibility(View.VISIBLE);
                        }
                    }, 100);

                } else {
                    if (mobileEdit.getText().length() > 0) {
                        mobileLabel.setVisibility(View.VISIBLE);
                    } else {
                        mobileLabel.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Same rule for the email input and its label.
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emailLabel.setVisibility(View.VISIBLE);
                        }
                    }, 100);

                } else {
                    if (emailEdit.getText().length() > 0) {
                        emailLabel.setVisibility(View.VISIBLE);
                    } else {
                        emailLabel.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // The inputs are filled once, when the view is created. A later change to these HomeScreen
        // statics reaches the inputs only through Cancel or when the view is created again.
        firstNameEdit.setText(HomeScreen.firstName);
        lastNameEdit.setText(HomeScreen.lastName);
        mobileEdit.setText(HomeScreen.mobileNo);
        emailEdit.setText(HomeScreen.email);

        // Throws away unsaved edits by reloading the same four static values used to fill the
        // form. Label visibility is not recalculated here, so it stays as it was until the next
        // focus change.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstNameEdit.setText(HomeScreen.firstName);
                lastNameEdit.setText(HomeScreen.lastName);
                mobileEdit.setText(HomeScreen.mobileNo);
                emailEdit.setText(HomeScreen.email);

            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The focus listeners run only when focus changes, so the starting visibility of each
        // label is set here from the prefilled text. For example, an empty email value leaves the
        // email label INVISIBLE until that input gains focus.
        if(mobileEdit.getText().length() > 0){
            mobileLabel.setVisibility(View.VISIBLE);
        } else {
            mobileLabel.setVisibility(View.INVISIBLE);
        }

        if(emailEdit.getText().length() > 0){
            emailLabel.setVisibility(View.VISIBLE);
        } else {
            emailLabel.setVisibility(View.INVISIBLE);
        }

        if(lastNameEdit.getText().length() > 0){
            lastNameLabel.setVisibility(View.VISIBLE);
        } else {
            lastNameLabel.setVisibility(View.INVISIBLE);
        }

        if(firstNameEdit.getText().length() > 0){
            firstNameLabel.setVisibility(View.VISIBLE);
        } else {
            firstNameLabel.setVisibility(View.INVISIBLE);
        }

        // The language name is compared case-insensitively against seven names, and each match
        // gives a two-letter code. Every branch takes the same getContext(). For any other name
        // the method returns early and skips both setLocale and setLabels, so the labels keep the
        // text from the layout.
        Context context;
        String languageCode;
        if (MainActivity.language.equalsIgnoreCase("English")) {
            context = getContext();
            languageCode = "en";
        } else if (MainActivity.language.equalsIgnoreCase("Telugu")) {
            context = getContext();
            languageCode = "te";
        } else if (MainActivity.language.equalsIgnoreCase("Hindi")) {
            context = getContext();
            languageCode = "hi";
        } else if (MainActivity.language.equalsIgnoreCase("Kannada")) {
            context = getContext();
            languageCode = "kn";
        } else if (MainActivity.language.equalsIgnoreCase("Tamil")) {
            context = getContext();
            languageCode = "ta";
        } else if (MainActivity.language.equalsIgnoreCase("Malayalam")) {
            context = getContext();
            languageCode = "ml";
        } else if (MainActivity.language.equalsIgnoreCase("Odia")) {
            context = getContext();
            languageCode = "or";
        } else {
            return rootView;
        }

        // This runs before setLabels, which reads its strings after the helper has been called.
        LocaleHelper.setLocale(context, languageCode);

        setLabels();

        return rootView;
    }

}
