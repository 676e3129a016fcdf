/*
 * Drives the account screen: it inflates the layout, binds its views and first shows the avatar
 * and nickname cached in PreferenceManager. On every resume it sends two presenter requests, for
 * the user profile and for the order and account summary, and their success callbacks overwrite
 * those views with server data. Every tap goes through one onClick, which sends logged-out users
 * to LoginActivity and otherwise opens a native activity or a web page built from the stored base
 * URL plus a path. The callbacks set is_pusher and isVip, which onClick later reads. initView
 * assigns the presenters and views that setListener, onClick and onResume use, so it has to run
 * before them.
 */
package com.obrifen.fragment.minefragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrifen.R;
import com.obrifen.activity.home.ShoppingDetailWebActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.mineactivity.AboutUsActivity;
import com.obrifen.activity.mineactivity.DoLifeH5Activity;
import com.obrifen.activity.mineactivity.MsgListActivity;
import com.obrifen.activity.mineactivity.MyCarePeopleActivity;
import com.obrifen.activity.mineactivity.MyCollectActivity;
import com.obrifen.activity.mineactivity.MyHomePageActivity;
import com.obrifen.activity.mineactivity.PersonMsgActivity;
import com.obrifen.activity.mineactivity.SettingsActivity;
import com.obrifen.activity.testvideo.PagerSnapHelperActivity;
import com.obrifen.bean.UserLoginBean;
import com.obrifen.bean.UserOrderBean;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

