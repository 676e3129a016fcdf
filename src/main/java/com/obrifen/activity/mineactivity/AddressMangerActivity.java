/*
 * Shows the user's shipping addresses in a pull-to-refresh list and lets them add, edit, delete or
 * mark one as the default. getAddressList loads the list through MinePresenter, parses it into
 * AddressBean and hands the rows to a SelectableAdapter, toggling an empty-state image. Add opens
 * AddNewAddrssActivity with no extras, and edit opens it with the row's fields as extras. Delete
 * goes through the presenter and setting the default calls OkGo directly; both reload the list on
 * success, and an EventAddressBean of "yes" from the edit screen also triggers a reload. The swipe
 * spinner is turned on at the start of each load and off in onFinish.
 */
package com.obrifen.activity.mineactivity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.adapter.SelectableAdapter;
import com.obrifen.adapter.ViewHolder;
import com.obrifen.bean.AddressBean;
import com.obrifen.bean.ErrorBean;
import com.obrifen.bean.eventbean.EventAddressBean;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.coustomview.MyDialog;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.DisPlayUtils;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.Subscribe;

public class AddressMangerActivity extends BaseActivity {

    private Button btn_add_address;
    SwipeRefreshLayout swipe_layout;
    private ListView list_address;
    /**
     * 定义列表适配器
     */
    private SelectableAdapter<AddressBean.DataBean> mSelectableAdapter;

    ImageView iv_no_data;

