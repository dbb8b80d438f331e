/*
 * Stand-in for the RCode scanner library's ScanFragment: shows the camera preview and decodes its
 * frames with zxing core; the first code found goes back to ScanActivity.
 */
package com.angcyo.rcode;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

public class ScanFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView surfaceView = new SurfaceView(inflater.getContext());
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            surfaceDestroyed(null);
            ((ScanActivity) getActivity()).onScanResult(text);
        } catch (ReaderException e) {
            // no code in this frame: wait for the next one
        } finally {
            reader.reset();
        }
    }
}
