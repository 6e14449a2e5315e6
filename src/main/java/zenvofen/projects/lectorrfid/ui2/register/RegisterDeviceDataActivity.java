package zenvofen.projects.lectorrfid.ui2.register;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.ui2.register.presenter.IRegisterDeviceDataPresenter;
import zenvofen.projects.lectorrfid.ui2.register.presenter.RegisterDeviceDataPresenter;

/**
 * Manual or QR-driven entry of device name, id and date, which the presenter validates and reports
 * back through the invalid and error callbacks.
 */
public class RegisterDeviceDataActivity extends AppCompatActivity
{

    public static final String EXTRA_DATA = "RegisterDeviceDataActivity:data";

    /**
     * Must differ from other request codes handled in onActivityResult, or a result from another
     * activity would be read as a scan.
     */
    private static final int REQUEST_CODE_SCANQR = 0x235;

    EditText editTextName;
    EditText editTextId;
    EditText editTextDate;
    View mainView;

    private IRegisterDeviceDataPresenter presenter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_device_data);

        ButterKnife.bind(this);
        presenter = new RegisterDeviceDataPresenter();
        presenter.init(this);

        //Se recoge inmediatamente el dato por si se deriva desde la caja de texto.
        getBundleData(getIntent());
    }

    /**
     * Se captura la acción táctil sobre el área del drawable en la derecha de la caja EditTextId.
     *
     * @return true si se ha gestionado el evento de derivar a la interfaz QR, false en caso contrario.
     */
    boolean onEditTextIDTouch(View v, MotionEvent event)
    {
        // The event is consumed only when the drawable is hit, so ordinary taps still place the
        // cursor in the field.
        boolean consumed = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // The drawable area is taken to be a square as wide as the view is tall, on the right
            // edge; for a view 600 wide and 100 high, touches at x 500 or more count.
            if (event.getX() >= (v.getWidth() - v.getHeight()))
            {
                moveToQRReader();
                consumed = true;
            }
        }

        return consumed;
    }

    /**
     * Any edit clears the error and hides a progress dialog left over from an earlier validation.
     */
    void onEditTextNameChange(CharSequence s, int start, int before, int count)
    {
        hideProgressDialog();
        editTextName.setError(null);
    }

    void onEditTextIDChange(CharSequence s, int start, int before, int count)
    {
        hideProgressDialog();
        editTextId.setError(null);
    }

    void onEditTextDateChange(CharSequence s, int start, int before, int count)
    {
        hideProgressDialog();
        editTextDate.setError(null);
    }

    private void getBundleData(Intent intent)
    {
        //Se usa el mismo intent, tanto para cuando se navega desde la interfaz QR, o simplemente se recibe desde esta Activity.
        if (intent != null && intent.hasExtra(EXTRA_DATA))
        {
            String qr = intent.getStringExtra(EXTRA_DATA);
            if (qr != null && qr.length() > 0)
            {
                //El contenido del QR debe de ser: Nombre;Id;Date para que este método lo desglose.
                String[] fields = qr.split(";");
                // Fewer than three fields leaves the form untouched; extra fields after the third
                // are ignored.
                if (fields.length >= 3)
                {
                    editTextName.setText(fields[0]);
                    editTextId.setText(fields[1]);
                    editTextDate.setText(fields[2]);

                    //Si se viene de la interfaz QR, con todo perfecto, se da por hacer click directamente sobre el botón de Identificar.
                    onButtonIdentifyClick();
                }
            }
        }
    }

    public void moveToQRReader()
    {
        Intent intent = new Intent(this, RegisterDeviceQRActivity.class);
        //Activity Transition
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, Pair.<View, String>create(editTextId, "qr_frame"));
        ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE_SCANQR, options.toBundle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Reads data without a null check, which relies on a RESULT_OK scan always returning an
        // intent.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCANQR && resultCode == RESULT_OK)
        {
            //En este momento se deja preparado el contenido para que se tenga el mismo tratado que si se viniera de un Intent externo.
            data.putExtra(EXTRA_DATA, data.getStringExtra(RegisterDeviceQRActivity.EXTRA_QR_TEXT));
            getBundleData(data);
        }
    }

    void onButtonIdentifyClick()
    {
        // The dialog is built once and reused, since identify can run again after a failed
        // validation.
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            // Not cancellable, so only a presenter callback or a text edit closes it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.identify_doing));
        }
        progressDialog.show();
        presenter.validate(editTextName.getText().toString(), editTextId.getText().toString(), editTextDate.getText().toString());
    }

    public void invalidName()
    {
        hideProgressDialog();
        editTextName.setError(getString(R.string.register_device_invalid));
        editTextName.requestFocus();
    }

    public void invalidID()
    {
        hideProgressDialog();
        editTextId.setError(getString(R.string.register_device_invalid));
        editTextId.requestFocus();
    }

    public void invalidDate()
    {
        hideProgressDialog();
        editTextDate.setError(getString(R.string.register_device_invalid));
        editTextDate.requestFocus();
    }

    public void showError()
    {
        hideProgressDialog();
        Snackbar snackbar = Snackbar.make(mainView, R.string.identify_error_message, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_pause));
        snackbar.show();
    }

    /**
     * The device is registered: the caller gets RESULT_OK and this screen closes.
     */
    public void registered()
    {
        hideProgressDialog();
        setResult(RESULT_OK);
        finish();
    }

    private void hideProgressDialog()
    {
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
