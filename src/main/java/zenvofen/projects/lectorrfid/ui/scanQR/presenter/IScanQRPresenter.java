/*
 * Presenter contract: init supplies the view that processQR later reports scanned QR results to.
 */
package zenvofen.projects.lectorrfid.ui.scanQR.presenter;

import zenvofen.projects.lectorrfid.ui.scanQR.view.ScanQRView;

public interface IScanQRPresenter {
  void init(ScanQRView view);

  void processQR(String QRText);
}
