/*
 * Entry screen of device registration, where the user can scan a QR code or go to manual entry,
 * with both choices handed to its presenter. The presenter is created in onCreate, started in
 * onStart and paused in onPause. It also receives the scanned text when RegisterDeviceQRActivity
 * returns OK. Data entry happens in RegisterDeviceDataActivity, and when that screen reports
 * RESULT_OK this one also finishes, so both close together.
 */
package zenvofen.projects.lectorrfid.ui2.register;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.ui2.register.presenter.IRegisterDeviceInfoPresenter;
import zenvofen.projects.lectorrfid.ui2.register.presenter.RegisterDeviceInfoPresenter;

public class RegisterDeviceInfoActivity extends AppCompatActivity
{
    /**
     * The two request codes differ so that onActivityResult can tell a scan result from a
     * registration result.
     */
    private static final int REQUEST_CODE_SCANQR = 0x1243;
    private static final int REQUEST_CODE_REGISTER = 0x38BA;

    ImageView imageViewQR;
    ImageView imageViewLogo;

    private IRegisterDeviceInfoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_device_info);

        ButterKnife.bind(this);

        presenter = new RegisterDeviceInfoPresenter();
        presenter.init(this);
    }

    void qrClick()
    {
        presenter.onQRClicked();
    }

    void textViewSubClick()
    {
        presenter.onManualRequested();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        presenter.start();
    }

    @Override
    protected void onPause()
    {
        presenter.pause();
        super.onPause();
    }

    public void moveToQRReader()
    {
        Intent intent = new Intent(this, RegisterDeviceQRActivity.class);
        //Activity Transition
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, Pair.<View, String>create(imageViewQR, "qr_frame"));
        // The options bundle animates imageViewQR into the next screen as the shared element named
        // "qr_frame".
        ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE_SCANQR, options.toBundle());
    }

    public void moveToRegisterData(String qrData)
    {
        Intent intent = new Intent(this, RegisterDeviceDataActivity.class);

        // With null, the data screen opens empty with the logo transition. Otherwise the text
        // travels as EXTRA_DATA, and RegisterDeviceDataActivity splits it on ";" at creation:
        // "A;B;C" fills name, ID and date and starts validation at once.
        if (qrData == null)
        {
            //Se llega directamente, sin ningún dato.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, Pair.<View, String>create(imageViewLogo, "logo"));
            ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE_REGISTER, options.toBundle());
        }
        else
        {
            //Se llega con datos recientes, por tanto se derivan a esta Activity.
            intent.putExtra(RegisterDeviceDataActivity.EXTRA_DATA, qrData);
            startActivityForResult(intent, REQUEST_CODE_REGISTER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCANQR)
        {
            // A cancelled scan, or any other result code, is ignored and leaves the user on this
            // screen.
            if (resultCode == RESULT_OK)
            {
                // data is non-null here because the QR screen always sets an intent together with
                // its OK result.
                String qr = data.getStringExtra(RegisterDeviceQRActivity.EXTRA_QR_TEXT);
                presenter.onDataReceived(qr);
            }
        }
        else if (requestCode == REQUEST_CODE_REGISTER)
        {
            if (resultCode == RESULT_OK)
            {
                // RegisterDeviceDataActivity sets RESULT_OK only from registered(), so this closes
                // the info screen once registration has succeeded.
                finish();
            }
        }
    }
}
