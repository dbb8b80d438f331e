/*
 * Shows the profile held in GlobalData as one padded text view built in code, with no layout file.
 */
package com.peldevel.peldevel;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 个人中心：显示保存的个人资料。
 */
public class MyCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView profile = new TextView(this);
        profile.setPadding(48, 48, 48, 48);
        profile.setTextSize(18);
        // Values are read once at creation, so later profile changes show only after reopening;
        // before any login the fields are empty and the level shows 0.
        profile.setText("用户名：" + GlobalData.getUserName()
                + "\n昵称：" + GlobalData.getNickname()
                + "\n级别：" + GlobalData.getLevel()
                + "\n电话：" + GlobalData.getMobilePhone()
                + "\n公司：" + GlobalData.getCompany()
                + "\n联系方式：" + GlobalData.getContactway()
                + "\n邮箱：" + GlobalData.getEmail()
                + "\nQQ：" + GlobalData.getQQ());
        setContentView(profile);
    }
}
