/*
 * Scans a QR code with the back camera and returns its text to the caller. onCreate starts the
 * reader at once when camera permission is held. Otherwise a snackbar asks for the permission, and
 * the reader starts one second after it is granted. Each decoded text goes to the presenter.
 * errorInQR shakes the frame, and moveBackWithData finishes with RESULT_OK and the text under
 * EXTRA_QR_TEXT. The camera runs between onResume and onPause, and onPause also cancels every
 * pending step on the shared handler.
 */
package zenvofen.projects.lectorrfid.ui2.register;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.ButterKnife;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.ui2.register.presenter.IRegisterDeviceQRPresenter;
import zenvofen.projects.lectorrfid.ui2.register.presenter.RegisterDeviceQRPresenter;

public class RegisterDeviceQRActivity extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener
{
    public static final String EXTRA_QR_TEXT = "registerDeviceQRActivity:qr_text";

    /**
     * Request code that onRequestPermissionsResult matches to pick out this permission request.
     */
    private static final int MY_PERMISSION_REQUEST_CAMERA = 53;

    QRCodeReaderView qrCodeReaderView;
    View mainView;
    View qrFrame;

    private IRegisterDeviceQRPresenter presenter;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_device_qr);

        ButterKnife.bind(this);

        handler = new Handler();

        //Camera permission is necessary for QR Reader
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            initQRCodeReaderView();
        else
            requestCameraPermission();

        presenter = new RegisterDeviceQRPresenter();
        presenter.init(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (qrCodeReaderView != null)
            qrCodeReaderView.startCamera();
    }

    @Override
    protected void onPause()
    {
        if (qrCodeReaderView != null)
            qrCodeReaderView.stopCamera();

        // Removes both the delayed reader start after a permission grant and the pending stop of
        // the shake animation, so neither runs while paused.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == MY_PERMISSION_REQUEST_CAMERA)
        {
            // Exactly one result is expected because only CAMERA is requested, and an empty array
            // falls to the denied branch.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Snackbar.make(mainView, R.string.register_qr_permission_granted, Snackbar.LENGTH_SHORT).show();

                //The permission was just granted, so now QR Code reader can be enabled.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The surface already existed before the grant, so its callbacks will not
                        // fire again on their own. Calling them with the view's current width and
                        // height lets the reader set up on that surface before it starts.
                        qrCodeReaderView.surfaceCreated(qrCodeReaderView.getHolder());
                        qrCodeReaderView.surfaceChanged(qrCodeReaderView.getHolder(), PixelFormat.UNKNOWN, qrCodeReaderView.getWidth(), qrCodeReaderView.getHeight());

                        initQRCodeReaderView();
                    }
                }, 1000);
            }
            else
                Snackbar.make(mainView, R.string.register_qr_permission_denied, Snackbar.LENGTH_SHORT).show();
        }
    }

    private void requestCameraPermission()
    {
        // LENGTH_INDEFINITE keeps the prompt up until OK is pressed, and pressing OK triggers the
        // system permission request.
        Snackbar.make(mainView, R.string.register_qr_permission_required, Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ActivityCompat.requestPermissions(RegisterDeviceQRActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSION_REQUEST_CAMERA);
            }
        }).show();
    }

    private void initQRCodeReaderView()
    {
        // Autofocus runs every 2000 ms.
        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setBackCamera();
        qrCodeReaderView.startCamera();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points)
    {
        presenter.processQR(text);
    }

    public void errorInQR()
    {
        // Clearing the previous animation first lets a repeated error restart the shake from the
        // beginning.
        qrFrame.setAnimation(null);

        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        qrFrame.startAnimation(shakeAnimation);

        // Clears the animation after 500 ms, and posting it on the handler lets onPause cancel it.
        handler.postDelayed(stopQRFrameAnimation, 500);
    }

    private Runnable stopQRFrameAnimation = new Runnable()
    {
        @Override
        public void run()
        {
            qrFrame.setAnimation(null);
        }
    };

    public void moveBackWithData(String qr)
    {
        // Stops the camera before finishing, so the reader is released while the screen closes.
        qrCodeReaderView.stopCamera();

        Intent intent = new Intent();
        intent.putExtra(EXTRA_QR_TEXT, qr);
        setResult(RESULT_OK, intent);
        finish();
    }
}
