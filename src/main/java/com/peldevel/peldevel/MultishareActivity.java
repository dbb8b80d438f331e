/*
 * Shows a share sheet for one product and sends it to WeChat Moments, a WeChat chat or QQ through
 * the Umeng share SDK, or copies its link to the clipboard. onCreate reads the product id, image
 * URL, title and description from the launching intent into fields, then wires one click handler
 * per option. Each SDK share runs on a worker thread that downloads the product image and shrinks
 * it into a thumbnail. Before sharing, it stores the share kind and product id in GlobalData. When
 * the SDK reports success, the result listener reads those values back and posts them to the
 * server via addshareByPost2.
 */
package com.peldevel.peldevel;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.peldevel.peldevel.ui.login.LoginActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class MultishareActivity extends AppCompatActivity {
    /**
     * Read from the app properties in onCreate; no other shown code reads it.
     */
    String qqAppId;
    private SHARE_MEDIA shareMedia;
    /**
     * Filled from intent extras in onCreate; the share threads and clipboard handlers read them
     * after that.
     */
    String goodsid,imageUrl,goodstitle,description;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multishare);

        // With no stored user name, the login screen is opened. finish() only schedules the close,
        // so the setup below still runs in this call.
        if (TextUtils.isEmpty(GlobalData.getrsaUserName())) {
            Intent startsignin = new Intent(this, LoginActivity.class);
            startActivity(startsignin);
            finish();
        }

        // PropertyConfig supplies the app's key/value configuration; the two ids are pulled out by
        // property name.
        Properties apppro = PropertyConfig.getProperties(getApplicationContext());
        String wechatAppid = apppro.getProperty("wechatAppid");
        qqAppId = apppro.getProperty("qqAppId");

        // SDK setup failures are only printed, so the screen still opens and a later share attempt
        // fails inside the SDK instead.
        try {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
            PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
            PlatformConfig.setWXFileProvider("com.tencent.sample2.fileprovider");//注意修改此处

            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            PlatformConfig.setQQFileProvider("androidx.core.content.FileProvider");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The extra keys must match the ones the launching code used; an absent key leaves the
        // matching field null.
        Bundle bundle = this.getIntent().getExtras();
        goodsid = bundle.getString("goodsid");
        imageUrl = bundle.getString("imageUrl");
        goodstitle = bundle.getString("goodstitle");
        description = bundle.getString("description");


        // Shares to WeChat Moments. The work runs off the main thread because it opens a network
        // stream to download the image.
        TextView sharetofriend = this.findViewById(R.id.sharetofriend);sharetofriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Scans installed packages for the WeChat client; without it the user gets
                        // a dialog instead of a share attempt.
                        if(isWXAppInstalled())
                        {
                            try {
                                //web image...title..desction..action

                                UMWeb web = new UMWeb(GlobalData.getWebSiteUrl()+"/andobj.php?oid="+goodsid);

                                web.setTitle(goodstitle);//标题

                                web.setDescription(description);//描述
                                // Downloads and decodes the product image synchronously; a null or
                                // malformed imageUrl throws here and lands in the catch below.
                                URL picurl =new URL(imageUrl);
                                Bitmap img_temp =BitmapFactory.decodeStream(picurl.openStream());
                                // Scales to a fixed square, ignoring aspect ratio. For example, a
                                // 640x480 photo becomes 32x32.
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(img_temp, THUMB_SIZE, THUMB_SIZE, true);
                                // The full-size decode is released once the thumbnail exists,
                                // since only the thumbnail is passed on.
                                img_temp.recycle();
                                // Passing true makes bmpToByteArray recycle the thumbnail after
                                // encoding it, so thumbBmp must not be used after this line.
                                UMImage locallistimage = new UMImage(MultishareActivity.this, bmpToByteArray(thumbBmp,true));

                                web.setThumb(locallistimage);

                                // Kind "1" marks a Moments share. Kind and object id go into
                                // GlobalData before share() because shareListener has no access to
                                // this activity's goodsid field.
                                GlobalData.setShareKind("1");
                                GlobalData.SaveObjID(goodsid);
                                new ShareAction(MultishareActivity.this)
                                        .withText("互立拍")
                                        .withMedia(web)
                                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mPlatform)
                                        .setCallback(shareListener).share();

                            }catch (Exception e) {
                                // Any failure in download, decode or share is only printed; the
                                // user sees nothing.
                                e.printStackTrace();
                            }

                        }
                        else
                        {
                            // Gives this worker thread a Looper so the dialog can be built here.
                            // loop() then blocks the thread, processing its messages instead of
                            // letting run() return.
                            Looper.prepare();
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(MultishareActivity.this);
                            builder1.setMessage("您还没有安装微信客户端");
                            builder1.setIcon(R.mipmap.ic_launcher);
                            builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                }
                            });
                            AlertDialog dialog1 = builder1.create();
                            dialog1.show();
                            Looper.loop();
                        }
                    }

                }).start();
            }
        });

        // Same flow as the Moments handler, but it targets a WeChat chat and records share kind
        // "2".
        TextView sharetoweixin = this.findViewById(R.id.sharetoweixin);sharetoweixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(isWXAppInstalled())
                        {
                            try {
                                //web image...title..desction..action

                                UMWeb web = new UMWeb(GlobalData.getWebSiteUrl()+"/andobj.php?oid="+goodsid);
                                web.setTitle(goodstitle);//标题
                                web.setDescription(description);//描述
                                URL picurl =new URL(imageUrl);
                                Bitmap img_temp =BitmapFactory.decodeStream(picurl.openStream());
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(img_temp, THUMB_SIZE, THUMB_SIZE, true);

                                img_temp.recycle();
                                UMImage locallistimage = new UMImage(MultishareActivity.this, bmpToByteArray(thumbBmp,true));
                                web.setThumb(locallistimage);

                                // Kind "2" is what shareListener later reports to the server for a
                                // chat share.
                                GlobalData.setShareKind("2");
                                GlobalData.SaveObjID(goodsid);
                                new ShareAction(MultishareActivity.this)
                                        .withText("互立拍")
                                        .withMedia(web)
                                        .setPlatform(SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform)
                                        .setCallback(shareListener).share();
                            }catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        else
                        {
                            Looper.prepare();
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(MultishareActivity.this);
                            builder1.setMessage("您还没有安装微信客户端");
                            builder1.setIcon(R.mipmap.ic_launcher);
                            builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                }
                            });
                            AlertDialog dialog1 = builder1.create();
                            dialog1.show();
                            Looper.loop();
                        }
                    }

                }).start();

            }
        });

        // QQ share with the same thumbnail flow and kind "3". This path calls no install check
        // before sharing.
        TextView sharetoqq = this.findViewById(R.id.sharetoqq);sharetoqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UMWeb web = new UMWeb(GlobalData.getWebSiteUrl()+"/andobj.php?oid="+goodsid);
                            web.setTitle(goodstitle);//标题
                            web.setDescription(description);//描述
                            URL picurl =new URL(imageUrl);
                            Bitmap img_temp =BitmapFactory.decodeStream(picurl.openStream());
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(img_temp, THUMB_SIZE, THUMB_SIZE, true);
                            img_temp.recycle();
                            UMImage locallistimage = new UMImage(MultishareActivity.this, bmpToByteArray(thumbBmp,true));

                            web.setThumb(locallistimage);


                            // Kind "3" identifies a QQ share when the result callback posts it.
                            GlobalData.setShareKind("3");
                            GlobalData.SaveObjID(goodsid);

                            new ShareAction(MultishareActivity.this)
                                    .withText("互立拍")
                                    .withMedia(web)
                                    .setPlatform(SHARE_MEDIA.QQ.toSnsPlatform().mPlatform)
                                    .setCallback(shareListener).share();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                }).start();


            }
        });

        // Copies the product page link (obj.php, not the andobj.php page that the SDK shares link
        // to) and confirms with a dialog. It behaves the same as copylink below.
        TextView sharetoemail = this.findViewById(R.id.sharetoemail);sharetoemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData mClipData = ClipData.newRawUri("Label", Uri.parse(GlobalData.getWebSiteUrl()+"/obj.php?oid="+goodsid));
                // Replaces whatever was on the system clipboard with this URI clip.
                cm.setPrimaryClip(mClipData);

                AlertDialog.Builder builder1 = new AlertDialog.Builder(MultishareActivity.this);
                builder1.setMessage("产品链接复制成功");
                builder1.setIcon(R.mipmap.ic_launcher);
                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                    }
                });
                AlertDialog dialog1 = builder1.create();
                dialog1.show();


            }
        });

        // Puts the same obj.php product link on the clipboard and shows the same confirmation.
        TextView copylink = this.findViewById(R.id.copylink);copylink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
