/*
 * Collects a recipient's name, phone, region and detail address for a shipping address and saves
 * it through MinePresenter, either as a new record or as an edit of an existing one. The "phone"
 * extra decides the mode: when it is null the save goes to getAddAddress, otherwise to
 * changeAddress with the "id" extra. In edit mode initView fills the fields from the intent extras
 * and splits the "area" extra into province, city and district so the CityPicker opens at the
 * saved region. The picker writes its choice back into the region text view in the same
 * comma-joined form. After a successful save the screen posts EventAddressBean("yes") on EventBus
 * and closes.
 */
package com.obrifen.activity.mineactivity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.bean.eventbean.EventAddressBean;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.ToastUtil;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

public class AddNewAddrssActivity extends BaseActivity {


    EditText ed_user_name;
    RelativeLayout rl_101;
    EditText ed_user_phone_number;
    TextView ed_user_address;
    EditText et_detail_address;
    CheckBox check_box;
    Button btn_save_address;
    ImageView iv_ed_user_address;

    /**
     * Holds "1" when the default checkbox is ticked and "0" otherwise; it is set just before each
     * save request and sent as the last argument.
     */
    String isDefult;
    String name = "";
    /**
     * Id of the address being edited, read from the "id" extra with 0 when the extra is absent; it
     * is only sent by the edit path.
     */
    int edit_id = 0;
    /**
     * Starting selection for the region picker; when an "area" extra is present, initView replaces
     * all three with its parts.
     */
    String province = "河南省";
    String city = "郑州市";
    String district = "金水区";


    @Override
    public int getLayoutResId() {

        return R.layout.activity_add_new_addrss;
    }