/**
 * The fragment registers itself as the click listener for almost every tappable view, so one
 * switch on the view id handles all navigation; only the video label has its own anonymous
 * listener.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    RelativeLayout rl_my_msg, rl_my_collect, my_care_people, rl_about_us;
    private ImageView iv_settings, iv_to_msgList;
    ImageView iv_sign;
    TextView tv_user_name;
    LinearLayout ll_fukuan, ll_hexiao, ll_no_pingjia, ll_dingdan;
    LoginPresenter mLoginPresenter;
    private ImageView iv_user_avatar;
    ImageView iv_is_bind_wx;
    String userName = "", is_sgin;
    TextView tv_is_vip, tv_money_number, tv_integral_number, add_50;
    RelativeLayout rl_my_vip, rl_tequan_vip;
    RelativeLayout rl_yue, rl_jifen;
    /**
     * Membership flag copied from getIs_member() in the order summary response; it stays 0 until
     * that response arrives, so rl_my_vip treats the user as a non-member until then.
     */
    int isVip;
    /**
     * Parsed from getIs_pusher() in the profile response; onClick uses it to choose between the
     * two distribution page paths, and it starts at 0, which selects the share page.
     */
    int is_pusher = 0;
    private TextView tv_my_homepage;

    /**
     * The names do not match the data: tv_order_no_evaluate_num shows the total order count and
     * tv_order_done_num shows the count of orders awaiting a comment, as assigned in getOrderInfo.
     */
    TextView tv_order_no_evaluate_num, tv_order_pay_num, tv_order_verificatio_numn, tv_order_done_num;
    TextView video;
    RelativeLayout rl_my_tui_hand;

    /**
     * Only inflates the layout, with attachToRoot false so the container attaches it; view lookups
     * happen later in initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    /**
     * Creates both presenters with a null argument, looks up every view the fragment touches and
     * fills the header from local preferences, so something shows before the network responses
     * arrive.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        // The presenters are created here rather than in a constructor because getUser and
        // getOrderInfo, called from onResume, depend on them already being set.
        mLoginPresenter = new LoginPresenter(null);
        mMinePresenter = new MinePresenter(null);
        rl_my_msg = view.findViewById(R.id.rl_my_msg);
        rl_my_collect = view.findViewById(R.id.rl_my_collect);
        my_care_people = view.findViewById(R.id.my_care_people);
        rl_about_us = view.findViewById(R.id.rl_about_us);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        ll_fukuan = view.findViewById(R.id.ll_fukuan);
        ll_hexiao = view.findViewById(R.id.ll_hexiao);
        ll_no_pingjia = view.findViewById(R.id.ll_no_pingjia);
        ll_dingdan = view.findViewById(R.id.ll_dingdan);
        iv_is_bind_wx = view.findViewById(R.id.iv_is_bind_wx);
        rl_my_tui_hand = view.findViewById(R.id.rl_my_tui_hand);
        tv_is_vip = view.findViewById(R.id.tv_is_vip);
        rl_my_vip = view.findViewById(R.id.rl_my_vip);
        rl_tequan_vip = view.findViewById(R.id.rl_tequan_vip);
        video = view.findViewById(R.id.video);
        // The video entry bypasses the login check in onClick because it has its own listener and
        // is not registered in setListener.
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PagerSnapHelperActivity.class));
            }
        });
        tv_money_number = view.findViewById(R.id.tv_money_number);
        tv_integral_number = view.findViewById(R.id.tv_integral_number);
        rl_yue = view.findViewById(R.id.rl_yue);
        rl_jifen = view.findViewById(R.id.rl_jifen);
        iv_sign = view.findViewById(R.id.iv_sign);
        add_50 = view.findViewById(R.id.add_50);
        tv_order_pay_num = view.findViewById(R.id.tv_order_pay_num);
        tv_order_verificatio_numn = view.findViewById(R.id.tv_order_verificatio_numn);
        tv_order_done_num = view.findViewById(R.id.tv_order_done_num);
        tv_order_no_evaluate_num = view.findViewById(R.id.tv_order_no_evaluate_num);
        iv_to_msgList = view.findViewById(R.id.iv_to_msgList);
        iv_settings = view.findViewById(R.id.iv_settings);
        iv_user_avatar = view.findViewById(R.id.iv_user_avatar);
        tv_my_homepage = view.findViewById(R.id.tv_my_homepage);

        // circleCrop gives a round avatar, and the login drawable covers both loading and load
        // failure, such as a missing icon URL in preferences.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.login)
                .error(R.drawable.login);
        // Glide is bound to getContext(), so the request follows this fragment's host context; the
        // same options are rebuilt in getUser when the server avatar arrives.
        Glide.with(getContext())
                .load((PreferenceManager.instance().getUserIcon()))
                .apply(options)
                .into(iv_user_avatar);
        tv_user_name.setText(PreferenceManager.instance().getNickName());
    }

    /**
     * Attaches this fragment as the listener for all the views in onClick's switch; a view bound
     * here with no matching case does nothing once the user is logged in.
     */
    @Override
    protected void setListener() {
        super.setListener();
        iv_to_msgList.setOnClickListener(this);
        iv_settings.setOnClickListener(this);
        rl_my_msg.setOnClickListener(this);
        rl_tequan_vip.setOnClickListener(this);
        iv_user_avatar.setOnClickListener(this);
        rl_jifen.setOnClickListener(this);
        rl_yue.setOnClickListener(this);
        rl_my_collect.setOnClickListener(this);
        my_care_people.setOnClickListener(this);
        tv_my_homepage.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        ll_fukuan.setOnClickListener(this);
        ll_hexiao.setOnClickListener(this);
        ll_no_pingjia.setOnClickListener(this);
        ll_dingdan.setOnClickListener(this);
        rl_my_tui_hand.setOnClickListener(this);
        tv_is_vip.setOnClickListener(this);
        rl_my_vip.setOnClickListener(this);
        iv_sign.setOnClickListener(this);
    }

    /**
     * Every path first checks login state, so none of the destinations below can open for a
     * logged-out user; they go to LoginActivity with no extras instead.
     */
    @Override
    public void onClick(View v) {
        // The login check runs before the switch, so each view id behaves the same when the user
        // is logged out.
        if (!mBaseActivity.isLogin()) {//检测是否登录
            mBaseActivity.showActivity(LoginActivity.class, null);
        } else {
            switch (v.getId()) {
                case R.id.rl_my_msg://修改资料
                    startActivity(new Intent(getActivity(), PersonMsgActivity.class));
                    break;
                case R.id.my_care_people://我的关注
                    startActivity(new Intent(getActivity(), MyCarePeopleActivity.class));
                    break;
                case R.id.rl_my_collect://我的收藏
                    startActivity(new Intent(getActivity(), MyCollectActivity.class));
                    break;
                case R.id.iv_settings:
                    startActivity(new Intent(getActivity(), SettingsActivity.class));//到设置
                    break;
                case R.id.rl_tequan_vip:
                    Bundle bundle_vip = new Bundle();
                    bundle_vip.putString("url", PreferenceManager.instance().getUrl() + "/vip");
                    mBaseActivity.showActivity(DoLifeH5Activity.class, bundle_vip);
                    break;
                case R.id.iv_sign:
                    Bundle bundle = new Bundle();
                    bundle.putString("url", PreferenceManager.instance().getUrl() + "/user_sign");
                    mBaseActivity.showActivity(DoLifeH5Activity.class, bundle);
                    break;
                case R.id.iv_to_msgList:
                    startActivity(new Intent(getActivity(), MsgListActivity.class));
                    break;
                case R.id.iv_user_avatar:
                    startActivity(new Intent(getActivity(), PersonMsgActivity.class));
                    break;
                case R.id.rl_jifen:
                    Bundle bundle_jifen = new Bundle();
                    bundle_jifen.putString("url", PreferenceManager.instance().getUrl() + "/user_credit_log");
                    mBaseActivity.showActivity(DoLifeH5Activity.class, bundle_jifen);
                    break;
                case R.id.rl_yue:
                    Bundle bundle_yue = new Bundle();
                    bundle_yue.putString("url", PreferenceManager.instance().getUrl() + "/user_finance");
                    mBaseActivity.showActivity(DoLifeH5Activity.class, bundle_yue);
                    break;
                case R.id.rl_about_us:
                    startActivity(new Intent(getActivity(), AboutUsActivity.class));
                    break;
                // The four order entries differ only in the status query value: 1 for awaiting
                // payment, 6 for awaiting verification, 7 for awaiting review and 0 for all
                // orders, per the layout ids and the comments in getOrderInfo.
                case R.id.ll_fukuan:
                    Bundle bundle_dingdan = new Bundle();
                    bundle_dingdan.putString("url", PreferenceManager.instance().getUrl() + "/user_orders?status=1");
                    mBaseActivity.showActivity(DoLifeH5Activity.class, bundle_dingdan);
                    break;
                case R.id.ll_hexiao:
                    Bundle bundle_dingdan2 = new Bundle();
                    bundle_dingdan2.putString("url", PreferenceManager.instance().getUrl() + "/user_orders?status=6");
                    mBaseActivity.showActivity(DoLifeH5Activity.class, bundle_dingdan2);
                    break;
                case R.id.ll_no_pingjia:
                    Bundle bundle_dingdan3 = new Bundle();
                    bundle_dingdan3.putString("url", PreferenceManager.instance().getUrl() + "/user_orders?status=7");
                    mBaseActivity.showActivity(DoLifeH5Activity.class, bundle_dingdan3);
                    break;
                case R.id.ll_dingdan:
                    Bundle bundle_dingdan4 = new Bundle();
                    bundle_dingdan4.putString("url", PreferenceManager.instance().getUrl() + "/user_orders?status=0");
                    mBaseActivity.showActivity(DoLifeH5Activity.class, bundle_dingdan4);
                    break;
                // The stored user id is converted with Integer.valueOf, so MyHomePageActivity gets
                // "target_id" as an Integer extra holding the current user's own id.
                case R.id.tv_my_homepage:
                    Intent intent5 = new Intent(getActivity(), MyHomePageActivity.class);
                    intent5.putExtra("target_id", Integer.valueOf(PreferenceManager.instance().getUserId()));
                    startActivity(intent5);
                    break;
                // This case writes into the shared mBundle field instead of a local bundle, and it
                // opens ShoppingDetailWebActivity rather than DoLifeH5Activity.
                case R.id.rl_my_tui_hand:
                    new Bundle();
                    // is_pusher comes from the latest profile response: 0 gives
                    // "/distribution_share" and 1 gives "/distribution_pusher"; any other value
                    // adds no url, so mBundle keeps whatever it already held.
                    if (is_pusher == 0) {
                        mBundle.putString("url", PreferenceManager.instance().getUrl() + "/distribution_share");
                    } else if (is_pusher == 1) {
                        mBundle.putString("url", PreferenceManager.instance().getUrl() + "/distribution_pusher");
                    }
                    mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                    break;
                case R.id.tv_is_vip:
                    Bundle bundle_vip2 = new Bundle();
                    bundle_vip2.putString("url", PreferenceManager.instance().getUrl() + "/order_vip");
                    mBaseActivity.showActivity(DoLifeH5Activity.class, bundle_vip2);
                    break;
                // isVip is 0 until getOrderInfo succeeds, so a tap before the summary loads, or
                // from a non-member, only shows a toast telling the user they are not a member
                // yet.
                case R.id.rl_my_vip:
                    if (isVip == 0) {
                        ToastUtil.showShort("您还不是会员，请点击开通会员去开通");
                    } else {
                        Bundle bundle_vip3 = new Bundle();
                        bundle_vip3.putString("url", PreferenceManager.instance().getUrl() + "/vip_myvip");
                        mBaseActivity.showActivity(DoLifeH5Activity.class, bundle_vip3);
                    }
                    break;
            }
        }
    }

    /**
     * Both requests are sent on every resume, so returning from the settings, profile or H5 pages
     * shows fresh name, avatar, counts and sign-in state.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The two requests run independently, so their callbacks may arrive in either order; each
        // one updates a separate set of views.
        getUser();
        LogUtilsApp.d("token::" + PreferenceManager.instance().getToken());
        getOrderInfo();
    }

    /**
     * Fetches the current user's profile and applies it to the header; a login callback from the
     * presenter opens LoginActivity, and other failures only show the message as a toast.
     */
    private void getUser() {
        mLoginPresenter.getUser(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {

            }

            // Called when the presenter reports that the session needs a login; it opens
            // LoginActivity with no extras.
            @Override
            public void onLogin() {
                mBaseActivity.showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {

            }

            // Any exception during parsing or view updates is caught here, so a malformed body
            // leaves the header as it was rather than crashing.
            @Override
            public void onSuccess(Response<String> data) {
                try {
                    UserLoginBean userLoginBean = JsonUtils.parse(data.body(), UserLoginBean.class);
                    // Integer.parseInt throws on a null or non-numeric value, which skips every
                    // header update below through the catch.
                    is_pusher = Integer.parseInt(userLoginBean.getData().getIs_pusher());

                    RequestOptions options = new RequestOptions()
                            .circleCrop()
                            .placeholder(R.drawable.login)
                            .error(R.drawable.login);
                    Glide.with((Context) mContext)
                            .load((userLoginBean.getData().getHeadimgurl()))
                            .apply(options)
                            .into(iv_user_avatar);
                    // The certification status must equal 2 exactly; every other value hides both
                    // the WeChat badge and the homepage link.
                    if (userLoginBean.getData().getIs_cert() != 2) {//是否已认证
                        iv_is_bind_wx.setVisibility(View.GONE);
                        tv_my_homepage.setVisibility(View.GONE);
                    } else {
                        tv_my_homepage.setVisibility(View.VISIBLE);
                        iv_is_bind_wx.setVisibility(View.VISIBLE);
                    }
                    // A nickname that is null or empty falls back to the phone number formatted by
                    // MyTextUtils.setPhone, so the name field is never left blank by this branch.
                    if (userLoginBean.getData().getNickname() == null || userLoginBean.getData().getNickname().equals("")) {
                        tv_user_name.setText(MyTextUtils.setPhone(userLoginBean.getData().getPhone()));
                    } else {
                        tv_user_name.setText(userLoginBean.getData().getNickname());
                    }
                } catch (Exception e) {
                    e.getMessage();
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

    /**
     * Fetches the account summary (membership, order counts, balance, points and sign-in state)
     * and maps each field onto its badge or label; a response with null data changes nothing.
     */
    private void getOrderInfo() {
        mMinePresenter.getMineMsg(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {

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

            // A parse or field error shows a "personal center data error" toast; views updated
            // before the exception keep their new values.
            @Override
            public void onSuccess(Response<String> data) {
                try {
                    UserOrderBean userOrderBean = JsonUtils.parse(data.body(), UserOrderBean.class);
                    // Every update sits inside this null check, so an empty data object leaves all
                    // badges at their previous state.
                    if (userOrderBean.getData() != null) {
                        // 1 means member and gives "renew now" plus the visible my-VIP row; any
                        // other value gives "open now" and hides that row.
                        isVip = userOrderBean.getData().getIs_member();//是否是会员 1是 0否

                        if (isVip == 1) {
                            tv_is_vip.setText("立即续费");
                            rl_my_vip.setVisibility(View.VISIBLE);
                        } else {
                            tv_is_vip.setText("立即开通");
                            rl_my_vip.setVisibility(View.GONE);
                        }
                        //待付款订单，0不显示
                        if (userOrderBean.getData().getOrder_pay() == 0) {
                            tv_order_pay_num.setVisibility(View.GONE);
                        } else {
                            // Each count badge is hidden at 0 and otherwise shows the plain
                            // number, for example 3 is displayed as "3".
                            tv_order_pay_num.setText(userOrderBean.getData().getOrder_pay() + "");
                            tv_order_pay_num.setVisibility(View.VISIBLE);
                        }

                        // Credit_sign of "0" hides the bonus label; any other value is shown with
                        // a plus sign, for example "50" becomes "+50".
                        if (userOrderBean.getData().getCredit_sign().equals("0")) {
                            add_50.setVisibility(View.GONE);
                        } else {
                            add_50.setText("+" + userOrderBean.getData().getCredit_sign());
                            add_50.setVisibility(View.VISIBLE);
                        }
                        //待核销订单，0不显示
                        if (userOrderBean.getData().getOrder_verification() == 0) {
                            tv_order_verificatio_numn.setVisibility(View.GONE);
                        } else {
                            tv_order_verificatio_numn.setText(userOrderBean.getData().getOrder_verification() + "");
                            tv_order_verificatio_numn.setVisibility(View.VISIBLE);
                        }
                        //待评论
                        if (userOrderBean.getData().getOrder_comment() == 0) {
                            tv_order_done_num.setVisibility(View.GONE);
                        } else {
                            tv_order_done_num.setText(userOrderBean.getData().getOrder_comment() + "");
                            tv_order_done_num.setVisibility(View.VISIBLE);
                        }
                        // The total order count goes into tv_order_no_evaluate_num, despite the
                        // name, and is hidden when it is 0.
                        if (userOrderBean.getData().getOrder_count() == 0) {
                            tv_order_no_evaluate_num.setVisibility(View.GONE);
                        } else {
                            tv_order_no_evaluate_num.setText(userOrderBean.getData().getOrder_count() + "");
                            tv_order_no_evaluate_num.setVisibility(View.VISIBLE);
                        }

                        // A null balance is shown as "0"; otherwise the value is concatenated to
                        // text as returned.
                        if (userOrderBean.getData().getMoney() == null) {
                            tv_money_number.setText("0");
                        } else {
                            tv_money_number.setText(userOrderBean.getData().getMoney() + "");
                        }
                        // Points are concatenated with no null check, so a null credit is
                        // displayed as the text "null".
                        tv_integral_number.setText(userOrderBean.getData().getCredit() + "");
                        // This runs after the Credit_sign branch, so its add_50 visibility wins:
                        // not yet signed in ("0") shows the sign icon and the bonus label, and any
                        // other value shows the signed icon and hides the label.
                        if (userOrderBean.getData().getIs_sign().equals("0")) {
                            iv_sign.setImageResource(R.drawable.icon_sign);
                            add_50.setVisibility(View.VISIBLE);
                        } else {
                            iv_sign.setImageResource(R.drawable.sign_alread);
                            add_50.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // The same toast covers every failure inside the try, including a null is_sign
                    // or credit_sign string, since equals is called on those values directly.
                    ToastUtil.showShort("个人中心数据异常");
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
