/*
 * Lets the user pick a city from a scrollable, letter-indexed list, then stores the choice or
 * sends it to the server. Loading is chained: initData requests the default city, and only that
 * request's success fills the top header and then requests the full city list. That list response
 * fills the flat body rows and builds the hot-city header from entries flagged is_hot. It also
 * rebuilds mSourceDatas, so the index bar and the sticky-title decoration see header entries
 * followed by body rows. A tap on any city, in the body or the hot grid, takes the same branch:
 * guests get the choice saved locally and an event posted, and logged-in users get the area ID
 * saved and sent through getUserEdit.
 */
package com.obrifen.activity.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.adapter.cityadapter.CityViewHolder;
import com.obrifen.adapter.cityadapter.CommonCityAdapter;
import com.obrifen.adapter.cityadapter.HeaderRecyclerAndFooterWrapperAdapter;
import com.obrifen.bean.CityBeans;
import com.obrifen.bean.CityHeaderBean;
import com.obrifen.bean.CityTopHeaderBean;
import com.obrifen.bean.ErrorBean;
import com.obrifen.bean.RecentCity;
import com.obrifen.bean.eventbean.EventWheat;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.obrifen.utils.UIUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import indexbar.bean.BaseIndexPinyinBean;
import indexbar.suspension.SuspensionDecoration;
import indexbar.widget.IndexBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import recycle.BaseViewHolder;

public class LocationActivity extends BaseActivity {


    private RecyclerView mRecyclerView;
    private IndexBar mIndexBar;
    TextView mTvSideBarHint;
    private LinearLayoutManager mManager;
    private CommonCityAdapter<CityBeans.DataBean.CityBean> mAdapter;
    /**
     * Flat list of every city from all groups of the city response, cleared and refilled on each
     * successful getCity and handed to mAdapter as its rows.
     */
    private List<CityBeans.DataBean.CityBean> mBodyDatas = new ArrayList<>();
    /**
     * Two header entries, both starting with empty city lists; only the second (index 1) is bound
     * as a header view, and it receives the hot cities.
     */
    private List<CityHeaderBean> mHeaderDatas = new ArrayList<>();
    private SuspensionDecoration mDecoration;
    private HeaderRecyclerAndFooterWrapperAdapter mHeaderAdapter;
    /**
     * Hot cities picked out of mBodyDatas; this same list object is set on header 1, so clearing
     * and refilling it changes that header's list too.
     */
    List<CityBeans.DataBean.CityBean> location = new ArrayList<>();
    /**
     * Index source for the index bar and SuspensionDecoration: header entries first, then body
     * cities, in the same order as the rows built by mHeaderAdapter.
     */
    private List<BaseIndexPinyinBean> mSourceDatas = new ArrayList<>();


    @Override
    public int getLayoutResId() {
        return R.layout.activity_location;
    }

