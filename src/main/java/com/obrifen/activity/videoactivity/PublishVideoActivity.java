/*
 * Runs the screen where a user writes a title for a video, attaches a video picked in
 * VideoSelectActivity, and can link the post to either their bound shop or a chosen set of goods
 * before publishing it. initView wires the views and click rules, and initData starts the shop
 * request and the goods request and sets up the multi-select goods adapter. The shop request fills
 * shopCode and shop_or_goodsId, which the shop checkbox and sendVideoToService read later. Video
 * data arrives in getVideoMsg through EventBus. sendVideoToService turns the shop or goods choice
 * into one JSON string and passes it, with the video fields, to VideoPresenter.getVideoAdd.
 */
package com.obrifen.activity.videoactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.videoplay.VideoSelectActivity;
import com.obrifen.adapter.SelectableAdapter;
import com.obrifen.adapter.ViewHolder;
import com.obrifen.bean.ErrorBean;
import com.obrifen.bean.GetGoods;
import com.obrifen.bean.GoodsUpload;
import com.obrifen.bean.ShopBean;
import com.obrifen.bean.ShopIdBean;
import com.obrifen.bean.eventbean.VideoEventBean;
import com.obrifen.bean.eventbean.VideoUpdate;
import com.obrifen.coustomview.CommonDialog;
import com.obrifen.presenter.VideoPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.obrifen.utils.ViewUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Supplies its layout through getLayoutResId and its setup through initView and initData;
 * mVideoPresenter, appTitleBar and mContext are used here but not declared in this class, so they
 * come from BaseActivity.
 */
public class PublishVideoActivity extends BaseActivity {

