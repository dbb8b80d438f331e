/*
 * Main screen that loads the configured site URL and the cached login and profile from the
 * "workaroundforme" preferences into GlobalData, asks for storage and camera permissions, and
 * shows a HomeFragment whose list is reloaded through GetHomeData. The buttons steer that list by
 * writing an SQL fragment with GlobalData.setWheresql before each reload, so the fragment and this
 * activity share that global state. Most buttons first start a background login check, which posts
 * the cached credentials to the server and wipes the cached account when the server answers status
 * 0. Results from the login, scanner and filter screens come back through onActivityResult and
 * feed the same reload path.
 */
package com.peldevel.peldevel;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.angcyo.rcode.ScanActivity;
import com.peldevel.peldevel.ui.home.HomeFragment;
import com.peldevel.peldevel.ui.login.FilterActivity;
import com.peldevel.peldevel.ui.login.LoginActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Picture cache directory; it is created here in onCreate and created again after storage
     * permission is granted, in case the first mkdirs ran before the permission existed.
     */
    private File cache;
    /**
     * The only HomeFragment instance, created in onCreate; the handler, the button listeners and
     * the permission callback all call GetHomeData on it, so none of them should run before it is
     * assigned.
     */
    HomeFragment homeFragment;

    /**
     * Request code compared in onActivityResult to route the scanner's result into the search box.
     */
    public static int REQUEST_TIAOXINGMA_CODE = 2313;
    /**
     * Created on the main thread in onCreate, so messages sent to it run on the main thread; what
     * == 10 means clear the filter and reload the home list.
     */
    Handler HandlerListen;

    TextView editTextSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //网址
        String txt = PropertyConfig.getProperties(this.getApplicationContext()).getProperty("WebSiteUrl");
        // Stored before anything else, because CheckLogin builds its request URL from
        // GlobalData.getWebSiteUrl.
        GlobalData.setWebSiteUrl(txt);

        //登录（GlobalData在下面才读取缓存，这里直接看缓存的登录）
        if(TextUtils.isEmpty(getSharedPreferences("workaroundforme", MODE_PRIVATE).getString("rsausername", "").trim())){

            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);

        }
       // ----------------------------------android6.0以上 读写文件权限处理
        RequestReadWritePermission();

        getSupportActionBar().hide();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.maincolor);

        //读取缓存数据---------------------------------------------------------
        SharedPreferences sp = getSharedPreferences("workaroundforme", MODE_PRIVATE);
        String rsausername = sp.getString("rsausername", "").trim();
        String rsauserpass = sp.getString("rsauserpass", "").trim();
        String username = sp.getString("username", "").trim();
        // Each key falls back to an empty string or 0 when absent, so a first launch leaves
        // GlobalData with empty strings and zero ids rather than nulls.
        GlobalData.setrsaUserName(rsausername);
        GlobalData.setrsaUserPass(rsauserpass);
        GlobalData.setUserName(username);

        int level = sp.getInt("level",0);
        int pk_user_main= sp.getInt("pk_user_main",0);
        String nickname = sp.getString("nickname", "");
        String headerPicUrl = sp.getString("HeaderPicUrl", "");
        String phone = sp.getString("phone", "");

        String company = sp.getString("company", "");
        String contactway = sp.getString("contactway", "");
        String email = sp.getString("email", "");
        String qq = sp.getString("qq", "");

        GlobalData.setLevel(level);
        GlobalData.setPk_user_main(pk_user_main);
        GlobalData.setNickname(nickname);
        GlobalData.setHeaderPicUrl(headerPicUrl);
        GlobalData.setMobilePhone(phone);

        GlobalData.setCompany(company);
        GlobalData.setContactway(contactway);
        GlobalData.setEmail(email);
        GlobalData.setQQ(qq);

        //handler---------------------------------------------
        HandlerListen = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Resets the where clause to empty so the reload shows the unfiltered list.
                if (msg.what == 10) {

                        GlobalData.setWheresql("");
                        homeFragment.GetHomeData();

                }

            }
        };


        // A second permission request; when the first call has already had all permissions
        // granted, the checks inside find nothing missing and request nothing.
        RequestReadWritePermission();

        //获取当前用户登陆信息
        CheckLoginThreadRun();


