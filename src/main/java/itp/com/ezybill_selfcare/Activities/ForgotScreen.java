/*
 * Shows a form with three inputs (a VC number, a serial number and a mobile number), each with a
 * hint label shown while its field has focus or holds text. Three buttons clear the form, go back
 * to HomeScreen carrying its static data, or check the inputs and show a toast when they fail.
 */
package itp.com.ezybill_selfcare.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import itp.com.ezybill_selfcare.R;

public class ForgotScreen extends AppCompatActivity {

    TextView mbnumHint,srnumHint,vcnumHint;

    EditText mbnumEdit,srnumEdit,vcnumEdit;

    /**
     * Built when the activity object is constructed, so HomeScreen.registrationFields must already
     * be filled at that time.
     */
    String nodalOfficerUrl = HomeScreen.registrationFields[0]+"/index.php/selfcare_rest_mobileapp/nodal_officer_data_app_selfcare";

    Button homeButton, clearButton, getMyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_screen);

        mbnumHint = (TextView) findViewById(R.id.text_dummy_hint_mbnum);
        srnumHint = (TextView) findViewById(R.id.text_dummy_hint_srnum);
        vcnumHint = (TextView) findViewById(R.id.text_dummy_hint_vcnum);

        vcnumEdit = (EditText)findViewById(R.id.login_et_vcnum);
        srnumEdit = (EditText)findViewById(R.id.login_et_srnum);
        mbnumEdit = (EditText)findViewById(R.id.login_et_mbnum);

        homeButton = (Button)findViewById(R.id.btn_home);
        clearButton = (Button)findViewById(R.id.btn_clr);
        getMyButton = (Button)findViewById(R.id.btn_getmy);

        // Shows the hint 100 ms after the field gains focus; when focus is lost, the hint stays
        // visible only if the field has text, so a filled field keeps its label.
        vcnumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // new Handler() binds to the looper of the calling thread, here the main
                    // thread, so the delayed runnable can change the view.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            vcnumHint.setVisibility(View.VISIBLE);
                        }

                    }, 100);
                }
                else
                {
                    if(vcnumEdit.getText().length()>0)
                    {
                        vcnumHint.setVisibility(View.VISIBLE);
                    }
                    else {
                        vcnumHint.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Same hint rule as for the VC field, applied to the serial number.
        srnumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            srnumHint.setVisibility(View.VISIBLE);
                        }

                    }, 100);
                }
                else
                {
                    if(srnumEdit.getText().length()>0)
                    {
                        srnumHint.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        srnumHint.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });

        // Same hint rule again, for the mobile number.
        mbnumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mbnumHint.setVisibility(View.VISIBLE);
                        }

                    }, 100);
                }
                else
                {
                    if(mbnumEdit.getText().length()>0)
                    {
                        mbnumHint.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mbnumHint.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });

        // Clearing text does not move focus, so hint visibility only updates at the next focus
        // change.
        clearButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                mbnumEdit.setText("");
                vcnumEdit.setText("");
                srnumEdit.setText("");
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Intent intent = new Intent(ForgotScreen.this, HomeScreen.class);
                // Passes HomeScreen's static strData and fromReg back as extras so the home screen
                // can rebuild its state.
                intent.putExtra("stredata", HomeScreen.strData);
                intent.putExtra("fromreg", HomeScreen.fromReg);
                startActivity(intent);
            }
        });

        getMyButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // An empty VC field or an empty serial field triggers this toast, so both must be
                // filled to reach the mobile check.
                if(vcnumEdit.getText().toString().length()==0 || srnumEdit.getText().toString().length()==0){
                    Toast.makeText(ForgotScreen.this,"Please enter vs or serial number ",Toast.LENGTH_SHORT).show();
                }
                else if(!(mbnumEdit.getText().toString().length()==0) && (mbnumEdit.getText().toString().length()>=10)){

                }
                else{
                    Toast.makeText(ForgotScreen.this,"Please enter valid mobile ",Toast.LENGTH_SHORT).show();
                }
            };
        });
    }

}
