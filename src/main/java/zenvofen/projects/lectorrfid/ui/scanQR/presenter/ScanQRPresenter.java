/*
 * Checks scanned QR text by its prefix and tells the view either the payload with its version or
 * that the code was rejected. init must run first, because processQR calls the stored view.
 */
package zenvofen.projects.lectorrfid.ui.scanQR.presenter;

import zenvofen.projects.lectorrfid.ui.scanQR.view.ScanQRView;

public class ScanQRPresenter implements IScanQRPresenter {

  private static final String TEMPLATE_QR_STARTS_v1 = "timingsense;tsportable;";
  private static final String TEMPLATE_QR_STARTS_v2 = "timingsense;tsportable2;";
  private ScanQRView view;

  @Override
  public void init(ScanQRView view) {
    this.view = view;
  }

  @Override
  public void processQR(String QRText) {
    // Null or unknown text goes to errorInQR. Accepted text loses its prefix; for example, the v2
    // prefix followed by ABC yields moveBackWithData("ABC", 2).
    if ((QRText != null) && (QRText.startsWith(TEMPLATE_QR_STARTS_v1) || QRText.startsWith(TEMPLATE_QR_STARTS_v2))) {
      // comprobamos que versión de qr es
      int qrVersion;
      if (QRText.startsWith(TEMPLATE_QR_STARTS_v1)) {
        QRText = QRText.substring(TEMPLATE_QR_STARTS_v1.length());
        qrVersion = 1;
      } else if (QRText.startsWith(TEMPLATE_QR_STARTS_v2)) {
        QRText = QRText.substring(TEMPLATE_QR_STARTS_v2.length());
        qrVersion = 2;
      } else {
        qrVersion = 1;
      }
      view.moveBackWithData(QRText, qrVersion);
    } else {
      view.errorInQR();
    }
  }
}
