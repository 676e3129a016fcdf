/*
 * Logs in a fresh account with gender 2 and a full residence, then opens the profile screen and
 * its editors. Each change is checked twice: on screen, and after a wait in the account object the
 * server holds, which the server updates in place. The avatar test returns a picked picture
 * through the activity's result path instead of going through a real gallery.
 */
package com.obrifen.mine;

import static com.obrifen.mine.Mine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.mineactivity.ChangeCertNameActivity;
import com.obrifen.activity.mineactivity.PersonMsgActivity;
import com.obrifen.activity.mineactivity.WriteNameActivity;
import com.obrifen.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The profile: loading it, the avatar, gender, residence, nickname and certified name. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = Mine.newUser("阿南");
        // Gender 2 is shown as "女", and the three residence parts are joined with commas as
        // "河南省,开封市,鼓楼区".
        user.addProperty("sex", 2);
        user.addProperty("province", "河南省");
        user.addProperty("city", "开封市");
        user.addProperty("country", "鼓楼区");
        Mine.login(user);
    }

    @Test
    public void loadsTheProfileAndChangesGenderAndResidence() throws Exception {
        PersonMsgActivity profile = Mine.start(PersonMsgActivity.class);
        TestSupport.waitFor(() -> text(profile, R.id.tv_user_name).equals("阿南"));
        assertEquals("女", text(profile, R.id.tv_user_gender));
        assertEquals("河南省,开封市,鼓楼区", text(profile, R.id.tv_user_address));
        assertEquals(Mine.masked(user), text(profile, R.id.tv_user_phone));

        TestSupport.tap(profile, R.id.rl_user_gender);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // The first item sets gender 1, which shows as "男" at once and is saved after the request.
        shadowOf(choose).clickOnItem(0);
        assertEquals("男", text(profile, R.id.tv_user_gender));
        TestSupport.waitFor(() -> user.get("sex").getAsInt() == 1);

        TestSupport.tap(profile, R.id.rl_user_address);
        // Confirming the residence picker as it opens gives the address asserted next; the
        // province stays the same, and the server then receives the new city and district.
        Mine.tapText(Mine.dialog().getWindow().getDecorView(), "确定");
        assertEquals("河南省,郑州市,金水区", text(profile, R.id.tv_user_address));
        TestSupport.waitFor(() -> "郑州市".equals(user.get("city").getAsString()));
        assertEquals("金水区", user.get("country").getAsString());
    }

    @Test
    public void aPictureFromTheAlbumBecomesTheAvatar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PersonMsgActivity profile = Mine.start(PersonMsgActivity.class);
        TestSupport.tap(profile, R.id.iv_user_avatar);
        Mine.tapText(Mine.dialog().getWindow().getDecorView(), "从相册选择");
        Intent pick = Mine.next(profile);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real 640 by 480 PNG is written to the cache so the upload has an image file to read.
        File photo = new File(profile.getCacheDir(), "photo.png");
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file's uri as the result of the pick intent, the way a gallery would.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSupport.waitFor(() -> "上传成功 ^_^！".equals(TestSupport.toast()));
        String avatar = user.get("headimgurl").getAsString();
        // The new avatar address points into the test server's files folder.
        assertTrue(avatar, avatar.startsWith(TestSupport.server().getBaseUrl() + "/files/"));
    }

    @Test
    public void theNicknameAndCertifiedNameAreCheckedAndSaved() throws Exception {
        PersonMsgActivity profile = Mine.start(PersonMsgActivity.class);
        TestSupport.waitFor(() -> text(profile, R.id.tv_user_name).equals("阿南"));
        TestSupport.tap(profile, R.id.rl_user_name);
        WriteNameActivity name = TestSupport.startNext(profile);
        TestSupport.tap(name, R.id.btn_save);
        assertEquals("请输入昵称...", TestSupport.toast());
        // The leading and trailing spaces are dropped before saving.
        TestSupport.type(name, R.id.ed_name, "  南哥 ");
        TestSupport.tap(name, R.id.btn_save);
        TestSupport.type(name, R.id.ed_name, "南哥哥"); // typed before the answer: not what is saved
        TestSupport.waitFor(name::isFinishing);
        // The trimmed nickname reaches the server, the stored preferences and the profile screen.
        assertEquals("南哥", user.get("nickname").getAsString());
        assertEquals("南哥", PreferenceManager.instance().getNickName());
        assertEquals("南哥", text(profile, R.id.tv_user_name));

        ChangeCertNameActivity cert = Mine.start(ChangeCertNameActivity.class);
        TestSupport.tap(cert, R.id.btn_save);
        // An empty certified name is refused with its own toast, just as an empty nickname is.
        assertEquals("请输入您要修改的内容...", TestSupport.toast());
        TestSupport.type(cert, R.id.ed_name, "开封小吃号");
        TestSupport.tap(cert, R.id.btn_save);
        TestSupport.waitFor(cert::isFinishing);
        assertEquals("开封小吃号", user.get("cert_name").getAsString());
    }
}