    @Override
    public void initView() {
        mMinePresenter = new MinePresenter(null);
        mHomePresenter = new HomePresenter(null);
        appTitleBar = findViewById(R.id.app_title_bar);
        mIndexBar = findViewById(R.id.indexBar);
        mTvSideBarHint = findViewById(R.id.tvSideBarHint);
        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRecyclerView = findViewById(R.id.recycle_view);
        // The manager is kept in mManager because the index bar is given it later to scroll this
        // list.
        mRecyclerView.setLayoutManager(mManager = new LinearLayoutManager(this));
        List<CityBeans.DataBean.CityBean> recentCitys = new ArrayList<>();
        mHeaderDatas.add(new CityHeaderBean(recentCitys, "你所在地区", ""));
        List<CityBeans.DataBean.CityBean> hotCitys = new ArrayList<>();
        mHeaderDatas.add(new CityHeaderBean(hotCitys, "精选城市", ""));
        // Header entries go into mSourceDatas before any body data, so index positions already
        // line up with the header rows once cities arrive.
        mSourceDatas.addAll(mHeaderDatas);
        mAdapter = new CommonCityAdapter<CityBeans.DataBean.CityBean>(this, R.layout.meituan_item_select_city, mBodyDatas) {
            @Override
            public void convert(CityViewHolder holder, final CityBeans.DataBean.CityBean cityBean, int position) {
                holder.setText(R.id.tvCity, cityBean.getName()).setOnClickListener(R.id.tvCity, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logged-in users only get the area ID stored here; the server update and
                        // the closing of the screen happen in getUserEdit. Guests get URL, area
                        // ID, name and agent ID saved, an EventWheat posted and the screen closed
                        // at once.
                        if (isLogin()) {
                            PreferenceManager.instance().saveAreaID(cityBean.getId());
                            getUserEdit(cityBean.getId());
                        } else {
                            PreferenceManager.instance().saveUrl(cityBean.getUrl());
                            PreferenceManager.instance().saveAreaID(cityBean.getId());
                            PreferenceManager.instance().saveLocation(cityBean.getName());
                            PreferenceManager.instance().saveAgent_id(String.valueOf(cityBean.getAgent_id()));
                            EventBus.getDefault().post(new EventWheat("未登录"));
                            finish();
                        }

                    }
                });
            }
        };

        mHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(mAdapter) {
            @Override
            protected void onBindHeaderHolder(CityViewHolder holder, int headerPos, int layoutId, Object o) {
                // Header 0 is bound with the top layout and header 1 with the grid layout; in the
                // grid branch only header positions 1 and above get a list attached.
                switch (layoutId) {
                    case R.layout.meituan_item_header:
                        CityHeaderBean meituanHeaderBean = (CityHeaderBean) o;
                        // Both grid branches build the same adapter over the header's city list,
                        // so a tap in the hot grid saves and submits a city exactly as a tap on a
                        // body row does.
                        if (headerPos == 1) {
                            final RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rvCity);
                            recyclerView.setAdapter(new CommentAdapter<CityBeans.DataBean.CityBean>(R.layout.meituan_item_header_item, meituanHeaderBean.getCityList()) {
                                @Override
                                public void setViewData(BaseViewHolder holder, final CityBeans.DataBean.CityBean item, int position) {
                                    holder.setText(R.id.tvName, item.getName()).setOnClickListener(R.id.tvName, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (isLogin()) {
                                                PreferenceManager.instance().saveAreaID(item.getId());
                                                getUserEdit(item.getId());
                                            } else {
                                                PreferenceManager.instance().saveUrl(item.getUrl());
                                                PreferenceManager.instance().saveAreaID(item.getId());
                                                PreferenceManager.instance().saveLocation(item.getName());
                                                PreferenceManager.instance().saveAgent_id(String.valueOf(item.getAgent_id()));
                                                EventBus.getDefault().post(new EventWheat("未登录"));
                                                finish();
                                            }

                                        }
                                    });
                                }

                                @Override
                                public void setEvent(BaseViewHolder holder, CityBeans.DataBean.CityBean item, int position) {

                                }
                            });
                            // Three city names per row.
                            recyclerView.setLayoutManager(new GridLayoutManager(UIUtils.getContext(), 3));
                        } else if (headerPos > 1) {
                            final RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rvCity);
                            recyclerView.setAdapter(new CommentAdapter<CityBeans.DataBean.CityBean>(R.layout.meituan_item_header_item, meituanHeaderBean.getCityList()) {
                                @Override
                                public void setViewData(BaseViewHolder holder, final CityBeans.DataBean.CityBean item, int position) {
                                    holder.setText(R.id.tvName, item.getName()).setOnClickListener(R.id.tvName, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (isLogin()) {
                                                PreferenceManager.instance().saveAreaID(item.getId());
                                                getUserEdit(item.getId());
                                            } else {
                                                PreferenceManager.instance().saveUrl(item.getUrl());
                                                PreferenceManager.instance().saveAreaID(item.getId());
                                                PreferenceManager.instance().saveLocation(item.getName());
                                                PreferenceManager.instance().saveAgent_id(String.valueOf(item.getAgent_id()));
                                                EventBus.getDefault().post(new EventWheat("未登录"));
                                                finish();
                                            }

                                        }
                                    });
                                }

                                @Override
                                public void setEvent(BaseViewHolder holder, CityBeans.DataBean.CityBean item, int position) {

                                }
                            });
                            recyclerView.setLayoutManager(new GridLayoutManager(UIUtils.getContext(), 3));
                        }
                        break;
                    case R.layout.meituan_item_header_top:
                        // Header 0 carries the current location text set in initView,
                        // getDefaultCity or either onCode callback.
                        CityTopHeaderBean meituanTopHeaderBean = (CityTopHeaderBean) o;
                        //设置头布局文字颜色
                        if (meituanTopHeaderBean.getTxt().equals("")) {
                            // An empty text marks an unknown location: the refresh view shows and
                            // a tap on the label reruns getDefaultCity, which reloads the list on
                            // success. A non-empty text shows the city name with a different
                            // background and text color, the refresh view hidden and a tap that
                            // does nothing.
                            holder.setTextColor(R.id.tvCurrent, 0xfff73e3e)
                                    .setVisible(R.id.refresh, true)
                                    .setOnClickListener(R.id.tvCurrent, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            getDefaultCity();
                                        }
                                    });
                        } else {
                            holder.setText(R.id.tvCurrent, meituanTopHeaderBean.getTxt())
                                    .setBackgroundRes(R.id.tvCurrent, R.drawable.btn_white_location)
                                    .setTextColor(R.id.tvCurrent, 0xff333333)
                                    .setVisible(R.id.refresh, false)
                                    .setOnClickListener(R.id.tvCurrent, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    });
                        }
                        break;

                }


            }
        };
        //添加头布局
        mHeaderAdapter.setHeaderView(0, R.layout.meituan_item_header_top, new CityTopHeaderBean(PreferenceManager.instance().getCity(), PreferenceManager.instance().getAreaID()));
        // Header 0 above starts from the stored city and area ID, so a previous choice shows
        // before any request returns. Header 1 holds the hot-city grid, which stays empty until
        // getCity fills location.
        mHeaderAdapter.setHeaderView(1, R.layout.meituan_item_header, mHeaderDatas.get(1));
        // The decoration added next converts its 35dp title height and 16sp font size to pixels;
        // at a density and scaled density of 2.0 that gives 70px and 32px.
        mRecyclerView.setAdapter(mHeaderAdapter);

        //初始化自定义的悬停Decoration
        mRecyclerView.addItemDecoration(mDecoration = new SuspensionDecoration(this, mSourceDatas)
                .setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics()))
                .setColorTitleBg(0xffffffff)
                .setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()))

                .setColorTitleFont(getResources().getColor(R.color.text_color_3))
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount() - mHeaderDatas.size()));

        // The header offset is the adapter's header-view count minus the two mHeaderDatas entries,
        // the same value given to the decoration, because those entries already sit at the front
        // of mSourceDatas.
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount() - mHeaderDatas.size());
    }

    @Override
    public void initData() {
        // Starts the load chain; getCity is only requested from this call's success.
        getDefaultCity();
    }


    /**
     * 获取城市列表数据
     */
    private void getCity() {
        mHomePresenter.getCity(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {
                // A code delivered here resets header 0 to empty text, which turns it into the
                // retry control; rebinding positions 0 and 1 redraws both headers.
                mHeaderAdapter.setHeaderView(0, R.layout.meituan_item_header_top, new CityTopHeaderBean("", 1));
                mHeaderAdapter.notifyItemRangeChanged(0, 2);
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
                    CityBeans cityBeans = JsonUtils.parse(data.body(), CityBeans.class);
                    // A missing or empty data array returns early and leaves the previous lists,
                    // adapter and index untouched.
                    if (cityBeans.getData() == null || cityBeans.getData().size() == 0) {
                        return;
                    }
                    if (mBodyDatas != null) {
                        mBodyDatas.clear();
                        // Each group's city list is appended in response order; groups of 3 and 5
                        // cities give 8 body rows.
                        for (int i = 0; i < cityBeans.getData().size(); i++) {
                            mBodyDatas.addAll(cityBeans.getData().get(i).getCity());
                        }
                    }
                    CityHeaderBean header = mHeaderDatas.get(1);
                    location.clear();
                    // Hot cities keep their body order; a row with is_hot 0 or any value other
                    // than 1 is left out of the grid.
                    for (int i = 0; i < mBodyDatas.size(); i++) {
                        if (mBodyDatas.get(i).getIs_hot() == 1) {
                            location.add(mBodyDatas.get(i));
                        }
                    }
                    header.setCityList(location);
                    if (mIndexBar != null) {
                        // Sorting happens before setDatas and before mSourceDatas is rebuilt, so
                        // rows, index letters and sticky titles all follow one order.
                        mIndexBar.getDataHelper().sortSourceDatas(mBodyDatas);
                    }
                    mAdapter.setDatas(mBodyDatas);
                    // mSourceDatas is rebuilt from scratch as headers then body, so repeated loads
                    // do not pile up old entries.
                    mSourceDatas.clear();
                    mSourceDatas.addAll(mHeaderDatas);
                    mSourceDatas.addAll(mBodyDatas);
                    if (mIndexBar != null) {
                        mIndexBar.setmSourceDatas(mSourceDatas).invalidate();
                    }
                    mDecoration.setmDatas(mSourceDatas);
                    // Rebinding header positions 0 and 1 makes the grid adapter pick up the
                    // refilled location list.
                    mHeaderAdapter.notifyItemRangeChanged(0, 2);
                } catch (Exception e) {
                    // Any exception thrown while parsing or filling the lists ends in a long toast
                    // carrying its message instead of crashing the screen.
                    ToastUtil.showLong("城市列表数据解析异常：" + e.getMessage());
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
     * 获取默认城市
     */

    private void getDefaultCity() {
        mHomePresenter.getDefaultCity(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {

            }

            @Override
            public void onCode(int code) {
                // Same reset as in getCity: header 0 gets empty text and becomes the retry
                // control.
                mHeaderAdapter.setHeaderView(0, R.layout.meituan_item_header_top, new CityTopHeaderBean("", 1));
                mHeaderAdapter.notifyItemRangeChanged(0, 2);
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                RecentCity cityBeans = JsonUtils.parse(data.body(), RecentCity.class);
                // Only a non-null data object updates header 0 with its name and ID and goes on to
                // load the city list; when data is null the list is not requested.
                if (cityBeans.getData() != null) {
                    mHeaderAdapter.setHeaderView(0, R.layout.meituan_item_header_top,
                            new CityTopHeaderBean(cityBeans.getData().getName(), cityBeans.getData().getId()));
                    mHeaderAdapter.notifyItemChanged(0);
                    getCity();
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
     * 修改会员所在地区
     */
    private void getUserEdit(int area_id) {
        // Sends the chosen area ID as a GET parameter with the stored token in a Bearer header;
        // tagging with this activity links the request to it, so it can be cancelled by that tag.
        OkGo.<String>get("https://api.citylife.example/user/edit").tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("area_id", area_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("个人信息编辑：" + response.body());
                        ErrorBean bean = JsonUtils.parse(response.body(), ErrorBean.class);
                        // Errcode 0 posts MyBean and closes the screen; 401 opens LoginActivity
                        // and leaves this screen open; any other code closes it without posting.
                        if (bean.getErrcode() == 0) {
                            EventBus.getDefault().post(new MyBean());
                            finish();
                        } else if (bean.getErrcode() == 401) {
                            showActivity(LoginActivity.class, null);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport error is only logged; the screen stays open and the area ID
                        // already saved locally by the click handler stays saved.
                        LogUtilsApp.d("请求失败：" + response.body());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });


    }


}
