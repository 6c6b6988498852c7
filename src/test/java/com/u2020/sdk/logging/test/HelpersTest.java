/*
 * Exercises helpers that need no server: EventValidator's field checks and table names,
 * AesCipher's byte and string forms, and the pay SDK's AssetsUtils and PromoteUtils readers. The
 * validators are expected to turn numeric strings into numbers, move a non-numeric id into a _str
 * field, and throw DataTypeException on bad values.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.Base64;

import com.u2020.sdk.logging.error.DataTypeException;
import com.u2020.sdk.logging.event.EventValidator;
import com.u2020.sdk.logging.util.AesCipher;
import com.weldatra.open.MCApplication;
import com.weldatra.paysdk.utils.AssetsUtils;
import com.weldatra.paysdk.utils.PromoteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The helpers that need no server: field validators, AES, the pay SDK's readers.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Passes only if DataTypeException is thrown. A normal return reaches fail, whose
     * AssertionError is not caught, and any other exception also fails the test.
     */
    private static void assertFails(Runnable validation) {
        try {
            validation.run();
            fail("accepted");
        } catch (DataTypeException expected) {
        }
    }

    @Test
    public void validateRoleInfo() throws Exception {
        // String ids and levels come back as numbers: '101' as a long and '3' as an int.
        JSONObject role = EventValidator.validateRoleInfo(new JSONObject("{server_id:'101',role_level:'3'}"));
        assertEquals(101L, role.get("server_id"));
        assertEquals(3, role.get("role_level"));
        // A non-numeric server id moves to server_id_str, and server_id is dropped.
        role = EventValidator.validateRoleInfo(new JSONObject("{server_id:'s1'}"));
        assertEquals("s1", role.get("server_id_str"));
        assertFalse(role.has("server_id"));
        // role_sex 3 is refused while 2 is kept, and null input gives an empty object.
        assertFails(() -> EventValidator.validateRoleInfo(json("{role_sex:3}")));
        assertEquals(2, EventValidator.validateRoleInfo(new JSONObject("{role_sex:2}")).get("role_sex"));
        assertEquals(0, EventValidator.validateRoleInfo(null).length());
    }

    @Test
    public void validateActionId() throws Exception {
        // The id becomes an int, event_type 7 becomes the string "7", and a JSON action_param is
        // kept as the same text.
        JSONObject action = EventValidator.validateActionId(new JSONObject("{action_id:'6',event_type:7,action_param:'{\"a\":1}'}"));
        assertEquals(6, action.get("action_id"));
        assertEquals("7", action.get("event_type"));
        assertEquals("{\"a\":1}", action.get("action_param"));
        assertEquals(1, EventValidator.validateActionId(new JSONObject("{action_id:1}")).get("action_id"));
        // Refused: id 0, id 7, id 6 without the event_type and param given above, a param that is
        // not JSON, and a missing action_id.
        assertFails(() -> EventValidator.validateActionId(json("{action_id:0}")));
        assertFails(() -> EventValidator.validateActionId(json("{action_id:7}")));
        assertFails(() -> EventValidator.validateActionId(json("{action_id:6}")));
        assertFails(() -> EventValidator.validateActionId(json("{action_id:3,action_param:'not json'}")));
        assertFails(() -> EventValidator.validateActionId(json("{server_id:1}")));
    }

    @Test
    public void validatePayAndUserInfo() throws Exception {
        // pay_money '6' becomes the double 6.0; text that is not a number is refused.
        assertEquals(6.0, EventValidator.validatePayInfo(new JSONObject("{pay_money:'6'}")).get("pay_money"));
        assertFails(() -> EventValidator.validatePayInfo(json("{pay_money:'six'}")));
        // validateUserInfo changes the object in place, turning uid 42 into "42". It returns false
        // for an object with no uid.
        JSONObject user = new JSONObject("{uid:42}");
        assertTrue(EventValidator.validateUserInfo(user));
        assertEquals("42", user.get("uid"));
        assertFalse(EventValidator.validateUserInfo(new JSONObject()));
    }

    @Test
    public void tableNames() {
        // Known event names map to their own table. An unknown name goes to the custom table and
        // counts as custom.
        assertEquals("ods_uid_login_log", EventValidator.getLogTableName("onLogin"));
        assertFalse(EventValidator.isCustomLog("onLogin"));
        assertEquals("ods_platform_custom_log", EventValidator.getLogTableName("onBossKilled"));
        assertTrue(EventValidator.isCustomLog("onBossKilled"));
    }

    @Test
    public void aes() throws Exception {
        // Uses an 8-byte password and the "counter" argument. The ciphertext must not contain the
        // plain text, and decrypting with the same password and argument restores it.
        byte[] password = "8bytepsw".getBytes(StandardCharsets.UTF_8);
        byte[] plain = "some record".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = AesCipher.encrypt(password, plain, "counter");
        assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).contains("some record"));
        assertArrayEquals(plain, AesCipher.decrypt(password, encrypted, "counter"));

        // The string form is decrypted with the platform's AES/CBC/PKCS5Padding using the same key
        // and IV, so its output must be plain Base64 of that cipher.
        String base64 = AesCipher.encryptString("0123456789abcdef", "fedcba9876543210", "{\"a\":1}");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"),
                new IvParameterSpec("fedcba9876543210".getBytes()));
        assertEquals("{\"a\":1}", new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8));
    }

    @Test
    public void assetsUtilsReadsGameInfo() {
        // Values are read through the context's resources. A Umeng id that is not set reads as the
        // empty string.
        Context context = MCApplication.getContext();
        AssetsUtils assets = AssetsUtils.getInstance();
        assertEquals(77, assets.getZhongxuId(context));
        assertEquals("zkey", assets.getZhongxuKey(context));
        assertEquals("0123456789abcdef", assets.getZhongxuSecret(context));
        assertEquals("android_test", assets.getZhongxuPlatform(context));
        assertEquals("127.0.0.1:1", assets.getZhongxuDomain(context));
        assertEquals("ga-1", assets.getGameAppId(context));
        assertEquals("9", assets.getGameId(context));
        assertEquals("ak", assets.getAccessKey(context));
        assertEquals("Test Game", assets.getGameName(context));
        assertEquals("http://game.example/", assets.getGameUrl(context));
        assertEquals("jl-1", assets.getJuliangId(context));
        assertEquals("", assets.getUmengId(context));

        // a game without the file
        Context noAssets = new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return Resources.getSystem();
            }
        };
        assertEquals(0, new AssetsUtils().getZhongxuId(noAssets));
    }

    @Test
    public void promoteUtilsReadsMchProperties() throws Exception {
        // The file goes under META-INF next to robolectric.properties on the test classpath. It is
        // deleted in finally so later tests start without it.
        File mch = new File(new File(HelpersTest.class.getResource("/robolectric.properties").toURI()).getParentFile(),
                "META-INF/mch.properties");
        mch.getParentFile().mkdirs();
        try {
            PromoteUtils promote = new PromoteUtils();
            // With no file: launch 0, position 1, version 0 and channel 0.
            assertEquals("0", promote.getLaunchId());
            assertEquals("1", promote.getPosition());
            assertEquals(0, promote.getSourceVersion());
            assertEquals("0", promote.getChannel());

            write(mch, "{source_version:3,promote_id:'p7',launch_id:'l9',position:'2',promote_account:'acc'}");
            // A new instance reads the new file, and the channel comes from promote_id.
            promote = new PromoteUtils();
            assertEquals(3, promote.getSourceVersion());
            assertEquals("l9", promote.getLaunchId());
            assertEquals("2", promote.getPosition());
            assertEquals("p7", promote.getChannel());

            // the APK's own channel, read by HumeSDK, wins over promote_id
            File apk = File.createTempFile("app", ".apk");
            // The zip's archive comment carries the channel. Pointing sourceDir at the zip changes
            // getChannel on the same instance, so the channel is read at call time.
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.setComment("hume-channel");
            }
            MCApplication.getContext().getApplicationInfo().sourceDir = apk.getPath();
            assertEquals("hume-channel", promote.getChannel());

            // Without promote_account, launch_id reads as "0" while position is still taken from
            // the file.
            write(mch, "{source_version:3,promote_id:'p7',launch_id:'l9',position:'2'}");
            promote = new PromoteUtils();
            assertEquals("0", promote.getLaunchId());
            assertEquals("2", promote.getPosition());
        } finally {
            mch.delete();
        }
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Turns the checked exception into an AssertionError, so the lambdas passed to assertFails can
     * call it.
     */
    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
