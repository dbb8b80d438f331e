/*
 * Logs a user in. The click handler checks that both fields are filled and runs Login on a new
 * thread. Login encrypts the name and the password with openssl_rsa and posts them. On status 1 it
 * stores the encrypted credentials and the profile in SharedPreferences and in GlobalData, then
 * finishes; otherwise it shows the server message or a network error. All UI work after the
 * request goes back through runOnUiThread.
 */
package com.peldevel.peldevel.ui.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peldevel.peldevel.GlobalData;
import com.peldevel.peldevel.HttpPost;
import com.peldevel.peldevel.R;
import com.peldevel.peldevel.openssl_rsa;

import java.net.URLEncoder;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = username.getText().toString().trim();
                // The password is not trimmed, so spaces typed in it are sent, while the user name
                // is trimmed.
                final String pass = password.getText().toString();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass)) {
                    Toast.makeText(LoginActivity.this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // HttpPost blocks, and Android does not allow network calls on the main thread, so
                // the request runs on its own thread.
                new Thread() {
                    public void run() {
                        Login(name, pass);
                    }
                }.start();
            }
        });
    }

    void Login(String name, String pass) {
        String message;
        boolean ok = false;
        try {
            String rsausername = openssl_rsa.encryptByPublic(name);
            String rsauserpass = openssl_rsa.encryptByPublic(pass);
            // Base64 output can contain +, / and =, which a form body would misread unless they
            // are URL-encoded.
            String data = "username=" + URLEncoder.encode(rsausername, "UTF-8") + "&pass=" + URLEncoder.encode(rsauserpass, "UTF-8");
            JSONObject json = new JSONObject(HttpPost.post("/appservice_cn2/andlogin.php", data));
            message = json.optString("msg");
            // getInt throws if status is missing or not a number, which lands in the catch and
            // shows the network message.
            if (json.getInt("status") == 1) {
                //保存登录信息和个人资料
                SharedPreferences.Editor edit = getSharedPreferences("workaroundforme", MODE_PRIVATE).edit();
                edit.putString("rsausername", rsausername);
                edit.putString("rsauserpass", rsauserpass);
                edit.putString("username", name);
                edit.putInt("level", json.optInt("level"));
                edit.putInt("pk_user_main", json.optInt("pk_user_main"));
                edit.putString("nickname", json.optString("nickname"));
                edit.putString("HeaderPicUrl", json.optString("HeaderPicUrl"));
                edit.putString("phone", json.optString("phone"));
                edit.putString("company", json.optString("company"));
                edit.putString("contactway", json.optString("contactway"));
                edit.putString("email", json.optString("email"));
                edit.putString("qq", json.optString("qq"));
                edit.commit();
                GlobalData.setrsaUserName(rsausername);
                GlobalData.setrsaUserPass(rsauserpass);
                GlobalData.setUserName(name);
                GlobalData.setLevel(json.optInt("level"));
                GlobalData.setPk_user_main(json.optInt("pk_user_main"));
                GlobalData.setNickname(json.optString("nickname"));
                GlobalData.setHeaderPicUrl(json.optString("HeaderPicUrl"));
                GlobalData.setMobilePhone(json.optString("phone"));
                GlobalData.setCompany(json.optString("company"));
                GlobalData.setContactway(json.optString("contactway"));
                GlobalData.setEmail(json.optString("email"));
                GlobalData.setQQ(json.optString("qq"));
                ok = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = "登录失败，请检查网络";
        }
        final String toast = message;
        final boolean finishLogin = ok;
        // Toast and finish must run on the UI thread; on success the server message is not shown.
        runOnUiThread(new Runnable() {
            public void run() {
                if (finishLogin) {
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
