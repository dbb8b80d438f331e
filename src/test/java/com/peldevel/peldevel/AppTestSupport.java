package com.peldevel.peldevel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Shared steps of the tests: the app's static state, a stored login, waiting for the server. */
class AppTestSupport {
    static final String SERVER = "http://127.0.0.1:8089";

    /** No login, nothing stored: as after a fresh install whose permissions were granted. */
    static void reset() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GlobalData.setrsaUserName("");
        GlobalData.setrsaUserPass("");
        GlobalData.setUserName("");
        GlobalData.setNickname("");
        GlobalData.setWheresql("");
        GlobalData.setPicturePath("");
        GlobalData.setWebSiteUrl(SERVER);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Stores the login of the seed user demo as LoginActivity does. */
    static void login(String pass) {
        String name = openssl_rsa.encryptByPublic("demo");
        String rsaPass = openssl_rsa.encryptByPublic(pass);
        RuntimeEnvironment.getApplication().getSharedPreferences("workaroundforme", Context.MODE_PRIVATE).edit()
                .putString("rsausername", name).putString("rsauserpass", rsaPass).putString("username", "demo").commit();
        GlobalData.setrsaUserName(name);
        GlobalData.setrsaUserPass(rsaPass);
    }

    /** Runs the main looper until the condition holds (worker threads talk to the server meanwhile). */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in 10 s");
    }

    /** A small real JPEG file, as a camera or the album leaves one. */
    static File jpeg(File file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