//缩略图cachefiledir
        String picCacheDir = GlobalData.getPictureCacheDirectory();
        cache = new File(picCacheDir);
        // mkdirs reports failure only through its return value, which is ignored; the permission
        // callback repeats this step once storage access is granted.
        if (!cache.exists()) {
            cache.mkdirs();
        }

// 设置主页
        homeFragment = new HomeFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, homeFragment).commit();
        // An empty where clause gives the default list for the first load.
        GlobalData.setWheresql("");
        homeFragment.GetHomeData();


        //识别条形码
        TextView imageButtonCam = findViewById(R.id.button_tiaoxingma);
        imageButtonCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check runs concurrently, so the emptiness test just below reads the cached
                // name as it stands; a failed server check clears it only for later clicks.
                CheckLoginThreadRun();
                if(TextUtils.isEmpty(GlobalData.getrsaUserName())) {

                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // Unlike the personal-centre button, this path closes the main screen after
                    // opening the login screen.
                    finish();
                    return;

                }


                // The scan result comes back through onActivityResult under
                // REQUEST_TIAOXINGMA_CODE and is placed in the search box.
                ScanActivity.start(MainActivity.this, AppScanFragment.class );


            }
        });


        //个人中心
        TextView person = findViewById(R.id.tv_person1);
        person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckLoginThreadRun();
                if(TextUtils.isEmpty(GlobalData.getrsaUserName())) {

                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    // Request code 3 lets onActivityResult reload the list when the login screen
                    // returns; this path keeps the main screen open.
                    startActivityForResult(intent,3);

                }
                else {
                    Intent intent = new Intent(MainActivity.this, MyCenterActivity.class);
                    startActivity(intent);
                }



            }
        });


        TextView takeTextView = findViewById(R.id.takephoto1);
        takeTextView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                CheckLoginThreadRun();
                if(TextUtils.isEmpty(GlobalData.getrsaUserName())) {

                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    return;

                }




                // The listener is attached only to takephoto1, so this switch always reaches that
                // single case.
                switch (v.getId()) {
                    case R.id.takephoto1:


                        Intent intent = new Intent(MainActivity.this, TakephotobeginActivity.class);
                        startActivity(intent);

                        break;
                }
            }
        });

        TextView textViewZonghe = findViewById(R.id.textViewZonghe);
        textViewZonghe.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                CheckLoginThreadRun();
                if(TextUtils.isEmpty(GlobalData.getrsaUserName())) {

                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    return;

                }


                // Same reset as the handler's what == 10 branch: an empty clause restores the
                // default listing.
                GlobalData.setWheresql("");
                homeFragment.GetHomeData();

            }
        });

        TextView textViewViewNum = findViewById(R.id.textViewViewNum);
        textViewViewNum.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                CheckLoginThreadRun();
                if(TextUtils.isEmpty(GlobalData.getrsaUserName())) {

                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    return;

                }


                // Sorts by view count, highest first, with no extra filter condition.
                GlobalData.setWheresql(" order by view_num desc");

                homeFragment.GetHomeData();

            }
        });

        //搜索框
        editTextSearch = findViewById(R.id.editTextSearch);

        //搜索按钮
        TextView button_sousuo = findViewById(R.id.button_sousuo);
        button_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String searchStr = editTextSearch.getText().toString();
                // An empty search box does nothing and leaves the current list and clause
                // unchanged.
                if( searchStr.length() > 0 ) {
                    // Doubling quotes keeps the text inside the SQL string literal, e.g. O'Neil
                    // becomes O''Neil and the pattern '%O''Neil%'.
                    searchStr = searchStr.replace("'", "''");//单引号转义，作为SQL字符串的内容
                    // The clause starts with "and" and ends with its own ordering by create_time,
                    // newest first.
                    GlobalData.setWheresql("and tiaoxingma like '%" + searchStr + "%' or name like '%" +searchStr +"%'  order by create_time desc");
                    homeFragment.GetHomeData();
                }

            }
        });


        //筛选
        TextView textViewFilter = findViewById(R.id.textViewFilter);
        textViewFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                CheckLoginThreadRun();
                if(TextUtils.isEmpty(GlobalData.getrsaUserName())) {

                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    return;

                }

                Intent intent = new Intent(MainActivity.this, FilterActivity.class);
                // Request code 7 pairs with result code 7 in onActivityResult; any other result
                // code from the filter screen is ignored.
                startActivityForResult(intent,7);

            }
        });





    }



    //----------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {

            // Result code 0 is the cancelled result, so the list reloads when the login screen
            // closes that way, going through the handler's what == 10 message.
            if( resultCode == 0 ) {
                Message msg = HandlerListen.obtainMessage();
                msg.what = 10;
                msg.sendToTarget();//发送消息

            }

        }
        else if (requestCode == REQUEST_TIAOXINGMA_CODE)
        {
            // ScanActivity.onResult turns the returned intent into the scanned text, which only
            // fills the search box; the user still presses search to filter.
            String serialNumberStr = ScanActivity.onResult(requestCode, resultCode, data);
            editTextSearch.setText( serialNumberStr );
        }
        else if (requestCode == 7 && resultCode == 7)
        {

            // The filter screen is expected to put an "orignation" extra; an empty value leaves
            // the list unchanged.
            String orignation = data.getStringExtra("orignation");
            if( orignation.length() > 0 ) {
                // Quotes are doubled as in the search button, then the value is matched anywhere
                // in the orignation column, newest first.
                orignation = orignation.replace("'", "''");
                GlobalData.setWheresql(" and orignation like '%" + orignation + "%'  order by create_time desc");
                homeFragment.GetHomeData();
            }

        }



    }

    /**
     * On API 23 and above, storage and camera are requested in two separate calls with request
     * codes 1 and MY_PERMISSIONS_REQUEST_CAMERA; below API 23 nothing is requested here.
     */
    void RequestReadWritePermission()
    {
//Android 6.0 权限检测与申请 返回
// 版本判断
        if (Build.VERSION.SDK_INT >= 23) {
// 创建一个数组判断是否在存储权限被授权
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

            // Both storage permissions are requested together whenever either one is missing.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED //检测写文件
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//检测读文件
// 请求该组权限
                ActivityCompat.requestPermissions(this, permissions, 1);
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
// 申请授权
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }

    }

    /**
     * Request code shared by the camera request and its case in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 555;

// 申请权限返回
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only grantResults[0] is checked, which is WRITE_EXTERNAL_STORAGE, the first
                // entry of the requested array; an empty result array, as when the request is
                // interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
// 权限被用户同意
                    String picCacheDir = GlobalData.getPictureCacheDirectory();
                    cache = new File(picCacheDir);
                    if (!cache.exists()) {
                        cache.mkdirs();
                    }
                    // After storage access arrives, the cache folder is recreated and the list
                    // reloaded from the default clause.
                    GlobalData.setWheresql("");
                    homeFragment.GetHomeData();

                } else {
// 权限被用户拒绝
                }
                break;
            // Nothing follows a camera grant or denial; the camera is requested only so later
            // screens have it.
            case MY_PERMISSIONS_REQUEST_CAMERA: {

                return;
            }
// 其他 case 判断
            default:
        }
    }




    public void CheckLoginThreadRun()
    {

        // Network access cannot run on the main thread, so CheckLogin runs on a fresh thread each
        // time; several clicks may leave several checks running at once.
        Thread dataThread = new Thread() {

            public void run() {

                CheckLogin();
            }
        };

        dataThread.start();

    }


    /**
     * Asks the server whether the cached credentials are still valid and clears the cached account
     * when they are not; every exception is printed and swallowed, so callers learn the outcome
     * only from GlobalData and the preferences.
     */
    public void CheckLogin()
    {
        try {

            //登录的用户名密码
            String rsauserName = GlobalData.getrsaUserName();
            String rsauserPass = GlobalData.getrsaUserPass();

            // Without both credentials, the three login keys are blanked in the preferences and
            // GlobalData and no request is sent; profile fields are left as they were.
            if( TextUtils.isEmpty(rsauserName) || TextUtils.isEmpty(rsauserPass) ) {

                SharedPreferences sp = getSharedPreferences("workaroundforme", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("rsausername", "");
                edit.putString("rsauserpass", "");
                edit.putString("username", "");
                GlobalData.setrsaUserName("");
                GlobalData.setrsaUserPass("");
                GlobalData.setUserName("");
                // commit writes synchronously, which is acceptable here because this runs on the
                // worker thread.
                edit.commit();

                return;
            }

            // The request goes to a path under the configured site URL, so an empty WebSiteUrl
            // yields a URL without a host and the exception is swallowed below.
            String path = GlobalData.getWebSiteUrl() + "/appservice_cn2/andlogincheck.php";
            URL url = new URL(path);
            //得到连接对象
            HttpURLConnection httpURLConnection = (HttpURLConnection) url
                    .openConnection();
            httpURLConnection.setRequestMethod("POST");
            //设置读取超时
            httpURLConnection.setReadTimeout(5000);
            //设置连接超时
            httpURLConnection.setConnectTimeout(5000);

            // Both values are URL-encoded, so data is plain ASCII and its byte count equals its
            // character count: "username=a%40b&pass=x" is 21 bytes.
            String data = "username=" + URLEncoder.encode(rsauserName, "UTF-8") + "&" + "pass="
                    + URLEncoder.encode(rsauserPass, "UTF-8");


            httpURLConnection.setRequestProperty("Connection", "keep-alive");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.getBytes().length));
            httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
            //发送POST请求必须设置允许输入,setDoInput()默认为true
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);


            //获取输出流
            OutputStream os = httpURLConnection.getOutputStream();
            os.write(data.getBytes());
            os.flush();

            // Only HTTP 200 is parsed; any other code just prints a line and keeps the cached
            // account.
            if (httpURLConnection.getResponseCode() == 200) {
                //连接成功
                InputStream is = httpURLConnection.getInputStream();

                BufferedReader streamReader = null;
                //将流转换成字符串
                StringBuffer buffer = new StringBuffer();
                try {
                    streamReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                    String inputStr;
                    // Lines are joined with "\n", which JSONObject accepts as whitespace between
                    // tokens.
                    while ((inputStr = streamReader.readLine()) != null)
                        buffer.append(inputStr + "\n");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        streamReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The body must be a JSON object with a string "msg" and an integer "status"; a
                // missing key or a non-JSON body throws and is swallowed by the outer catch.
                JSONObject jsonObject = new JSONObject(buffer.toString());
                //返回的信息
                String message = jsonObject.getString("msg");
                //返回状态
                int status = jsonObject.getInt("status");

                // Status 0 means the server rejected the credentials; any other status keeps
                // everything cached.
                if( status == 0 ) {

                    // Clears the credentials and every profile field that onCreate loads, in both
                    // GlobalData and the preferences, so the next launch also opens on the login
                    // screen.
                    SharedPreferences sp = getSharedPreferences("workaroundforme", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("rsausername", "");
                    edit.putString("rsauserpass", "");
                    edit.putString("username", "");
                    GlobalData.setrsaUserName("");
                    GlobalData.setrsaUserPass("");
                    GlobalData.setUserName("");

                    GlobalData.setMobilePhone("");
                    edit.putString("phone", "");

                    GlobalData.setNickname("");
                    edit.putString("nickname", "");

                    GlobalData.setPk_user_main(0);
                    edit.putInt("pk_user_main", 0);
                    GlobalData.setLevel(0);
                    edit.putInt("level", 0);

                    GlobalData.setHeaderPicUrl("");
                    edit.putString("HeaderPicUrl", "");

                    GlobalData.setEmail("");
                    edit.putString("email", "");

                    GlobalData.setCompany("");
                    edit.putString("company", "");

                    GlobalData.setQQ("");
                    edit.putString("qq", "");

                    GlobalData.setContactway("");
                    edit.putString("contactway", "");

                    // Nothing in the editor is saved until this commit, which writes all the
                    // cleared keys in one step.
                    edit.commit();

                }





            } else {
                // Non-200 responses leave the cached login as it is, so a server or network fault
                // does not log the user out.
                System.out.println("connect failed.........");
            }

        }  catch (Exception e) {
            // Covers connection, stream and JSON failures alike; in every such case the cached
            // login stays unchanged.
            e.printStackTrace();
        }


    }

}