    Button btn_send_video;
    ImageView thumbnail_view;
    EditText et_input_content;
    ImageView iv_update;
    CheckBox ck_is_show_shop;
    CheckBox ck_is_show_goods_list;
    ListView list_view;
    LinearLayout ll_about_goods;
    RelativeLayout rl_list_view;
    RelativeLayout rl_about_shops;
    ImageView iv_img;
    /**
     * These four fields are filled only by getVideoMsg, and sendVideoToService will not publish
     * while VideoId is null or empty.
     */
    String VideoId;
    String VideoImgAliyun;
    String VideoSize;
    String VideoTimes;
    /**
     * Holds the errcode from the getshop response, where 0 means a shop is bound; onError sets 9.
     * As an int field it starts at 0, the same value as a bound shop, until that request answers.
     */
    int shopCode;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0:
                    iv_img.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    private SelectableAdapter<GetGoods.DataBean.CommodityBean> mSelectableAdapter;
    /**
     * 处理过后的集合
     */
    List<GetGoods.DataBean.CommodityBean> mSelectGoods = new ArrayList<>();
    /**
     * Set to the bound shop's id by getShop when errcode is 0, and otherwise left as "".
     */
    String shop_or_goodsId="";
    /**
     * The JSON string sent as the shop or goods link, rebuilt from scratch on every publish
     * attempt.
     */
    String shop_good_id ="";
    @Override
    public int getLayoutResId() {
        return R.layout.activity_publish_video;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    /**
     * Backs the goods list: getGoods fills it with the bargain, commodity and groupbuy items, and
     * the goods checkbox refuses to turn on while it is empty.
     */
    List<GetGoods.DataBean.CommodityBean> mAllList = new ArrayList<>();

    @Override
    public void initView() {
        // Turns iv_update half a turn (0 to 180 degrees) around its centre in 300 ms, once;
        // setFillAfter keeps the final angle after the animation ends.
        Animation rotateAnimation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(300);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // The presenter gets no view; every result comes back through the IViewRequest callbacks
        // passed to each call.
        mVideoPresenter = new VideoPresenter(null);
        rl_list_view=findViewById(R.id.rl_list_view);
        appTitleBar = findViewById(R.id.app_title_bar);
        iv_img = findViewById(R.id.iv_img);
        // Tapping the title bar closes the soft keyboard.
        appTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
            }
        });
        ck_is_show_shop = findViewById(R.id.ck_is_show_shop);
        ck_is_show_goods_list=findViewById(R.id.ck_is_show_goods_list);
        ll_about_goods=findViewById(R.id.ll_about_goods);
        et_input_content=findViewById(R.id.et_input_content);
        iv_update=findViewById(R.id.iv_update);
        et_input_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only warns and does not cut the text, so the toast shows again on every change
                // while the length is above 50, for example at 51 characters and on any later
                // edit.
                if(et_input_content.getText().toString().length()>50){
                    ToastUtil.showShort("最多只能输入50字");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        list_view=findViewById(R.id.list_view);
        rl_about_shops=findViewById(R.id.rl_about_shops);
        btn_send_video =  findViewById(R.id.btn_send_video);
        btn_send_video.setClickable(true);
        // Uses the same rule as onBackPressed: a non-empty title asks for confirmation in
        // showDialog, and an empty one closes the screen at once.
        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MyTextUtils.getEtText(et_input_content).equals("")){
                    showDialog();
                }else{
                    finish();
                }
            }
        });
        btn_send_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVideoToService();
            }
        });
        thumbnail_view=findViewById(R.id.thumbnail_view);
        // Opens the picker with startActivity, not for a result; the chosen video comes back later
        // through getVideoMsg.
        thumbnail_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishVideoActivity.this, VideoSelectActivity.class);
                startActivity(intent);
            }
        });

        ck_is_show_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtilsApp.d("状态："+ck_is_show_shop.isChecked());

                // Any code other than 0 (9 from a failed request, or any other errcode from the
                // server) means no usable shop, so the tap is undone.
                if(shopCode!=0){
                    ToastUtil.showShort("未检测到您绑定的店铺");
                    ck_is_show_shop.setChecked(false);

                }else{
                // By the time the listener runs the click has already toggled the box. Unchecking
                // shows the goods section again. Checking it also unchecks goods and hides both
                // goods views, so shop and goods are not both active.
                if(ck_is_show_shop.isChecked()==false){
                    ck_is_show_shop.setChecked(false);
                    ll_about_goods.setVisibility(View.VISIBLE);
                }else{
                    ck_is_show_shop.setChecked(true);
                    ck_is_show_goods_list.setChecked(false);
                    ll_about_goods.setVisibility(View.GONE);
                    rl_list_view.setVisibility(View.GONE);
                }
                }
            }
        });
        ck_is_show_goods_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods box can only be turned on when goods are loaded. Turning it on fetches
                // the goods again, shows the list and unchecks the shop box.
                if(mAllList.size()==0||mAllList==null){
                    ToastUtil.showShort("暂无要选择的商品");
                    ck_is_show_goods_list.setChecked(false);
                }else {
                    if (ck_is_show_goods_list.isChecked() == false) {
                        ck_is_show_goods_list.setChecked(false);
                        rl_list_view.setVisibility(View.GONE);
                    } else {
                        getGoods();
                        ck_is_show_goods_list.setChecked(true);
                        ck_is_show_shop.setChecked(false);
                        rl_list_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The refresh empties the list and the adapter at once, so the list stays blank until
        // getGoods answers and refills it.
        iv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_update.startAnimation(rotateAnimation);
                mAllList.clear();
                mSelectableAdapter.update(mAllList);
                getGoods();
            }
        });

    }

    /**
     * Confirm closes the screen and drops the edit. Cancel has no listener, and tapping outside
     * does not dismiss the dialog.
     */
    private void showDialog() {
        new CommonDialog.Builder(this)
                .setTitle("温馨提示")
                .setCanceledOnTouchOutside(false)
                .setMessage("返回将不保留此次编辑哦~")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                },R.color.red)
                .setNegativeButton("取消",null)
                .show();

    }

    /**
     * Receives the uploaded video's data. The id, cover image, size and length are kept for
     * publishing, and the thumbnail is built from the local path, once for the log and once for
     * thumbnail_view.
     */
    @Subscribe
    public void getVideoMsg(VideoEventBean bean){
        LogUtilsApp.d("bean: "+bean.toString());
        String path = bean.getVideoPath();
        // Goes through mHandler, so iv_img is shown on the handler's thread whatever thread
        // delivers the event.
        mHandler.sendEmptyMessage(0);
        VideoId=bean.getVideoALiYunId();
        VideoImgAliyun=bean.getVideoAliYunImg();
        VideoSize=bean.getVideoSize();
        VideoTimes=bean.getVideotime();
        LogUtilsApp.d("传过来的视频地址：："+ path);
        LogUtilsApp.d("获取的bigmap：："+ ViewUtils.createVideoThumbnail(path));
        LogUtilsApp.d("视频大小：："+VideoSize+"时长"+VideoTimes);
        LogUtilsApp.d("获取的阿里云id："+"：："+VideoId+"图片id："+VideoImgAliyun);
        thumbnail_view.setImageBitmap(ViewUtils.createVideoThumbnail(path));
    }


    @Override
    public void onBackPressed() {
        if(!MyTextUtils.getEtText(et_input_content).equals("")){
            showDialog();
        }else{
            finish();
        }
    }

    @Override
    public void initData() {
        // getShop is asynchronous, so the adapter below is built before the shop answer arrives.
        getShop();
        //商品
        mSelectableAdapter = new SelectableAdapter<GetGoods.DataBean.CommodityBean>(mContext, R.layout.item_publish_video, null, SelectableAdapter.ESelectMode.MULTI) {

            @Override
            public void onClickBack(View view, int position, ViewHolder holder) {
                // A click on a row's checkbox toggles that item's selection.
                doSelect(getItem(position));
            }

            @Override
            public void setListener(ViewHolder holder, View convertView) {
                //checkbox
                TextView view = holder.getView(R.id.item_list_checkbox);
                view.setOnClickListener(holder);
            }

            @Override
            public void setViewData(ViewHolder holder, GetGoods.DataBean.CommodityBean goodsBean, int position) {
                // The background is reset on every bind because rows are reused, and then
                // isSelect(position) sets the checked state.
                holder.setBackGroundRes(R.mipmap.goods_no_check,R.id.item_list_checkbox);
                holder.setChecked_bg(R.id.item_list_checkbox, isSelect(position));
                TextView item_tv_goods_type=(TextView)holder.getView(R.id.item_tv_goods_type);
                //活动类型
                if(goodsBean.getType().equals("commodity")){
                    //抢购
                    item_tv_goods_type.setText("抢购");
                    item_tv_goods_type.setBackgroundResource(R.drawable.shape_qianggou);
                    item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_yellow));
                }else if(goodsBean.getType().equals("bargain")){
                    //砍价
                    item_tv_goods_type.setText("砍价");
                    item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_red));
                    item_tv_goods_type.setBackgroundResource(R.drawable.shape_kanjia);
                }else if(goodsBean.getType().equals("groupbuy")){
                    //团购
                    item_tv_goods_type.setText("团购");
                    item_tv_goods_type.setTextColor(getResources().getColor(R.color.blue));
                    item_tv_goods_type.setBackgroundResource(R.drawable.shape_blue_press);
                }
                // VIP items put the VIP price in vip_price and the activity price, unstruck, in
                // price. setFlags(0) clears any strike-through left on a reused row.
                if (goodsBean.getIs_vip_price() == 1) {
                    holder.setVisible(true, R.id.iv_vip_logo);
                    holder.setText(goodsBean.getName(), R.id.name)
                            .setText("已售 "+goodsBean.getSaled_count(), R.id.tv_sold_number)
                            .setText("￥"+goodsBean.getVip_price(), R.id.vip_price);
                    TextView textView = holder.getView(R.id.price);
                    textView.setTextColor(getResources().getColor(R.color.text_color_3));
                    if(goodsBean.getType().equals("commodity")) {
                        holder.setText("抢购价￥" + goodsBean.getAct_price(), R.id.price);
                    }else if(goodsBean.getType().equals("bargain")){
                        holder.setText("￥" + goodsBean.getAct_price(), R.id.price);
                    }else if(goodsBean.getType().equals("groupbuy")){
                        holder.setText("团购价￥" + goodsBean.getAct_price(), R.id.price);
                    }
                    textView.getPaint().setFlags(0);
                    textView.setTextColor(getResources().getColor(R.color.text_color_red));
                } else {
                    // Non-VIP items show the original price in price and the activity price in
                    // vip_price. For example, a commodity with price 100 and act_price 80 shows
                    // "原价￥100" struck through and "￥80".
                    holder.setVisible(false, R.id.iv_vip_logo);
                    //原价
                    holder.setText(goodsBean.getName(), R.id.name)
                            .setText("已售 "+goodsBean.getSaled_count(), R.id.tv_sold_number)
                            .setText("原价￥" + goodsBean.getPrice(), R.id.price);
                    TextView textView = holder.getView(R.id.price);
                    textView.setTextColor(getResources().getColor(R.color.text_color_3));
                    if(goodsBean.getType().equals("commodity")) {
                        //vip价格
                        holder.setText("￥" + goodsBean.getAct_price(), R.id.vip_price);
                        textView.getPaint().setAntiAlias(true);
                        textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG| Paint.STRIKE_THRU_TEXT_FLAG);
                    }else if(goodsBean.getType().equals("bargain")){
                        holder.setText("￥" + goodsBean.getAct_price(), R.id.vip_price);
                        // Bargain items show the original price without a strike; commodity and
                        // groupbuy strike it through.
                        textView.getPaint().setFlags(0);
                    }else if(goodsBean.getType().equals("groupbuy")){
                        textView.getPaint().setAntiAlias(true);
                        textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.setText("￥" + goodsBean.getAct_price(), R.id.vip_price);
                    }
                }
                // The placeholder shows while the thumbnail loads, and the error drawable replaces
                // it if loading fails.
                RequestOptions o = new RequestOptions().placeholder(R.drawable.home_news_empty).error(R.drawable.home_news_error);
                Glide.with(mContext).load(goodsBean.getThumbnail()).apply(o).into((ImageView) holder.getView(R.id.item_iv_shop_icon));
            }
        };

        list_view.setAdapter(mSelectableAdapter);
        // The first goods load; later ones come from the goods checkbox and the refresh icon.
        getGoods();
    }

    private void sendVideoToService(){
        // The checks run in order: an empty title blocks first, then a missing VideoId gives
        // "视频未上传".
        if(MyTextUtils.getEtText(et_input_content).equals("")){
            ToastUtil.showShort("请输入视频标题");
        }else if(VideoId!=null&&!VideoId.isEmpty()){
            // Cleared so that a link built on an earlier attempt is not sent again when nothing is
            // selected now.
            shop_good_id = "";
            if (ck_is_show_goods_list.isChecked()) {
                LogUtilsApp.d("添加了商品");
                // The list is replaced by the adapter's current selection.
                //获取选择了的集合
                mSelectGoods = mSelectableAdapter.getSelectedList();
                // With nothing selected, shop_good_id stays empty.
                if (mSelectGoods.size() > 0) {
                    List<GoodsUpload.GoodsBean> mgoodUpLoad=new ArrayList<>();
                    mgoodUpLoad.clear();
                    for (GetGoods.DataBean.CommodityBean commodityBean : mSelectGoods) {
                        mgoodUpLoad.add(new GoodsUpload.GoodsBean(commodityBean.getType(), commodityBean.getId()));
                    }
                    GoodsUpload goodsUpload =new GoodsUpload(mgoodUpLoad);
                    LogUtilsApp.d("添加了商品的json:" + JsonUtils.toJsonString(goodsUpload));
                    shop_good_id = JsonUtils.toJsonString(goodsUpload);
                }
            }
            // If the shop box is checked, its JSON replaces any goods JSON built above; the
            // checkbox handlers keep both boxes from being on together.
            if(ck_is_show_shop.isChecked()){
                LogUtilsApp.d("添加了店铺json:" +JsonUtils.toJsonString(new ShopIdBean(shop_or_goodsId))+"和id："+shop_or_goodsId);
                shop_good_id=JsonUtils.toJsonString(new ShopIdBean(shop_or_goodsId));
            }
            // Sending is blocked until the answer comes, to stop repeat submissions.
            btn_send_video.setClickable(false);
            mVideoPresenter.getVideoAdd(new IViewRequest<String>() {
                @Override
                public void onFailMsg(String message) {
                    ToastUtil.showShort(message);
                }

                @Override
                public void onCode(int code) {

                }

                @Override
                public void onLogin() {
                    showActivity(LoginActivity.class,null);
                }

                @Override
                public void onFinish() {
                    // Lets the user send again once the request has finished.
                    btn_send_video.setClickable(true);
                }

                @Override
                public void onSuccess(Response<String> data) {
                    ToastUtil.showShort("发布成功");
                    // Posts VideoUpdate("1") for any subscriber before closing the screen.
                    EventBus.getDefault().post(new VideoUpdate("1"));
                    finish();
                }

                @Override
                public void onFail(Response<String> error) {

                }

                @Override
                public void onCache(Response<String> data) {

                }
            },MyTextUtils.getEtText(et_input_content),VideoTimes,VideoSize,VideoId,VideoImgAliyun,shop_good_id);
        }else{
            ToastUtil.showShort("视频未上传");
        }
    }

    /**
     * 获取店铺id
     */
    private void getShop() {
        // A GET with the saved token as a Bearer header, tagged with this activity so OkGo
        // requests can be found by tag.
        OkGo.<String>get("https://api.shop-app.example/v/getshop")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("绑定店铺用："+response.body());
                        try {
                            ErrorBean bean = JsonUtils.parse(response.body(), ErrorBean.class);
                            // Only errcode 0 shows the shop row and parses the body again as
                            // ShopBean for the shop id. Other codes just store the code. A parse
                            // exception is logged and leaves shopCode unchanged.
                            if (bean.getErrcode() == 0) {
                                shopCode=bean.getErrcode();
                                rl_about_shops.setVisibility(View.VISIBLE);
                                ShopBean shopBean=JsonUtils.parse(response.body(),ShopBean.class);
                                shop_or_goodsId=String.valueOf(shopBean.getData().getId());
                            } else if (bean.getErrcode() == 9) {
                                shopCode=bean.getErrcode();
                            } else {
                                shopCode=bean.getErrcode();
                            }
                        } catch (Exception e) {
                            LogUtilsApp.d(e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtilsApp.d("请求失败："+response.body());
                        // A failed request is stored as 9, so the shop checkbox refuses to turn
                        // on.
                        shopCode=9;
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private void getGoods(){
        mVideoPresenter.getVideoGetGoods(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String message) {

            }

            @Override
            public void onCode(int code) {

            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                try {
                    GetGoods bean = JsonUtils.parse(data.body(), GetGoods.class);//bean解析方式
                    // Items are merged as all bargain items, then commodity, then groupbuy. If
                    // data is missing, the exception happens before mAllList is cleared. If one
                    // list is null, addAll throws after the clear. Either way the exception is
                    // logged and the adapter is not updated.
                    List<GetGoods.DataBean.CommodityBean> listBargain=bean.getData().getBargain();
                    List<GetGoods.DataBean.CommodityBean> listCommodity=bean.getData().getCommodity();
                    List<GetGoods.DataBean.CommodityBean> listGroupbuy=bean.getData().getGroupbuy();
                    mAllList.clear();
                    mAllList.addAll(listBargain);
                    mAllList.addAll(listCommodity);
                    mAllList.addAll(listGroupbuy);
                    if(mAllList.size()==0){
                    }
                    // The same mAllList object is passed each time, so the adapter shows this
                    // merged list.
                    mSelectableAdapter.update(mAllList);
                } catch (Exception e) {
                    LogUtilsApp.d(e.toString());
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
}
