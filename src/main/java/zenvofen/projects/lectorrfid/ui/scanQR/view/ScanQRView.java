/*
 * Scans QR codes with the camera and returns an accepted code to the calling activity as its
 * result. onCreate binds the views, starts the reader if camera permission is already held and
 * otherwise asks for it, then creates the presenter. Each decoded text goes through the presenter,
 * which calls back either errorInQR, which shakes the frame, or moveBackWithData, which stops the
 * camera and finishes with RESULT_OK. One Handler carries the permission request, the delayed
 * camera restart and the animation reset, and onPause clears all of them.
 */
package zenvofen.projects.lectorrfid.ui.scanQR.view;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.ui.scanQR.presenter.IScanQRPresenter;
import zenvofen.projects.lectorrfid.ui.scanQR.presenter.ScanQRPresenter;

public class ScanQRView extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener {

  @BindView(R.id.qrdecoderview)
  QRCodeReaderView qrCodeReaderView;
  @BindView(R.id.mainView)
  View mainView;
  @BindView(R.id.imageView9)
  View qrFrame;

  /**
   * Extra keys under which moveBackWithData stores the payload text and the int version for the
   * caller.
   */
  public static final String EXTRA_QR_TEXT = "registerDeviceQRActivity:qr_text";
  public static final String EXTRA_QR_VERSION = "registerDeviceQRActivity:qr_version";
  /**
   * Echoed back in onRequestPermissionsResult so the activity recognises its own camera request.
   */
  private static final int MY_PERMISSION_REQUEST_CAMERA = 53;

  private IScanQRPresenter presenter;
  private Handler handler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register_device_qr);
    ButterKnife.bind(this);

    // Created before the permission branch, because requestCameraPermission posts through it.
    handler = new Handler();

    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        == PackageManager.PERMISSION_GRANTED) {
      // Camera is already available, start camera
      initQRCodeReaderView();
    } else {
      // The request is posted rather than made directly, so it runs after onCreate has finished,
      // including the presenter setup below.
      requestCameraPermission();
    }

    presenter = new ScanQRPresenter();
    presenter.init(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (qrCodeReaderView != null) {
      qrCodeReaderView.startCamera();
    }
  }

  @Override
  protected void onPause() {
    if (qrCodeReaderView != null) {
      qrCodeReaderView.stopCamera();
    }
    // Drops every pending runnable on this handler: a posted permission request, the one-second
    // camera restart and the frame-animation reset.
    handler.removeCallbacksAndMessages(null);
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Only a single granted result counts as granted; anything else shows the denied snackbar.
    if (requestCode == MY_PERMISSION_REQUEST_CAMERA) {
      // Request for camera permission.
      if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // Permission has been granted.
        // Display a snackbar showing the permission was granted
        Snackbar.make(mainView, R.string.register_qr_permission_granted, Snackbar.LENGTH_SHORT).show();

        // Creamos un delay para lanzar la cámara y que dé tiempo a lanzarse completamente
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            // esto resetea la surface y su tamaño (la cámara en si no debería llegar a iniciarse si no están activados los permisos)
            qrCodeReaderView.surfaceCreated(qrCodeReaderView.getHolder());
            // Reports the view's current width and height as the new surface size, with an unknown
            // format, before initQRCodeReaderView starts the camera again.
            qrCodeReaderView.surfaceChanged(qrCodeReaderView.getHolder(), PixelFormat.UNKNOWN, qrCodeReaderView.getWidth(), qrCodeReaderView.getHeight());

            // esto (re)inicia la cámara con permisos
            initQRCodeReaderView();
          }
        }, 1000);
      } else {
        // Permission request was denied.
        Snackbar.make(mainView, R.string.register_qr_permission_denied, Snackbar.LENGTH_SHORT).show();
      }
    }
  }

  private void requestCameraPermission() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        ActivityCompat.requestPermissions(ScanQRView.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSION_REQUEST_CAMERA);
      }
    });
  }

  private void initQRCodeReaderView() {
    // Autofocus repeats every 2000 ms on the back camera, and decoded text then arrives in
    // onQRCodeRead.
    qrCodeReaderView.setAutofocusInterval(2000L);
    qrCodeReaderView.setOnQRCodeReadListener(this);
    qrCodeReaderView.setBackCamera();
    qrCodeReaderView.startCamera();
  }

  @Override
  public void onQRCodeRead(String text, PointF[] points) {
    // Passes every decoded text to the presenter, which answers with errorInQR or
    // moveBackWithData.
    presenter.processQR(text);
  }

  // Quita la animación del marco del qr
  private Runnable stopQRFrameAnimation = new Runnable() {
    @Override
    public void run() {
      qrFrame.setAnimation(null);
    }
  };

  public void errorInQR() {
    // Clearing the animation first makes repeated errors restart the shake from the beginning; the
    // reset posted below removes it again after 500 ms.
    qrFrame.setAnimation(null);
    // load the animation
    Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
    // start the animation
    qrFrame.startAnimation(shakeAnimation);
    // reseteamos una posible animación running después de medio segundo
    handler.postDelayed(stopQRFrameAnimation, 500L);
  }

  public void moveBackWithData(String QRText, int qrVersion) {
    // paramos el lector de qr's
    qrCodeReaderView.stopCamera();

    // retornamos el código leído
    Intent intent = new Intent();
    // The caller reads these through EXTRA_QR_TEXT and EXTRA_QR_VERSION. The camera is stopped
    // first so no further codes arrive while the activity finishes.
    intent.putExtra(EXTRA_QR_TEXT, QRText);
    intent.putExtra(EXTRA_QR_VERSION, qrVersion);
    setResult(RESULT_OK, intent);
    finish();
  }

}
