/*
 * Stand-in for ZBar's scanner view: a plain view with no camera behind it. A scan reaches the app
 * through the ResultHandler that is set while the camera is started.
 */
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result result);
    }

    private ResultHandler resultHandler;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * There is no camera to open or close here.
     */
    public void startCamera() {
    }

    public void stopCamera() {
    }

    /**
     * Takes scans again after a result, with the handler that is to receive them.
     */
    public void resumeCameraPreview(ResultHandler resultHandler) {
        setResultHandler(resultHandler);
    }
}