// 将文本内容放到系统剪贴板里。
                ClipData mClipData = ClipData.newRawUri("Label", Uri.parse(GlobalData.getWebSiteUrl()+"/obj.php?oid="+goodsid));
                cm.setPrimaryClip(mClipData);

                AlertDialog.Builder builder1 = new AlertDialog.Builder(MultishareActivity.this);
                builder1.setMessage("产品链接复制成功");
                builder1.setIcon(R.mipmap.ic_launcher);
                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                    }
                });
                AlertDialog dialog1 = builder1.create();
                dialog1.show();


            }
        });

        // Closes the sheet without sharing.
        TextView cancel = this.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultishareActivity.this.finish();
            }
        });



    }
    /**
     * Thumbnail edge length in pixels, used for both width and height.
     */
    private static final int THUMB_SIZE = 32;

    /**
     * Linear scan of every installed package for the WeChat package name. It returns false when
     * none matches or the list is null.
     */
    public boolean isWXAppInstalled() {
        final PackageManager pm = getPackageManager();
        List<PackageInfo> infoList = pm.getInstalledPackages(0);
        if (infoList != null) {
            for (int i = 0; i < infoList.size(); i++) {
                String pn = infoList.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return  false;

    }

    /**
     * Same scan as isWXAppInstalled, looking for the QQ client package instead.
     */
    public boolean isQQInstall() {
        final PackageManager pm = getPackageManager();
        List<PackageInfo> infoList = pm.getInstalledPackages(0);
        if (infoList != null) {
            for (int i = 0; i < infoList.size(); i++) {
                String pn = infoList.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return  false;

    }

    /**
     * Builds an ACTION_SEND intent and lets the user pick the app through a chooser. Each argument
     * that is null is simply left out of the intent.
     */
    private static void sendEmail(Context act, String[] tos, String subject, String content, String pathToAttachedFile) {
        Intent email = new Intent(Intent.ACTION_SEND);
        if (tos != null) {
            email.putExtra(Intent.EXTRA_EMAIL, tos);
        }

        if (subject != null) {
            email.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        if (content != null) {
            email.putExtra(Intent.EXTRA_TEXT, content);
        }

        if (pathToAttachedFile != null) {
            email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathToAttachedFile)));
            email.setType("image/png");
        }

        Intent e = Intent.createChooser(email, "请选择发送软件");
        act.startActivity(e);
    }

    /**
     * Encodes a bitmap as JPEG into memory. Compression happens before the optional recycle,
     * because a recycled bitmap can no longer be compressed.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // Quality 100 favours fidelity over size; at the 32x32 thumbnail size used here the output
        // stays small.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect on the bytes already copied into
            // result.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * QQ SDK callback adapter. It turns each callback into a Handler message so the toasts and
     * share reporting run on the handler's thread.
     */
    public class BaseUIListener implements IUiListener {
        private static final int ON_CANCEL = 2;
        private static final int ON_COMPLETE = 0;
        private static final int ON_ERROR = 1;

        private Context mContext;
        /**
         * Once cancel() sets this, all later callbacks are dropped before any message is sent.
         */
        private boolean mIsCanceled;
        /**
         * Stored by the second constructor; no shown code reads it.
         */
        private String mScope;

        public BaseUIListener(Context context) {
            this.mContext = context;
        }

        public BaseUIListener(Context context, String scope) {
            this.mContext = context;
            this.mScope = scope;
        }

        @Override
        public void onCancel() {
            if (this.mIsCanceled) {
                return;
            }
            // obtainMessage reuses a pooled Message already targeted at mHandler.
            Message msg = this.mHandler.obtainMessage();
            msg.what = ON_CANCEL;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onComplete(Object response) {
            if (this.mIsCanceled) {
                return;
            }
            Message msg = this.mHandler.obtainMessage();
            msg.what = ON_COMPLETE;
            // The raw response rides in msg.obj; the ON_COMPLETE branch casts it to JSONObject.
            msg.obj = response;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onError(UiError error) {
            if (this.mIsCanceled) {
                return;
            }
            Message msg = this.mHandler.obtainMessage();
            msg.what = ON_ERROR;
            msg.obj = error;
            mHandler.sendMessage(msg);
        }

        /**
         * Warnings are ignored.
         */
        @Override
        public void onWarning(int p1) {
        }

        public void cancel() {
            this.mIsCanceled = true;
        }

        /**
         * Created by the no-argument Handler constructor during field initialisation, so it binds
         * to the Looper of the thread that constructs the listener.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ON_CANCEL: {
                        Toast.makeText(mContext, "QQ分享取消！", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // On success, the share is posted to the server on a fresh thread, since
                    // addshareByPost2 does blocking network I/O. The toast shows at once, without
                    // waiting for it.
                    case ON_COMPLETE: {
                        JSONObject response = (JSONObject) msg.obj;
                        new Thread() {
                            @Override
                            public void run() {
                                // Reads the user and share details that the share buttons stored
                                // in GlobalData, not values held by this listener.
                                addshareByPost2(GlobalData.getrsaUserName(), GlobalData.getrsaUserPass(), GlobalData.getObjID(), GlobalData.getShareKind());
                            }
                        }.start();
                        Toast.makeText(mContext, "QQ分享成功！", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    case ON_ERROR: {
                        Toast.makeText(mContext, "QQ分享出错！", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    default:
                        break;
                }
            }

        };

        public Context getmContext() {
            return mContext;
        }

        public void setmContext(Context mContext) {
            this.mContext = mContext;
        }
    }

    /**
     * 分享结果的回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        // Called by the Umeng SDK on a successful share. It reports the stored kind and object id
        // to the server on a background thread, then toasts.
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            new Thread() {
                @Override
                public void run() {
                    addshareByPost2(GlobalData.getrsaUserName(), GlobalData.getrsaUserPass(), GlobalData.getObjID(),GlobalData.getShareKind());
                }
            }.start();

            Toast.makeText(MultishareActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        // Shows the SDK's failure message after the prefix. Nothing is reported to the server on
        // error or cancel.
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(MultishareActivity.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(MultishareActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Hands the result of the platform app's activity to UMShareAPI, which the SDK needs in order
     * to finish the share and fire shareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(MultishareActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 模拟post方式传送参数
     */
    public void addshareByPost2(String username,String pass,String oid,String kind) {
        // Network, encoding, encryption and JSON failures are all caught at the bottom and only
        // printed; the caller gets no result.
        try {
            // Share-record endpoint on the same site that the shared links point to.
            String urlString=GlobalData.getWebSiteUrl()+"/appservice_cn2/andgoodsshare.php";

            //2.创建httpurlconnection：
            URL url = new URL(urlString);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            //3.设置请求对象
            httpURLConnection.setRequestMethod("POST");
            //4.设置连接和读取超时
            httpURLConnection.setReadTimeout(5000);
            // Both timeouts are 5000 ms, so an unreachable server fails after about five seconds
            // per phase.
            httpURLConnection.setConnectTimeout(5000);
            //5.输出参数
            String param="username="+ URLEncoder.encode(username,"UTF-8")+"&pass="+URLEncoder.encode(pass,"UTF-8")+"&oid="+URLEncoder.encode(openssl_rsa.encryptByPublic(oid),"UTF-8")+"&kind="+URLEncoder.encode(openssl_rsa.encryptByPublic(kind),"UTF-8");

            // Connection字段 keep-alive 设置 客户端和服务端之间连接为持久连接 Content-Type请求正文类型  Content-Length长度
            httpURLConnection.setRequestProperty("Connection", "keep-alive");
            // The body is a form-encoded string. username and pass are URL-encoded as given, while
            // oid and kind first go through openssl_rsa.encryptByPublic.
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //最后我们要传输内容的长度
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(param.getBytes().length));
            // 设置客户端的信息 和客户端的操作系统
            httpURLConnection.setRequestProperty( "User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");

            // Output must be enabled before getOutputStream is called, or the POST body cannot be
            // written.
            httpURLConnection.setDoOutput(true); /* 设置是否向httpUrlConnection输出，因为这个是post请求，参数要放在
                 http正文内，因此需要设为true，默认情况下是false; */
            httpURLConnection.setDoInput(true); /* 设置是否从httpUrlConnection读入，默认情况下是true; */


            // 获取URLConnection对象对应的输出流
            OutputStream out = httpURLConnection.getOutputStream();
            // 发送请求参数
            out.write(param.getBytes());
            // flush输出流的缓冲
            out.flush();


            //6.写流，读取流
            int code = httpURLConnection.getResponseCode();

            // Only HTTP 200 is parsed; any other status shows a generic failure toast.
            if (code == HttpURLConnection.HTTP_OK) {

                InputStream ins = httpURLConnection.getInputStream();//获取响应体
                BufferedReader reader = null;
                // Collects the body line by line, adding back the newlines that readLine strips.
                StringBuffer sb = new StringBuffer();
                try {
                    reader = new BufferedReader(new InputStreamReader(ins, "utf-8"));
                    String lines;
                    while ((lines = reader.readLine()) != null) {
                        sb.append(lines + "\n");

                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    try {
                        // Closing the reader also closes the response stream underneath it.
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                //处理返回值
                JSONObject jsonObject = new JSONObject(sb.toString());
                // The server is expected to reply with a JSON object holding a "msg" string. If
                // the key is absent, getString throws and the outer catch swallows it.
                final String message=jsonObject.getString("msg");


                // This method runs on a worker thread, so the toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MultishareActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                // Logs the failure and tells the user; the status code itself is not shown.
                System.out.println("链接失败.........");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MultishareActivity.this, "链接失败.........", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        catch (Exception e) {
            // Any failure leaves the share unrecorded, with no message to the user.
            e.printStackTrace();
        }
    }
}