    MyDialog mMyDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_address_manger;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        mMinePresenter = new MinePresenter(null);
        appTitleBar = findViewById(R.id.app_title_bar);
        swipe_layout = findViewById(R.id.swipe_layout);
        swipe_layout.setProgressViewOffset(false, 0, DisPlayUtils.dip2px(24));
        btn_add_address = findViewById(R.id.btn_add_address);
        list_address = findViewById(R.id.list_address);
        iv_no_data = findViewById(R.id.iv_no_data);


        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddressMangerActivity.this,AddNewAddrssActivity.class));
            }
        });

        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAddressList();
            }
        });

        // Single-select adapter created with no data; rows arrive later through update in
        // getAddressList.
        mSelectableAdapter = new SelectableAdapter<AddressBean.DataBean>(mContext, R.layout.item_list_address, null,
                SelectableAdapter.ESelectMode.SINGLE) {

            @Override
            public void setListener(final ViewHolder holder, final View convertView) {
                ImageView item_list_checkbox = (ImageView) holder.getView(R.id.item_list_checkbox);
                // The holder is set as the checkbox icon's click listener; onClickBack below
                // receives that tap with the row position.
                item_list_checkbox.setOnClickListener(holder);
            }

            @Override
            public void onClickBack(View view, final int position, ViewHolder holder) {

                // A new MyDialog is stored in mMyDialog on each tap so both button handlers close
                // the dialog that was just shown.
                mMyDialog = new MyDialog();
                mMyDialog.showDialog(AddressMangerActivity.this, "提示", "是否设置为默认地址？", true, true, "确认", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row whose defaulted is already 1 only gets a toast; otherwise
                        // defaulted = 1 is sent for this row's id and the list reloads on success.
                        if (getItem(position).getDefaulted() == 1) {
                            ToastUtil.showShort("已经是默认地址");
                            mMyDialog.cancel();
                        } else {
                            setDefultAddress(1, getItem(position).getId());
                            mMyDialog.cancel();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMyDialog.cancel();
                    }
                });
            }

            @Override
            public void setViewData(ViewHolder holder, AddressBean.DataBean item, final int position) {
                // The icon follows defaulted: 1 shows the checked image, any other value the
                // unchecked one.
                if (item.getDefaulted() == 1) {
                    holder.setImageRes(R.mipmap.shape_checked, R.id.item_list_checkbox);
                } else {
                    holder.setImageRes(R.mipmap.shape_no_echeck, R.id.item_list_checkbox);
                }
                // Appending "" turns the mobile value into text; area and detail address are
                // joined with no separator, so "A,B,C" and "Street 1" show as "A,B,CStreet 1".
                holder.setText(R.id.item_list_name, item.getRealname())
                        .setText(R.id.item_list_phone, item.getMobile() + "")
                        .setText(R.id.item_list_address, item.getArea() + item.getAddress());
                TextView list_item_delete = (TextView)holder.getView(R.id.list_item_delete);

                // Listeners are set again on every bind, so each one uses the position from the
                // current bind.
                list_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mMyDialog =new MyDialog();
                        mMyDialog.showDialog(AddressMangerActivity.this, "提示", "是否删除？", true, true, "确认", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog is closed before the request; deleteAddress reloads
                                // the list when the server reports success.
                                mMyDialog.cancel();
                                deleteAddress(getItem(position).getId());
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mMyDialog.cancel();
                            }
                        });
                    }
                });
                TextView list_item_compile = (TextView)holder.getView(R.id.list_item_compile);
                list_item_compile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // These extras are exactly what AddNewAddrssActivity reads: "phone" puts
                        // it in edit mode, "id" is sent back with the change, "area" is split for
                        // the picker and "defaulted" sets the checkbox.
                        Intent intent =new Intent(AddressMangerActivity.this, AddNewAddrssActivity.class);
                        intent.putExtra("name",getItem(position).getRealname());
                        LogUtilsApp.d("id+"+getItem(position).getId());
                        intent.putExtra("id",getItem(position).getId());
                        intent.putExtra("phone",getItem(position).getMobile());

                        intent.putExtra("address",getItem(position).getAddress());

                        intent.putExtra("defaulted",getItem(position).getDefaulted());
                        intent.putExtra("area",getItem(position).getArea());

                        startActivity(intent);


                    }
                });

            }
        };


        list_address.setAdapter(mSelectableAdapter);
    }

    @Override
    public void initData() {

        // The first load; later loads come from pull-to-refresh, the update event, a delete and
        // setting a default.
        getAddressList();

    }

    /**
     * Receives MyBean events and takes no action.
     */
    @Subscribe
    public void getAddressChangeEvent(MyBean myBean) {
    }

    @Subscribe
    public void getUpdateMsg(EventAddressBean bean) {
        // Only the value "yes", which the edit screen posts after a save, triggers a reload.
        if (bean.getSuccess().equals("yes")) {
            getAddressList();

        }
    }

    /**
     * 获取收货地址列表
     */
    private void getAddressList() {
        // The spinner is shown for every load, not only pulls, and onFinish hides it again.
        swipe_layout.setRefreshing(true);
        mMinePresenter.getListAddress(new IViewRequest<String>() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onCode(int code) {

            }

            @Override
            public void onFailMsg(String msg) {

            }

            @Override
            public void onFinish() {
                swipe_layout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> data) {
                try {
                    // A parse or data error is only logged, leaving the list and the empty image
                    // as they were.
                    AddressBean addressBean = JsonUtils.parse(data.body(), AddressBean.class);
                    // An empty result still goes to the adapter so removed rows disappear, and the
                    // empty-state image is shown; a non-empty result hides it.
                    if (addressBean.getData().size()== 0||addressBean.getData()==null) {
                            list_address.setAdapter(mSelectableAdapter);
                            mSelectableAdapter.update(addressBean.getData());
                            iv_no_data.setVisibility(View.VISIBLE);
                    } else {
                        iv_no_data.setVisibility(View.GONE);
                        list_address.setAdapter(mSelectableAdapter);
                        mSelectableAdapter.update(addressBean.getData());
                    }
                } catch (Exception e) {
                    LogUtilsApp.d("数据异常" + e.toString());
                }

            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        });
    }



    private void deleteAddress(int id){
        mMinePresenter.getDeleteAddress(new IViewRequest<String>() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onCode(int code) {

            }

            @Override
            public void onFailMsg(String msg) {
                // Server messages are shown as toasts; onFinish has nothing to restore because
                // deleting disables no control.
                ToastUtil.showShort(msg);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                ToastUtil.showShort("删除成功");
                getAddressList();
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        },id);
    }

    /**
     * 设置默认收货地址
     * @param defaulted 1：设置地址为默认地址
     */
    private void setDefultAddress(int defaulted,int id){
        // Sends only the defaulted flag and id with the bearer token from PreferenceManager;
        // tag(this) ties the request to this activity so OkGo can cancel it by tag.
        OkGo.<String>get("https://api.app.example/address/edit").tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("defaulted", defaulted)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("设置默认收获地址：" + response.body());
                        ErrorBean bean = JsonUtils.parse(response.body(), ErrorBean.class);
                        // An errcode of 0 counts as success and reloads the list so the checked
                        // icon moves to the new default; any other code shows the server's
                        // message.
                        if (bean.getErrcode() == 0) {
                            ToastUtil.showShort("设置成功");
                            getAddressList();
                        } else {
                            ToastUtil.showShort(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request is only logged; the user sees no toast.
                        super.onError(response);
                        LogUtilsApp.d("请求失败：" + response.body());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

}
