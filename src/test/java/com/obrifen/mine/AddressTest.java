/*
 * Drives the shipping-address screens under Robolectric against the stub server's store, and
 * checks both what the screens show and what the store holds. Each test gets a fresh user from
 * setUp, so the address list starts empty and store counts can be asserted exactly. The long test
 * follows one order on the same list activity: it triggers each save-form validation toast in
 * turn, saves two addresses, edits one, makes it the default, and then deletes the other. The
 * second test drops the login token in the store before saving, to check that a refused save makes
 * the button usable again and leaves the form open.
 */
package com.obrifen.mine;

import static com.obrifen.mine.Mine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.mineactivity.AddNewAddrssActivity;
import com.obrifen.activity.mineactivity.AddressMangerActivity;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Shipping addresses: the list, adding with its checks, editing, the default, deleting. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * The user created in setUp; its id scopes the store lookup in addresses().
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        // A new user per test, so addresses saved here never mix with seeded addresses or with
        // another test's.
        user = Mine.newUser("收件人");
        Mine.login(user);
    }

    private List<JsonObject> addresses() {
        // Reads the store rather than the screen, so assertions check what the server kept for
        // this user alone.
        return Mine.store().where(Mine.store().addresses, "user_id", user.get("id").getAsInt());
    }

    private static void loaded(AddressMangerActivity list) throws Exception {
        // The swipe layout refreshes while the list loads, so waiting for it to stop means the
        // load has come back; asserting earlier would read a stale list.
        TestSupport.waitFor(() -> !((SwipeRefreshLayout) list.findViewById(R.id.swipe_layout)).isRefreshing());
    }

    /** The row of the address list that shows this detail address. */
    private static View row(AddressMangerActivity list, String detail) {
        // Only rows currently attached as children are searched, so the wanted row must be on
        // screen.
        ListView rows = list.findViewById(R.id.list_address);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A row shows the region directly followed by the detail, with no separator, and find
            // needs an exact text match; for example, detail 花园路1号 must appear as
            // 河南省,郑州市,金水区花园路1号.
            if (Mine.find(rows.getChildAt(i), "河南省,郑州市,金水区" + detail) != null) {
                return rows.getChildAt(i);
            }
        }
        // Failing here names the missing detail instead of leaving a null for the caller to trip
        // over.
        throw new AssertionError("no row for " + detail);
    }

    @Test
    public void addsEditsSetsTheDefaultAndDeletesAddresses() throws Exception {
        AddressMangerActivity list = Mine.start(AddressMangerActivity.class);
        loaded(list);
        // A new user has no addresses, so the empty-state image must be visible.
        assertTrue(Mine.shown(list, R.id.iv_no_data));

        TestSupport.tap(list, R.id.btn_add_address);
        AddNewAddrssActivity add = TestSupport.startNext(list);
        assertEquals("添加新地址", ((AppTitleBar) add.findViewById(R.id.app_title_bar)).getTitle().getText().toString());
        // Each save tap below comes after one more field is filled, so the toasts show that the
        // form checks name, phone presence, phone format, region and detail in that order and
        // stops at the first failure.
        TestSupport.tap(add, R.id.btn_save_address);
        assertEquals("请输入收件人名称", TestSupport.toast());
        TestSupport.type(add, R.id.ed_user_name, "王五");
        TestSupport.tap(add, R.id.btn_save_address);
        assertEquals("请输入联系方式", TestSupport.toast());
        // A seven-digit number passes the presence check but fails the format check.
        TestSupport.type(add, R.id.ed_user_phone_number, "1380000");
        TestSupport.tap(add, R.id.btn_save_address);
        assertEquals("请输入正确的联系方式", TestSupport.toast());
        TestSupport.type(add, R.id.ed_user_phone_number, "13912345678");
        TestSupport.tap(add, R.id.btn_save_address);
        assertEquals("请选择所在区域", TestSupport.toast());
        // Opens the region picker; confirming its dialog untouched takes the initial selection,
        // which fills the region field.
        TestSupport.tap(add, R.id.rl_101);
        Mine.tapText(Mine.dialog().getWindow().getDecorView(), "确定");
        assertEquals("河南省,郑州市,金水区", text(add, R.id.ed_user_address));
        TestSupport.tap(add, R.id.btn_save_address);
        assertEquals("请填写详细地址", TestSupport.toast());
        TestSupport.type(add, R.id.et_detail_address, "花园路1号");
        TestSupport.tap(add, R.id.btn_save_address);
        // Saving goes through the server, so the test waits for the form to finish before reading
        // the success toast.
        TestSupport.waitFor(add::isFinishing);
        assertEquals("保存成功", TestSupport.toast());

        AddNewAddrssActivity second = Mine.start(AddNewAddrssActivity.class);
        // The second address is added through a fresh form. The region is set directly on its text
        // view, skipping the picker already covered above.
        TestSupport.type(second, R.id.ed_user_name, "赵六");
        TestSupport.type(second, R.id.ed_user_phone_number, "13912345679");
        ((android.widget.TextView) second.findViewById(R.id.ed_user_address)).setText("河南省,郑州市,金水区");
        TestSupport.type(second, R.id.et_detail_address, "经三路2号");
        TestSupport.tap(second, R.id.btn_save_address);
        TestSupport.waitFor(second::isFinishing);
        // The list refreshes after the forms close; the wait for two children confirms both rows
        // are bound before they are counted.
        loaded(list);
        TestSupport.waitFor(() -> ((ListView) list.findViewById(R.id.list_address)).getChildCount() == 2);
        assertFalse(Mine.shown(list, R.id.iv_no_data));
        assertEquals(2, addresses().size());

        // edit the second one: the form opens filled in, in edit mode
        row(list, "经三路2号").findViewById(R.id.list_item_compile).performClick();
        // Tapping the row's edit control only records an intent; starting it by hand gives the
        // form the same extras the list sent.
        Intent edit = Mine.next(list);
        AddNewAddrssActivity change = Mine.start(AddNewAddrssActivity.class, edit);
        // The changed title and the prefilled phone show the form opened in edit mode for the
        // second address.
        assertEquals("管理收货地址", ((AppTitleBar) change.findViewById(R.id.app_title_bar)).getTitle().getText().toString());
        assertEquals("13912345679", text(change, R.id.ed_user_phone_number));
        // The second address is not the default yet, so the default checkbox starts unchecked.
        assertFalse(((CheckBox) change.findViewById(R.id.check_box)).isChecked());
        TestSupport.type(change, R.id.et_detail_address, "经三路3号");
        TestSupport.tap(change, R.id.btn_save_address);
        TestSupport.waitFor(change::isFinishing);
        TestSupport.waitFor(() -> Mine.find(list.findViewById(R.id.list_address), "河南省,郑州市,金水区经三路3号") != null);
        // Still two addresses: the edit changed the stored row instead of adding another.
        assertEquals(2, addresses().size());

        // make it the default
        row(list, "经三路3号").findViewById(R.id.item_list_checkbox).performClick();
        // The default checkbox asks first; the change is sent only after this confirmation.
        Mine.tapText(Mine.dialog().getWindow().getDecorView(), "确认");
        TestSupport.waitFor(() -> "设置成功".equals(TestSupport.toast()));
        // Exactly the edited address must have defaulted 1 and every other one 0; the address text
        // serves as the assertion message.
        for (JsonObject a : addresses()) {
            assertEquals(a.get("address").getAsString(), a.get("address").getAsString().equals("经三路3号") ? 1 : 0,
                    a.get("defaulted").getAsInt());
        }

        // delete the first
        loaded(list);
        // The delete control also asks for confirmation before anything is removed.
        row(list, "花园路1号").findViewById(R.id.list_item_delete).performClick();
        Mine.tapText(Mine.dialog().getWindow().getDecorView(), "确认");
        TestSupport.waitFor(() -> "删除成功".equals(TestSupport.toast()));
        // The store drops to one address before the list is awaited to shrink to one child.
        assertEquals(1, addresses().size());
        TestSupport.waitFor(() -> ((ListView) list.findViewById(R.id.list_address)).getChildCount() == 1);
    }

    @Test
    public void aRefusedSaveLeavesTheButtonUsable() throws Exception {
        // Every field is filled validly, so the only thing left to refuse the save is the server.
        AddNewAddrssActivity add = Mine.start(AddNewAddrssActivity.class);
        TestSupport.type(add, R.id.ed_user_name, "王五");
        TestSupport.type(add, R.id.ed_user_phone_number, "13912345678");
        ((android.widget.TextView) add.findViewById(R.id.ed_user_address)).setText("河南省,郑州市,金水区");
        TestSupport.type(add, R.id.et_detail_address, "花园路1号");
        // Dropping the current token from the store makes the server reject the save request.
        Mine.store().dropToken(PreferenceManager.instance().getToken());
        TestSupport.tap(add, R.id.btn_save_address);
        // The button is disabled as soon as the request goes out.
        assertFalse(add.findViewById(R.id.btn_save_address).isClickable());
        // Once the refusal returns, the button must be clickable again, the form stays open, and
        // nothing is stored.
        TestSupport.waitFor(() -> add.findViewById(R.id.btn_save_address).isClickable());
        assertFalse(add.isFinishing());
        assertTrue(addresses().isEmpty());
    }
}
