/*
 * Robolectric tests that drive MainActivity's home list against the live server at SERVER. setUp
 * resets GlobalData, stores the demo login, builds MainActivity and waits until worker threads
 * have filled at least three rows. rows() reads the list by binding every adapter item into a
 * fresh holder, so each test checks what the user would read. The tests cover sorting by views,
 * search, the filter screen's answer, and a barcode scan, which the KeptCamera shadow makes
 * possible by recording the camera that the scanner opens.
 */
package com.peldevel.peldevel;

import static com.peldevel.peldevel.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.angcyo.rcode.ScanActivity;
import com.angcyo.rcode.ScanFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.peldevel.peldevel.ui.login.FilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registering KeptCamera here routes every Camera.open() in these tests through the shadow below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTest.KeptCamera.class)
public class HomeTest {
    MainActivity main;

    /** Keeps the camera that the scanner opens, so that the test can hand it preview frames. */
    @Implements(Camera.class)
    public static class KeptCamera extends ShadowCamera {
        /**
         * Static, so it holds the camera from the most recent open(); the scan test reads it right
         * after surfaceCreated.
         */
        static Camera opened;

        @Implementation
        protected static Camera open() {
            // Delegates to Robolectric's ShadowCamera.open() for a shadowed camera and records it
            // before returning it.
            return opened = ShadowCamera.open();
        }
    }

    @Before
    public void setUp() throws Exception {
        reset();
        login("demo123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // reset must come before login, since reset blanks the credentials in GlobalData; the wait
        // is needed because the rows arrive from the server on worker threads.
        waitUntil(() -> rows().size() >= 3);
    }

    /** The rows of the home list as the user reads them. */
    List<String> rows() {
        // The fragment's root view is the RecyclerView itself, hence the cast.
        RecyclerView list = (RecyclerView) main.homeFragment.getView();
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder of view type 0 is bound for each position instead of reading laid-out
            // children, so rows that would be off screen are counted too; itemView must be a
            // TextView.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView).getText().toString());
        }
        return rows;
    }

    @Test
    public void listShowsTheServersGoodsAndSortsByViews() throws Exception {
        assertTrue(rows().toString(), rows().toString().contains("6901234567892  保温杯\n产地：浙江义乌"));
        main.findViewById(R.id.textViewViewNum).performClick();
        waitUntil(() -> {
            // (?s) lets . match newlines, and the greedy match strips everything up to the last
            // 浏览量：, e.g. "...\n浏览量：12" becomes 12.
            int[] views = rows().stream().mapToInt(row -> Integer.parseInt(row.replaceAll("(?s).*浏览量：", ""))).toArray();
            // Sorts by b - a, which is descending; equality means the shown order never rises,
            // e.g. [12, 7, 7, 3].
            int[] sorted = Arrays.stream(views).boxed().sorted((a, b) -> b - a).mapToInt(Integer::intValue).toArray();
            return Arrays.equals(views, sorted);
        });
    }

    @Test
    public void searchFindsABarcodeAndAGrantedPermissionReloads() throws Exception {
        ((EditText) main.findViewById(R.id.editTextSearch)).setText("6920202888883");
        main.findViewById(R.id.button_sousuo).performClick();
        waitUntil(() -> rows().size() == 1 && rows().get(0).contains("蓝牙耳机"));
        // a quote is searched for as text: nothing matches, and the last answer does not stay
        ((EditText) main.findViewById(R.id.editTextSearch)).setText("蓝牙耳机'");
        main.findViewById(R.id.button_sousuo).performClick();
        waitUntil(() -> rows().isEmpty());

        // Request code 1 with a granted result must reload the full list, replacing the empty
        // search answer.
        main.onRequestPermissionsResult(1, new String[]{"storage"}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> rows().size() >= 3);
    }

    @Test
    public void filterAnswerNarrowsTheListByOrigin() throws Exception {
        main.findViewById(R.id.textViewFilter).performClick();
        // Takes the intent MainActivity started for FilterActivity; handing the same intent to
        // receiveResult routes the answer back under its original request code.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, asked).setup().get();
        ((EditText) filter.findViewById(R.id.field)).setText("深圳");
        filter.findViewById(R.id.confirm).performClick();
        // FilterActivity answers with result code 7, and that code is passed on unchanged to
        // MainActivity.
        assertEquals(7, shadowOf(filter).getResultCode());
        shadowOf(main).receiveResult(asked, 7, shadowOf(filter).getResultIntent());
        waitUntil(() -> rows().size() == 1 && rows().get(0).contains("广东深圳"));
    }

    @Test
    public void scannedBarcodeGoesIntoTheSearchBox() throws Exception {
        main.findViewById(R.id.button_tiaoxingma).performClick();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, asked).setup().get();
        ScanFragment fragment = (ScanFragment) scan.getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment instanceof AppScanFragment);
        // Robolectric creates no surface by itself, so the callback is invoked by hand to make the
        // fragment open the camera, which KeptCamera then records.
        fragment.surfaceCreated(((SurfaceView) fragment.getView()).getHolder());

        BitMatrix code = new MultiFormatWriter().encode("6935270642229", BarcodeFormat.CODE_128, 640, 480);
        // 640 * 480 * 3 / 2 = 460800 bytes: a 307200-byte luminance plane followed by half as many
        // chroma bytes, all set to the neutral value 128.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // Only the luminance plane is drawn: 0 for a bar of the code, 255 for a gap.
                frame[y * 640 + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Runs the fragment's onPreviewFrame synchronously, so the scanner has already finished
        // when the next line checks it.
        shadowOf(KeptCamera.opened).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals("6935270642229", ((EditText) main.findViewById(R.id.editTextSearch)).getText().toString());
    }
}
