/*
 * Robolectric tests of taking, picking, removing and uploading goods photos, run against the live
 * server. setUp stores a login, writes a small JPEG named album.jpg, starts a new box in
 * TakephotobeginActivity and opens the PhotolistActivity it launches. photograph() walks the whole
 * chain from PhotolistActivity to PhotographActivity to the camera or album app and back, and
 * returns the result code that PhotolistActivity receives. uploadAndOpenPage() uploads, opens the
 * ObjectWebviewActivity that follows, and fetches the page it loads, so the tests can check what
 * the server stored. Further tests cover the continue prompt and the 24-photo cap, tile preview
 * and removal, a refused or unreachable upload, and the AR ruler.
 */
package com.peldevel.peldevel;

import static com.peldevel.peldevel.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldevel.peldevel.detail.ArRulerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
    PhotolistActivity photolist;
    /**
     * A 64x48 JPEG in the picture cache, used both as the camera's output and as the album pick.
     */
    File album;

    @Before
    public void setUp() throws Exception {
        reset();
        login("demo123");
        album = jpeg(new File(GlobalData.getPictureCacheDirectory(), "album.jpg"));
        TakephotobeginActivity begin = Robolectric.buildActivity(TakephotobeginActivity.class).setup().get();
        ((EditText) begin.findViewById(R.id.field)).setText("BOX" + System.nanoTime());
        begin.findViewById(R.id.confirm).performClick();
        photolist = Robolectric.buildActivity(PhotolistActivity.class, shadowOf(begin).getNextStartedActivity()).setup().get();
    }

    /** Taps the view, then shoots (the camera app writes the JPEG) or picks the album picture in PhotographActivity. */
    int photograph(View tapped, boolean shoot) throws Exception {
        tapped.performClick();
        Intent asked = shadowOf(photolist).getNextStartedActivityForResult().intent;
        PhotographActivity camera = Robolectric.buildActivity(PhotographActivity.class, asked).setup().get();
        camera.findViewById(shoot ? R.id.takepicture : R.id.album).performClick();
        // PhotographActivity in turn starts the camera or album app for a result.
        Intent app = shadowOf(camera).getNextStartedActivityForResult().intent;
        if (shoot) {
            // Shooting is imitated by writing the JPEG to the EXTRA_OUTPUT uri, as a camera app
            // does, and then answering RESULT_OK with no data.
            try (OutputStream out = camera.getContentResolver().openOutputStream((Uri) app.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                out.write(Files.readAllBytes(album.toPath()));
            }
            shadowOf(camera).receiveResult(app, Activity.RESULT_OK, null);
        } else {
            shadowOf(camera).receiveResult(app, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        }
        assertTrue(camera.isFinishing());
        // PhotographActivity's result code is forwarded with null data; returning it lets the
        // tests pin the code that each path produces.
        shadowOf(photolist).receiveResult(asked, shadowOf(camera).getResultCode(), null);
        return shadowOf(camera).getResultCode();
    }

    View addTile() {
        RecyclerView grid = photolist.findViewById(R.id.recyclerview);
        // A fixed measure and layout makes the RecyclerView create its children; the last child is
        // the tile that adds a photo.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        return grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.imageViewBig);
    }

    String latestDialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Uploads once the screens started so far are put aside. */
    void upload() {
        // Empties the queue of started activities, so the only one left to find afterwards is the
        // page opened by the upload.
        while (shadowOf(photolist).getNextStartedActivity() != null) {
            // put aside
        }
        photolist.findViewById(R.id.upload).performClick();
    }

    /** Uploads, and answers the page that ObjectWebviewActivity then shows. */
    String uploadAndOpenPage() throws Exception {
        upload();
        // The upload runs off the main thread, so the test polls until an activity has been
        // started.
        waitUntil(() -> shadowOf(photolist).peekNextStartedActivity() != null);
        Intent web = shadowOf(photolist).getNextStartedActivity();
        WebView page = (WebView) ((ViewGroup) Robolectric.buildActivity(ObjectWebviewActivity.class, web).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page address is built from SERVER and the goodsid extra that the upload hands to the
        // web view.
        assertEquals(SERVER + "/andobj.php?oid=" + web.getStringExtra("goodsid"), url);
        return fetch(url);
    }

    @Test
    public void shotAlbumPickAndExtraPhotosAreUploaded() throws Exception {
        // Each call pins the code for its path: a shot into the grid gives 10002, an album pick
        // into the grid 10001, a shot for imageother1 20001, and an album pick for imageother3
        // 30003.
        assertEquals(10002, photograph(addTile(), true));
        assertEquals("连续拍照已经超过1张,还要继续吗？", latestDialog());
        assertEquals(10001, photograph(addTile(), false));
        assertEquals("连续读相册已经超过1张,还要继续吗？", latestDialog());
        assertEquals(20001, photograph(photolist.findViewById(R.id.imageother1), true));
        assertEquals(30003, photograph(photolist.findViewById(R.id.imageother3), false));
        // Three items: the two grid photos plus the tile that adds one.
        assertEquals(3, ((RecyclerView) photolist.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        String page = uploadAndOpenPage();
        for (String part : new String[]{"file1", "file2", "otherfile1", "otherfile3", "尺寸：0.00米", "产地：浙江义乌"}) {
            assertTrue(part + " in " + page, page.contains(part));
        }
        // imageother2 was never filled, so otherfile2 must not be in the page.
        assertFalse(page.contains("otherfile2"));
    }

    @Test
    public void continuePromptAndThe24PhotoCap() throws Exception {
        GlobalData.setPicturePath(album.getPath());
        // Feeds 23 shot results straight to onActivityResult, with the picture path already set;
        // the prompt text carries the running count, 23.
        for (int i = 1; i < 24; i++) {
            photolist.onActivityResult(3, 10002, null);
        }
        assertEquals("连续拍照已经超过23张,还要继续吗？", latestDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's action is posted, so the main looper must be idled before
        // PhotographActivity shows as started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PhotographActivity.class.getName(), shadowOf(photolist).getNextStartedActivityForResult().intent.getComponent().getClassName());

        photolist.onActivityResult(3, 10002, null);
        // The 24th photo reaches the cap, and the dialog says so instead of asking to continue.
        assertEquals("已经拍满最大图片数量24张。", latestDialog());
    }

    @Test
    public void aTileIsPreviewedAndItsCrossRemovesThePhoto() throws Exception {
        File second = jpeg(new File(GlobalData.getPictureCacheDirectory(), "second.jpg"));
        for (File photo : new File[]{album, second}) {
            GlobalData.setPicturePath(photo.getPath());
            photolist.onActivityResult(3, 10002, null);
        }
        addTile();
        RecyclerView grid = photolist.findViewById(R.id.recyclerview);
        // Tiles follow the order photos were added, so child 1 is second.jpg, and tapping its big
        // image opens the preview under that file name.
        grid.getChildAt(1).findViewById(R.id.imageViewBig).performClick();
        Intent preview = shadowOf(photolist).getNextStartedActivityForResult().intent;
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(second.getPath(), preview.getStringExtra("filename"));
        ImageView shown = (ImageView) ((ViewGroup) Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        // 64 is the width that jpeg() gives every test image.
        assertEquals(64, shown.getDrawable().getIntrinsicWidth());

        // Tapping child 0's small view removes album.jpg; after the next layout, 2 items remain:
        // the photo left and the add tile, and only the photo tile shows its cross.
        grid.getChildAt(0).findViewById(R.id.imageViewSmall).performClick();
        addTile();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewSmall).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageViewSmall).getVisibility());
    }

    @Test
    public void refusedUploadShowsTheServersText() throws Exception {
        // Overwrites setUp's good login with a wrong password, so the server refuses the upload.
        login("wrong");
        photograph(addTile(), true);
        upload();
        waitUntil(() -> latestDialog().contains("登录验证失败"));
        assertNull(shadowOf(photolist).getNextStartedActivity());
    }

    @Test
    public void unreachableServerEndsTheWaitWithAnError() throws Exception {
        photograph(addTile(), true);
        // Port 1 is set only after the photo is taken, so only the upload meets the unreachable
        // server.
        GlobalData.setWebSiteUrl("http://127.0.0.1:1");
        upload();
        // The waiting dialog is taken before the error dialog replaces it as the latest one.
        AlertDialog waiting = ShadowAlertDialog.getLatestAlertDialog();
        waitUntil(() -> "请求出错！".equals(latestDialog()));
        assertFalse(waiting.isShowing());
    }

    @Test
    public void anAlbumPickWithoutAFileLeavesARemovableTile() throws Exception {
        // A content uri with no file behind it still leaves a tile that the user can remove.
        photolist.onActivityResult(PhotolistActivity.RC_CHOOSE_PHOTO, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        addTile();
        RecyclerView grid = photolist.findViewById(R.id.recyclerview);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewSmall).getVisibility());
    }

    @Test
    public void arRulerWithoutArcoreFinishesWithoutAResult() {
        // Robolectric offers no ARCore, so the ruler finishes at once with RESULT_CANCELED and a
        // toast.
        ArRulerActivity ruler = Robolectric.buildActivity(ArRulerActivity.class).setup().get();
        assertTrue(ruler.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ruler).getResultCode());
        assertEquals("此设备不支持AR测量", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void measurementIsShownAndUploaded() throws Exception {
        photolist.findViewById(R.id.imagesize).performClick();
        Intent asked = shadowOf(photolist).getNextStartedActivityForResult().intent;
        assertEquals(ArRulerActivity.class.getName(), asked.getComponent().getClassName());
        File contour = jpeg(new File(GlobalData.getPictureCacheDirectory(), "ar.jpg"));
        // Result code 9 carries the length 1.236 and a contour image; the page then shows it
        // rounded to two places, 1.24, where the first test saw 0.00 without a measurement.
        shadowOf(photolist).receiveResult(asked, 9, new Intent().putExtra("Maxlength", 1.236).putExtra("arsavefile", contour.getPath()));
        assertNotNull(photolist.findViewById(R.id.imagesize).getBackground());
        photograph(addTile(), true);

        String page = uploadAndOpenPage();
        assertTrue(page, page.contains("尺寸：1.24米") && page.contains("alt=\"arsavefile\""));
    }
}
