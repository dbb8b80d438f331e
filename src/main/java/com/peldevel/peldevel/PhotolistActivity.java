/*
 * Collects photos for one box (the goodsid extra) and uploads them with a size measurement as a
 * single multipart/form-data POST. A three-column grid shows imageUrls, which always ends with the
 * "hehe" entry that PassengerAdapter draws as an add tile. Camera, gallery and AR ruler screens
 * report back through onActivityResult, which fills imageUrls, the three extra-photo slots in
 * imageotherFilepath, goodslength and arsavefile. The upload button starts a worker thread running
 * toUploadFile, which reads those same fields, streams every file part and posts its dialogs and
 * navigation back with runOnUiThread. Photo paths from the capture screens arrive through
 * GlobalData's picture path, not through the result intent.
 */
package com.peldevel.peldevel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldevel.peldevel.detail.ArRulerActivity;
import com.peldevel.peldevel.ui.login.LoginActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PhotolistActivity extends AppCompatActivity {
    /**
     * File paths shown in the grid, with "hehe" kept as the last element, so the real photo count
     * is size() - 1. The adapter holds this same list object, so every change here needs a
     * matching notify call to keep the grid in step.
     */
    ArrayList<String> imageUrls;
    RecyclerView recyclerview;
    PassengerAdapter passengerAdapter;
    private File cache;
    private final int CAMERA_REQUEST = 1;
    Handler HandlerListen;

    TextView button_upload;
    private String goodsid;
    /**
     * Counts photos added by camera or gallery since the last successful upload. The camera branch
     * compares it with SaveImageMax (24), and only the upload success path sets it back to 0.
     * Deleting a tile leaves it unchanged.
     */
    private int indexSaveImage = 0 ;
    private int SaveImageMax = 24 ;
    /**
     * Length of the current run of consecutive additions, shown in the "continue?" dialog. Tapping
     * the add tile sets it back to 0 before opening the camera.
     */
    int TakepicNum = 0;

    //其他照片
    TextView imageother1,imageother2,imageother3;
    /**
     * Paths for the three extra photos. Index 0..2 matches imageother1..3, and "" marks an empty
     * slot that the upload loop skips.
     */
    String[] imageotherFilepath   = new String[3] ;

    //尺寸信息
    TextView imagesize;
    /**
     * Sent as the goodslength form field. It stays "0.00" until the AR ruler returns a
     * measurement.
     */
    String goodslength = "0.00";
    /**
     * Path of the image returned by the AR ruler. "" means no measurement was taken, and the
     * upload then sends no arsavefile part.
     */
    String arsavefile = "";

    /**
     * The waiting dialog opened by submitUploadFile. Every outcome path in toUploadFile dismisses
     * it on the UI thread.
     */
    AlertDialog UploadAlertDialog;

    String TAG = "upload";
    private final static String LINE_END = "\r\n";
    private final static String PREFIX = "--";
    /**
     * Generated once when the class loads, so every upload in the process uses the same boundary.
     * The Content-Type header and each part delimiter must use this same value, or the server
     * cannot split the parts.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString();
    /** 上传是服务器返回 code */
    public static final int UPLOAD_SUCCESS_CODE   = 1;
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;
    private final static String CHARSET = "utf-8";                      //设置编码
    private static int requestTime = 0;
    private final static String CONTENT_TYPE = "multipart/form-data";   //内容类型
    public static final int RC_CHOOSE_PHOTO = 2;
    protected static final int WHAT_TO_UPLOAD = 1;
    protected static final int WHAT_UPLOAD_DONE = 2;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 555;
    /**
     * Read and connect timeouts of 60000 ms, which is 60 seconds each.
     */
    private int readTimeOut = 60000;
    private int connectTimeout = 60000;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photolist);

       //判断是否登陆
       if (TextUtils.isEmpty(GlobalData.getrsaUserName())) {
            // Without a stored user name the login screen is opened and this one finishes.
            // finish() does not end onCreate, so the setup below still runs.
            Intent intent=new Intent(PhotolistActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        getSupportActionBar().hide();//隐藏title
        //改变状态栏的颜色
        StatusBarUtils.setWindowStatusBarColor(PhotolistActivity.this, R.color.maincolor);

        //获取当前箱子的id
        Bundle recData = getIntent().getExtras();
        // Callers must start this activity with a "goodsid" extra. It is passed on to the camera
        // screen and sent as an upload field.
        goodsid = recData.getString("goodsid");
        //如果没有相册，则新建
        String PictureCacheDirectory = GlobalData.getPictureCacheDirectory();
        cache = new File(PictureCacheDirectory);
        if (!cache.exists()) {
            // mkdirs also creates any missing parent directories. Its boolean result is not
            // checked.
            cache.mkdirs();
        }
        //绑定数据源
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));//Grid,方格
        imageUrls = new ArrayList<>();
        // The list has just been created, so this check always passes and the "hehe" entry becomes
        // item 0, the only add tile.
        if(imageUrls.size() == 0) {
            imageUrls.add("hehe");
        }
        // The adapter receives the same list reference, not a copy. Changes made in
        // onActivityResult become visible through the notify calls there.
        passengerAdapter = new PassengerAdapter(this, imageUrls);
        recyclerview.setAdapter(passengerAdapter);
        passengerAdapter.setOnItemClickLitener(new PassengerAdapter.OnItemClickLitener() {

            // The last position always holds "hehe", so tapping it opens the camera with request
            // code 3. Tapping any other position opens the preview for that path.
            @Override
            public void onBigClick(int position) {
                //是否点击的是最后一个
                if ( position == imageUrls.size()-1) {//相机
                    //调用程序自定义摄像头
                    Intent intent=new Intent(PhotolistActivity.this, PhotographActivity.class);
                    intent.putExtra("goodsid",goodsid);
                    // Main-photo captures pass an empty string here, while the extra-photo
                    // listeners pass an int from 1 to 3. The result code returned later decides
                    // which branch of onActivityResult handles the photo.
                    intent.putExtra("imageother","");
                    startActivityForResult(intent, 3);
                    // A tap on the add tile starts a new run, so the "continue?" count starts
                    // again from 1.
                    TakepicNum = 0;

                } else {//预览
                    Intent intent=new Intent(PhotolistActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("filename", imageUrls.get(position));
                    startActivityForResult(intent, 0);
                }
            }

            // The delete icon is hidden on the "hehe" tile, so this position is a real photo.
            // Because the tile is removed, the photo is not sent in the upload.
            @Override
            public void onSmallClick(int position) {
                imageUrls.remove(position);
                passengerAdapter.notifyItemRemoved(position);
            }
        });

        //上传按钮
        button_upload = findViewById(R.id.upload);
        button_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh request and starts another worker thread.
                submitUploadFile();
            }
        });
        //返回按钮
        TextView button_back = findViewById(R.id.back);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //其他照片
        for (int i = 0; i < 3; i++) {
            // Every slot starts as "" so the upload loop can tell an empty slot from a filled one
            // and never meets null.
            imageotherFilepath[i] = "";
        }
        imageother1 = findViewById(R.id.imageother1);
        imageother1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PhotolistActivity.this, PhotographActivity.class);
                intent.putExtra("goodsid",goodsid);
                // Slot number 1, 2 or 3. Result code 20001/30001 fills slot 1, 20002/30002 slot 2
                // and 20003/30003 slot 3.
                intent.putExtra("imageother",1);
                // The old path is cleared before the capture starts, so if no photo comes back,
                // the earlier photo is not uploaded for this slot.
                imageotherFilepath[0] = "" ;
                GlobalData.setPicturePath("");
                startActivityForResult(intent, 3);
            }
        });
        imageother2 = findViewById(R.id.imageother2);
        imageother2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PhotolistActivity.this, PhotographActivity.class);
                intent.putExtra("goodsid",goodsid);
                intent.putExtra("imageother",2);
                imageotherFilepath[1] = "" ;
                GlobalData.setPicturePath("");
                startActivityForResult(intent, 3);
            }
        });
        imageother3 = findViewById(R.id.imageother3);
        imageother3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PhotolistActivity.this, PhotographActivity.class);
                intent.putExtra("goodsid",goodsid);
                intent.putExtra("imageother",3);
                imageotherFilepath[2] = "" ;
                GlobalData.setPicturePath("");
                startActivityForResult(intent, 3);
            }
        });

        //尺寸
        imagesize = findViewById(R.id.imagesize);
        imagesize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PhotolistActivity.this, ArRulerActivity.class);
                // Request code 9. onActivityResult accepts the measurement only when the result
                // code is also 9.
                startActivityForResult(intent, 9);
            }
        });

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the storage request and 555 the camera request, both sent by
        // RequestReadWritePermission. Only the first grant result is checked, so for the storage
        // pair the WRITE answer alone decides which toast is shown.
        if(requestCode==1|| requestCode == MY_PERMISSIONS_REQUEST_CAMERA ) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(PhotolistActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PhotolistActivity.this, "权限申请失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Asks for storage and camera permissions on API 23 and above only. requestPermissions returns
     * at once, so callers carry on before the user answers. When both are missing, two separate
     * requests are sent one after the other.
     */
    void RequestReadWritePermission(){
        if (Build.VERSION.SDK_INT >= 23) {
            int writePermission = ContextCompat.checkSelfPermission(PhotolistActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(PhotolistActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if(writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED ){
                // 进入到这里代表没有权限.
                ActivityCompat.requestPermissions(PhotolistActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,}, 1);
            }

            // 检查该权限是否已经获取
            int cameraPermission = ContextCompat.checkSelfPermission(PhotolistActivity.this, Manifest.permission.CAMERA);
            // 权限是否已经 授权 GRANTED---授权  DENIED---拒绝
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去请求
                ActivityCompat.requestPermissions(PhotolistActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }
    /**
     * Results are matched first by request code and result code together (AR ruler, gallery), then
     * by result code alone. The camera codes are therefore accepted whatever request code started
     * the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
        if (requestCode == 9 && resultCode ==9) {//尺寸识别
            Double Maxlength=imageReturnIntent.getDoubleExtra("Maxlength",0.00);
            // Pattern "0.00" always keeps two decimals, for example 1.2 becomes "1.20" and 0.456
            // becomes "0.46". A missing extra gives 0.00.
            DecimalFormat df=new DecimalFormat("0.00");
            goodslength = df.format(Maxlength) ;
            // The AR screen must return an "arsavefile" extra. The path is kept for upload and
            // also drawn as the background of the size tile.
            arsavefile=imageReturnIntent.getStringExtra("arsavefile").toString();
            Drawable d= Drawable.createFromPath(arsavefile);
            imagesize.setBackground(d);
        } else if (requestCode == RC_CHOOSE_PHOTO && resultCode == Activity.RESULT_OK) {//从相册中选取照片
            // The picked content Uri is turned into a file path by PhotoCameraActivity's helper
            // and passed through GlobalData like camera results.
            String path=PhotoCameraActivity.getRealPathFromUri(this,imageReturnIntent.getData());
            GlobalData.setPicturePath(path);
            //把选好的照片放入进去
            imageUrls.remove(imageUrls.size() - 1);
            imageUrls.add(GlobalData.getPicturePath());
            passengerAdapter.notifyItemInserted(imageUrls.size() - 1);
            //替换掉已经添加的加号图标
            imageUrls.add("hehe");
            //判断照片是否达到最大数量
            indexSaveImage = indexSaveImage + 1 ;
            // This branch limits by the real list count, while the camera branch limits by
            // indexSaveImage. With 24 photos the size is 25, and 25 - 1 = 24 >= 24 shows the limit
            // dialog and returns. The 24th photo is still kept, and no "continue?" prompt appears.
            if ( (imageUrls.size() -1 ) >= SaveImageMax ) {//当imageUrls.size()中多了一个加号图标的缘故，所以这里减掉1
                String message_TakePic = "已经拍满最大图片数量" + String.valueOf(imageUrls.size() -1) + "张。";
                AlertDialog dialog = new AlertDialog.Builder(PhotolistActivity.this)
                        .setMessage(message_TakePic)
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();
                dialog.show();
                return ;
            }
            //连续添加时询问是否继续
            TakepicNum = TakepicNum + 1 ;
            String message_TakePic = "连续读相册已经超过" + String.valueOf(TakepicNum) + "张,还要继续吗？";
            AlertDialog dialog = new AlertDialog.Builder(PhotolistActivity.this)
                    .setMessage(message_TakePic)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RequestReadWritePermission();
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, RC_CHOOSE_PHOTO);
                        }
                    })
                    .setNegativeButton("停止", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
            dialog.show();
        } else if (resultCode == 10001 || resultCode == 1002 || resultCode == 10002) {//从相机中拍摄照片（主箱子照片）
                    //把刚拍好的照片放入进去
                    imageUrls.remove(imageUrls.size() - 1);
                    // The path is read from GlobalData, not from the returned intent. The list
                    // update follows the same remove, add, notify, re-add order as the gallery
                    // branch.
                    imageUrls.add(GlobalData.getPicturePath());
                    passengerAdapter.notifyItemInserted(imageUrls.size() - 1);
                    //替换掉已经添加的加号图标
                    imageUrls.add("hehe");
                    //判断照片是否达到最大数量
                    indexSaveImage = indexSaveImage + 1 ;
                    // Because the counter also includes gallery additions and ignores deletions,
                    // this limit can be reached with fewer than 24 tiles in the grid.
                    if ( indexSaveImage >= SaveImageMax ) {
                        String message_TakePic = "已经拍满最大图片数量" + String.valueOf(SaveImageMax) + "张。";
                        AlertDialog dialog = new AlertDialog.Builder(PhotolistActivity.this)
                                .setMessage(message_TakePic)
                                .setIcon(R.mipmap.ic_launcher)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create();
                        dialog.show();
                        return ;
                    }
                    //连续添加时询问是否继续
                    if(resultCode ==1002 || resultCode == 10002){//连续拍照
                        TakepicNum = TakepicNum + 1 ;
                        String message_TakePic = "连续拍照已经超过" + String.valueOf(TakepicNum) + "张,还要继续吗？";
                        AlertDialog dialog = new AlertDialog.Builder(PhotolistActivity.this)
                                .setMessage(message_TakePic)
                                .setIcon(R.mipmap.ic_launcher)
                                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        RequestReadWritePermission();
                                        Intent intent=new Intent(PhotolistActivity.this, PhotographActivity.class);
                                        intent.putExtra("goodsid",goodsid);
                                        intent.putExtra("imageother","");
                                        startActivityForResult(intent, 3);
                                    }
                                })
                                .setNegativeButton("停止", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create();
                        dialog.show();
                    }else if(resultCode == 10001){//连续读相册
                        TakepicNum = TakepicNum + 1 ;
                        String message_TakePic = "连续读相册已经超过" + String.valueOf(TakepicNum) + "张,还要继续吗？";
                        AlertDialog dialog = new AlertDialog.Builder(PhotolistActivity.this)
                                .setMessage(message_TakePic)
                                .setIcon(R.mipmap.ic_launcher)
                                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        RequestReadWritePermission();
                                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                        startActivityForResult(intent, RC_CHOOSE_PHOTO);
                                    }
                                })
                                .setNegativeButton("停止", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create();
                        dialog.show();
                    }
        }else if (resultCode == 20001 || resultCode == 20002 || resultCode == 20003 || resultCode == 30001 || resultCode == 30002 || resultCode == 30003) {//摄像头拍摄其他照片
            // Each slot accepts two result codes. Drawable.createFromPath returns null for a file
            // it cannot decode, and setBackground(null) then removes the background, but the path
            // is still stored.
            if (resultCode == 20001 || resultCode == 30001) {
                Drawable d= Drawable.createFromPath(GlobalData.getPicturePath());
                imageother1.setBackground(d);
                imageotherFilepath[0] = GlobalData.getPicturePath() ;
            } else if (resultCode == 20002 || resultCode == 30002) {
                Drawable d= Drawable.createFromPath(GlobalData.getPicturePath());
                imageother2.setBackground(d);
                imageotherFilepath[1] = GlobalData.getPicturePath() ;
            } else if (resultCode == 20003 || resultCode == 30003) {
                Drawable d= Drawable.createFromPath(GlobalData.getPicturePath());
                imageother3.setBackground(d);
                imageotherFilepath[2] = GlobalData.getPicturePath() ;
            }
        }
    }//函数结束

    /**
     * Runs on the UI thread. It builds the text fields, starts toUploadFile on a new thread and
     * shows the waiting dialog that the worker later dismisses.
     */
    private void submitUploadFile() {

        /**
         * 先验证是否有存储和摄像头权限
         */
        RequestReadWritePermission();

        // The endpoint is the PHP script path appended to GlobalData's site URL.
        final String RequestURL = GlobalData.getWebSiteUrl() + "/appservice_cn2/upload_local.php";
        try {
            Map<String , String> params = new HashMap<String, String>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
            Date    curDate    =   new Date(System.currentTimeMillis());
            String  str       =   format.format(curDate);
            // These entries become text parts sent before any file part. The user name and
            // password from GlobalData go with every upload.
            params.put("act", "doAdd");
            params.put("goodsid", goodsid); // 上传图片时传给服务器
            params.put("goodslength", goodslength); // 上传图片时传给服务器
            params.put("flag_publish", "1");
            params.put("rsausername", GlobalData.getrsaUserName());
            params.put("rsapass", GlobalData.getrsaUserPass());

            button_upload.setEnabled(false);

            new Thread() {
                public void run() {
                    toUploadFile(RequestURL, params);
                };
            }.start();

            button_upload.setEnabled(true);

            // Stored in UploadAlertDialog so the worker thread can dismiss it. Its button only
            // closes the dialog and does not stop the upload.
            AlertDialog dialog = new AlertDialog.Builder(PhotolistActivity.this)
                    .setMessage("请耐心等待上传结果..........")
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton("上传结束关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
            UploadAlertDialog = dialog;
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs on the worker thread. It writes text fields, then the main photos as file1..fileN, the
     * extra photos as otherfile1..3 and the AR image as arsavefile, then the closing boundary, and
     * finally reads the reply. Changes to dialogs and navigation go through runOnUiThread.
     */
    private void toUploadFile(final String RequestURL, Map<String, String> params) {
        requestTime = 0;
        // This local shadows the static requestTime and holds the start time in milliseconds.
        // The end of the upload stores the elapsed whole seconds in the static field, so 12500 ms
        // becomes 12.
        long requestTime = System.currentTimeMillis();
        long responseTime = 0;

        String state = "0";

        try {
            URL url = new URL(RequestURL);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setReadTimeout(readTimeOut);
            conn.setConnectTimeout(connectTimeout);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            // The boundary declared here must match the one written before each part below.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            //首先组拼文本类型的参数
            StringBuffer sb = null;
            // No fixed-length or chunked streaming mode is set, so HttpURLConnection buffers the
            // whole body, photos included, in memory before sending it.
            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            if (params != null && params.size() > 0) {
                // Each field is written as "--boundary", a CRLF, a Content-Disposition line, a
                // blank line, then the value and a CRLF. HashMap iteration order is not fixed, so
                // the field order can vary.
                Iterator<String> it = params.keySet().iterator();
                while (it.hasNext()) {
                    sb = new StringBuffer();
                    String key = it.next();
                    String value = params.get(key);
                    sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(LINE_END).append(LINE_END);
                    sb.append(value).append(LINE_END);
                    // 密码不写入日志
                    Log.i(TAG,key + "=" + ("rsapass".equals(key) ? "***" : sb) +"##");
                    // getBytes() with no argument uses the platform default charset, which is
                    // UTF-8 on Android.
                    outStream.write(sb.toString().getBytes());
                }
            }
            /** 文件上传 */
            File file = null;
            int j= 1;
            // Stops before the last entry so "hehe" is never sent. Missing files are skipped
            // without using up a number, so names stay consecutive: ["a","gone","c","hehe"] sends
            // file1=a and file2=c.
            for (int i = 0; i < (imageUrls.size() -1); i++) {
                sb = new StringBuffer();
                file = new File(imageUrls.get(i));
                if (!file.exists()) {
                    continue;
                }
                sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                //name是post中传参的键 filename是文件的名称
                sb.append( "Content-Disposition:form-data; name=\"file"+ String.valueOf(j) +"\"; filename=\"" + file.getName() + "\"" + LINE_END) ;
                j = j+1;
                sb.append("Content-Type:image/pjpeg" + LINE_END);
                sb.append(LINE_END);
                outStream.write(sb.toString().getBytes());
                // Copies the file in 1 KB chunks, then writes a CRLF to end the part before the
                // next boundary.
                InputStream is = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int length = -1;
                while ((length = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, length);
                }
                is.close();
                outStream.write(LINE_END.getBytes());
            }

            /** 其他文件上传 */
            for (int i = 0; i < 3; i++) {
                sb = new StringBuffer();
                // Empty or missing slots are skipped. The part name uses the slot number, not a
                // running count, so if only the third slot is filled the server receives
                // otherfile3.
                if (imageotherFilepath[i] == "") {
                    continue;
                }
                file = new File(imageotherFilepath[i]);
                if (!file.exists()) {
                    continue;
                }
                sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                //name是post中传参的键 filename是文件的名称
                sb.append( "Content-Disposition:form-data; name=\"otherfile"+  String.valueOf(i+1)  +"\"; filename=\"" + file.getName() + "\"" + LINE_END) ;
                sb.append("Content-Type:image/pjpeg" + LINE_END);
                sb.append(LINE_END);
                outStream.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int length = -1;
                while ((length = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, length);
                }
                is.close();
                outStream.write(LINE_END.getBytes());
            }

            /** 尺寸轮廓上传 */
            sb = new StringBuffer();
            // The AR part is sent only when a measurement path was returned and the file still
            // exists.
            if (arsavefile != "") {
                file = new File(arsavefile);
                if (file.exists()) {
                    sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    //name是post中传参的键 filename是文件的名称
                    sb.append("Content-Disposition:form-data; name=\"" + "arsavefile" + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                    sb.append("Content-Type:image/pjpeg" + LINE_END);
                    sb.append(LINE_END);
                    outStream.write(sb.toString().getBytes());
                    InputStream is = new FileInputStream(file);
                    byte[] buffer = new byte[1024];
                    int length = -1;
                    while ((length = is.read(buffer)) != -1) {
                        outStream.write(buffer, 0, length);
                    }
                    is.close();
                    outStream.write(LINE_END.getBytes());
                }
            }

            //请求结束标志
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            outStream.write(end_data);
            outStream.flush();

            // getResponseCode sends the buffered body and blocks until the status line arrives, so
            // the elapsed time covers the whole transfer.
            int res = conn.getResponseCode();
            responseTime = System.currentTimeMillis();
            this.requestTime = (int) ((responseTime - requestTime) / 1000);
            Log.e(TAG, "response code:" + res);
            InputStream input = null;
            StringBuffer responsesb = new StringBuffer();
            // The body is read only for status 200. Lines are decoded as UTF-8 and joined with
            // "\n".
            if (res == 200) {
                Log.e(TAG, "request success");
                input = conn.getInputStream();
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new InputStreamReader(input, "utf-8"));
                    String line;
                    while ((line = br.readLine()) != null) {
                        responsesb.append(line+"\n");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Success is detected by the substring "success" anywhere in the body, and the
                // body is then parsed as JSON. A parse failure throws into the outer catch, which
                // shows the generic error dialog.
                if (responsesb.toString().contains("success")) {
                        //保存服务器返回的对象id

                        String GoodsSt = responsesb.toString();
                        JSONObject jsonObject = new JSONObject(GoodsSt);
                        String oid = "";
                        oid = jsonObject.optString("oid");
                        // The oid is handed to the UI thread through GlobalData and read back
                        // there with getObjID.
                        GlobalData.SaveObjID(oid);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String oid = "0";
                                oid = String.valueOf(GlobalData.getObjID());

                                UploadAlertDialog.dismiss();
                                // Only the photo counter is reset. imageUrls and the extra slots
                                // keep their contents after a successful upload.
                                indexSaveImage = 0 ;

                                //跳转到Webview界面
                                Intent intent = new Intent(PhotolistActivity.this, ObjectWebviewActivity.class);
                                // The server's object id is sent as "goodsid" together with
                                // createnew=1.
                                intent.putExtra("goodsid", oid);
                                intent.putExtra("createnew", 1);
                                startActivityForResult(intent, 0);

                            }
                        });

                    button_upload.setEnabled(true);

                } else {//出错
                        // A 200 reply without "success" is shown to the user as raw text.
                        final String state_copy = responsesb.toString();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                UploadAlertDialog.dismiss();
                                AlertDialog dialog = new AlertDialog.Builder(PhotolistActivity.this)
                                        .setMessage(state_copy)
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .create();
                                dialog.show();
                            }
                        });
                    }

            } else {
                    // Any status other than 200 shows a fixed error message, and the body is not
                    // read.
                    Log.e(TAG, "request error");
                    state = "请求出错！";
                    final String state_copy = state;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            UploadAlertDialog.dismiss();
                            AlertDialog dialog = new AlertDialog.Builder(PhotolistActivity.this)
                                    .setMessage(state_copy)
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create();
                            dialog.show();
                        }
                    });

                }
        } catch (Exception e) {
                e.printStackTrace();
                // 超时、连不上或应答不是JSON：结束等待，告诉用户
                runOnUiThread(new Runnable() {
                    public void run() {
                        UploadAlertDialog.dismiss();
                        new AlertDialog.Builder(PhotolistActivity.this)
                                .setMessage("请求出错！")
                                .setIcon(R.mipmap.ic_launcher)
                                .setPositiveButton("确定", null)
                                .create()
                                .show();
                    }
                });
            }
            button_upload.setEnabled(true);

    }

    /**
     * Draws each list entry as a tile. The "hehe" entry gets the add icon and no delete icon,
     * while other entries are decoded at reduced size from their file path. Taps are passed to the
     * OnItemClickLitener, which must be set before the first tap.
     */
    public static class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.ViewHolder> {
        private View view;
        private ViewHolder viewHolder;
        private Context mContext;
        private ArrayList<String> imageUrls;
        private OnItemClickLitener listener;

        public PassengerAdapter(Context context, ArrayList<String> imgs) {
            mContext = context;
            imageUrls = imgs;
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // With a null parent, the layout_width and layout_height of the layout's root are not
            // applied to the inflated tile.
            view = LayoutInflater.from(mContext).inflate(R.layout.lay_passager, null);
            viewHolder = new ViewHolder(view);
            return viewHolder;
        }



        /**
         * Decodes in two passes. The first reads only the size, then inSampleSize is set to the
         * height divided by 320, cut to an int and at least 1. Example: a 4000 px tall image gives
         * 12.5, then 12, which the decoder rounds down to 8, so the result is 500 px tall. A 200
         * px image gives 0.625, then 1.
         */
        public static final Bitmap lessenUriImage(String filename) {
            BitmapFactory.Options opts=new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            Bitmap bitmap = null;
            BitmapFactory.decodeFile(filename, opts);
            // 接下来的操作就是颗粒化图片防止OOM的产生
            opts.inJustDecodeBounds = false;

            float desHeight = 320f; //图片显示的高度
            double sampleSize = opts.outHeight/desHeight;
            opts.inSampleSize = (int)sampleSize>0 ? (int)sampleSize : 1; //(int)sampleSize表示将图片的长和宽压缩几倍（2表示变成原来的1/2，4变成原来的1/4）

            bitmap = BitmapFactory.decodeFile(filename, opts); //通过获取到的filename源路名，把图片读到内存中
            if (bitmap == null) {//文件不在或读不出：空的方格
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            System.out.println(width + " " + height);
            return bitmap;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            if (imageUrls.get(position).equals("hehe")) {
                holder.imageViewBig.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.imageViewBig.setImageResource(R.mipmap.addpicture);
                holder.imageViewSmall.setVisibility(View.GONE);

            } else {
                holder.imageViewSmall.setVisibility(View.VISIBLE);
                if (imageUrls.get(position).contains("storage") ) {
                    Bitmap bitmap = lessenUriImage(imageUrls.get(position)) ;
                    holder.imageViewBig.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.imageViewBig.setImageBitmap(bitmap);
                } else {
                    Bitmap bitmap = lessenUriImage(imageUrls.get(position)) ;
                    holder.imageViewBig.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.imageViewBig.setImageBitmap(bitmap);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the "hehe" tile.
            return imageUrls.size();
        }

        public void setOnItemClickLitener(OnItemClickLitener listener) {
            this.listener = listener;
        }

        /**
         * Both click listeners are set once per holder. The position is read when the click
         * happens, so a recycled holder reports the item it currently shows.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewBig;
            ImageView imageViewSmall;

            public ViewHolder(View itemView) {
                super(itemView);
                imageViewBig = itemView.findViewById(R.id.imageViewBig);
                imageViewSmall = itemView.findViewById(R.id.imageViewSmall);

                imageViewBig.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null listener here would throw, so setOnItemClickLitener must be
                        // called before the grid is shown.
                        listener.onBigClick(getPosition());
                    }
                });

                imageViewSmall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSmallClick(getPosition());
                    }
                });
            }
        }

        /**
         * onBigClick is called for a tap on the main image and onSmallClick for a tap on the
         * delete icon. Both receive the adapter position.
         */
        public interface OnItemClickLitener {
            void onBigClick(int position);
            void onSmallClick(int position);
        }
    }
}