    @Override
    public void initView() {
        mMinePresenter = new MinePresenter(null);
        appTitleBar = findViewById(R.id.app_title_bar);
        // A null "phone" extra means add mode; the address list's edit action supplies it, and its
        // add button does not.
        if (getIntent().getStringExtra("phone") == null) {
            appTitleBar.setTitle("添加新地址");
        } else {
            appTitleBar.setTitle("管理收货地址");
        }
        iv_ed_user_address = findViewById(R.id.iv_ed_user_address);
        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ed_user_name = findViewById(R.id.ed_user_name);
        rl_101 = findViewById(R.id.rl_101);
        ed_user_phone_number = findViewById(R.id.ed_user_phone_number);
        ed_user_address = findViewById(R.id.ed_user_address);
        rl_101.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the picker opens, because the region is chosen
                // from the picker rather than typed.
                hideSoftKeyboard();
                selectAddress();
            }
        });
        et_detail_address = findViewById(R.id.et_detail_address);
        check_box = findViewById(R.id.check_box);
        btn_save_address = findViewById(R.id.btn_save_address);
        btn_save_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first failure, showing one toast; the
                // phone must also pass MyTextUtils.isMobileNO, and the region text is only filled
                // by the picker or the "area" extra.
                if (MyTextUtils.isEtEmpty(ed_user_name)) {
                    ToastUtil.showShort("请输入收件人名称");
                } else if (MyTextUtils.isEtEmpty(ed_user_phone_number)) {
                    ToastUtil.showShort("请输入联系方式");
                } else if (!MyTextUtils.isMobileNO(MyTextUtils.getEtText(ed_user_phone_number))) {
                    ToastUtil.showShort("请输入正确的联系方式");
                } else if (TextUtils.isEmpty(ed_user_address.getText().toString().trim())) {
                    ToastUtil.showShort("请选择所在区域");
                } else if (TextUtils.isEmpty(et_detail_address.getText().toString().trim())) {
                    ToastUtil.showShort("请填写详细地址");
                } else {
                    // The default flag goes to the server as the string "1" or "0", not as a
                    // boolean.
                    if (check_box.isChecked()) {
                        isDefult = "1";
                    } else {
                        isDefult = "0";
                    }
                    if (getIntent().getStringExtra("phone") == null) {
                        // Blocks repeat taps while the request is in flight. The screen closes on
                        // success; onFinish makes the button clickable again for another try.
                        btn_save_address.setClickable(false);
                        // Arguments after the callback are name, phone, detail address, region
                        // text and default flag, in that order.
                        mMinePresenter.getAddAddress(new IViewRequest<String>() {
                            @Override
                            public void onLogin() {

                            }

                            @Override
                            public void onCode(int code) {

                            }


                            @Override
                            public void onFinish() {
                                btn_save_address.setClickable(true);
                            }

                            @Override
                            public void onSuccess(Response<String> data) {
                                ToastUtil.showShort("保存成功");
                                EventBus.getDefault().post(new EventAddressBean("yes"));
                              finish();
                            }

                            @Override
                            public void onCache(Response<String> data) {

                            }

                            @Override
                            public void onFail(Response<String> error) {

                            }

                            @Override
                            public void onFailMsg(String msg) {
                                // Server error messages are shown as they arrive; onFail and
                                // onCache take no action here.
                                ToastUtil.showShort(msg);
                            }
                        }, MyTextUtils.getEtText(ed_user_name),
                                MyTextUtils.getEtText(ed_user_phone_number),
                                MyTextUtils.getEtText(et_detail_address),
                                ed_user_address.getText().toString().trim(),
                                isDefult);
                    } else {
                        // In edit mode the same checks and flag mapping run before changeAddress
                        // is called with edit_id.
                        if (MyTextUtils.isEtEmpty(ed_user_name)) {
                            ToastUtil.showShort("请输入收件人名称");
                        } else if (MyTextUtils.isEtEmpty(ed_user_phone_number)) {
                            ToastUtil.showShort("请输入联系方式");
                        } else if (!MyTextUtils.isMobileNO(MyTextUtils.getEtText(ed_user_phone_number))) {
                            ToastUtil.showShort("请输入正确的联系方式");
                        } else if (TextUtils.isEmpty(ed_user_address.getText().toString().trim())) {
                            ToastUtil.showShort("请选择所在区域");
                        } else if (TextUtils.isEmpty(et_detail_address.getText().toString().trim())) {
                            ToastUtil.showShort("请填写详细地址");
                        } else {
                            if (check_box.isChecked()) {
                                isDefult = "1";
                            } else {
                                isDefult = "0";
                            }
                            // The button stays unclickable until changeAddress's onFinish makes it
                            // clickable again.
                            btn_save_address.setClickable(false);
                            changeAddress(edit_id,
                                    MyTextUtils.getEtText(ed_user_name),
                                    MyTextUtils.getEtText(ed_user_phone_number),
                                    MyTextUtils.getEtText(et_detail_address),
                                    ed_user_address.getText().toString().trim(), isDefult);
                        }
                    }
                }
            }
        });
        // Each extra is optional; a missing one leaves its field as the layout defines it.
        if (getIntent().getStringExtra("name") != null) {
            ed_user_name.setText(getIntent().getStringExtra("name"));
        }
        // Defaults to 0 when the extra is absent, which is the case in add mode.
        edit_id = getIntent().getIntExtra("id", 0);

        LogUtilsApp.d("地址id：" + edit_id);
        if (getIntent().getStringExtra("phone") != null) {

            ed_user_phone_number.setText(getIntent().getStringExtra("phone"));
        }
        if (getIntent().getStringExtra("address") != null) {

            et_detail_address.setText(getIntent().getStringExtra("address"));
        }
        if (getIntent().getStringExtra("area") != null) {

            ed_user_address.setText(getIntent().getStringExtra("area"));
        }


        // "defaulted" is read as an int with -1 meaning absent, which leaves the checkbox
        // untouched; 0 unticks it and any other value ticks it, so defaulted = 1 from the list
        // shows it ticked.
        if (getIntent().getIntExtra("defaulted", -1) != -1) {

            if (getIntent().getIntExtra("defaulted", -1) == 0) {
                check_box.setChecked(false);
            } else {
                check_box.setChecked(true);
            }
        }

        if (getIntent().getStringExtra("area") != null) {
            String province_city_district = getIntent().getStringExtra("area");
            // The area is expected as three comma-separated parts, e.g. "A,B,C" gives province A,
            // city B and district C, the same form selectAddress writes.
            String[] strArr = province_city_district.split(",");

            province = strArr[0];
            city = strArr[1];
            district = strArr[2];

        }


    }


    /**
     * Nothing to load here; all setup, including prefilling from extras, happens in initView.
     */
    @Override
    public void initData() {


    }

    /**
     * Builds a CityPicker with three levels, non-cyclic wheels showing seven items, preselected at
     * the province, city and district fields.
     */
    private void selectAddress() {
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(14)
                .title("地址选择")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#696969")
                .cancelTextColor("#696969")
                .province(province)
                .city(city)
                .district(district)
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();

        cityPicker.show();
        //选择地址监听
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // Only the first three selected values are used; they are trimmed and joined with
                // commas, the form initView splits when editing.
                String province = citySelected[0];
                String city = citySelected[1];
                String district = citySelected[2];
                String code = citySelected[3];
                ed_user_address.setText(province.trim() + "," + city.trim() + "," + district.trim());
            }
        });
    }


    /**
     * Sends the edit with the record id first, then the same fields as the add request; success
     * shows a toast, posts EventAddressBean("yes") and finishes, and onFinish makes the save
     * button clickable again after the caller disabled it.
     */
    private void changeAddress(int id, String name_c, String mobile, String address, String area, String defaulted) {
        mMinePresenter.getChangeAddress(new IViewRequest<String>() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onCode(int code) {

            }


            @Override
            public void onFinish() {
                btn_save_address.setClickable(true);
            }

            @Override
            public void onSuccess(Response<String> data) {
                ToastUtil.showShort("保存成功");
                EventBus.getDefault().post(new EventAddressBean("yes"));
                finish();
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }

            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }
        },id,name_c, mobile, address, area, defaulted);
    }
}
