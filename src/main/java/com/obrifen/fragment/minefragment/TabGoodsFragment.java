/*
 * Shows the user's collected goods in a paged, pull-to-refresh list and lets a long press remove
 * one from the collection. initView builds the adapter, which binds each row by its type code and
 * VIP flag. setListener wires refresh, load-more and the loading layout's retry button to
 * getCollGoods, and setData requests the first page. getCollGoods either replaces the list and
 * switches the loading layout between content, empty and error, or appends a page and stops paging
 * when a page comes back short. The shared page counter mPage is reset to 1 whenever a full reload
 * starts.
 */
package com.obrifen.fragment.minefragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.mineactivity.DoLifeH5Activity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.bean.CollectListGoodsBean;
import com.obrifen.coustomview.MyDialog;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import layout.LoadingLayout;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

public class TabGoodsFragment extends BaseFragment {

    private CommentAdapter<CollectListGoodsBean.DataBean> mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * One-based page index, raised before each load-more request and reset to 1 by refresh, retry
     * and a failed cancel.
     */
    private int mPage = 1;
    /**
     * Page size sent with every request, and also the threshold used to detect the last page.
     */
    private int mCount = 10;
    private LoadingLayout mLoadingLayout;
    /**
     * A single dialog instance shared by every row's long press; both of its buttons close it.
     */
    MyDialog mMyDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_good, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mMyDialog = new MyDialog();
        // The inherited presenter fields get a null constructor argument; each request instead
        // passes its own IViewRequest callback.
        mMinePresenter = new MinePresenter(null);
        mHomePresenter = new HomePresenter(null);
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        mSwipeRefreshLayout.setColorSchemeColors(Color.BLACK);
        // Starts with no data; the first successful page is installed through setNewData.
        mAdapter = new CommentAdapter<CollectListGoodsBean.DataBean>(R.layout.information_item_pup, null) {
            @Override
            public void setViewData(final BaseViewHolder holder, CollectListGoodsBean.DataBean item, final int position) {
                holder.setOnLongClickListener(R.id.rl_all, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mMyDialog.showDialog(TabGoodsFragment.this.getContext(), "提示", "是否取消收藏？", true, true,
                                "确认", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The id and type are read through getItem(position)
                                        // before remove(position), because after the removal that
                                        // index refers to the following item.
                                        LogUtilsApp.d("要删除的id+" + getItem(position).getId());
                                        cancelCollect(getItem(position).getId() + "", getItem(position).getType());
                                        // The row is removed at once, before the server answers;
                                        // cancelCollect reloads the list if the server reports an
                                        // error code.
                                        mAdapter.remove(position);
                                        mMyDialog.cancel();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mMyDialog.cancel();
                                    }
                                });
                        return true;
                    }
                });
                holder.getView(R.id.collect_goods).setVisibility(View.INVISIBLE);
                TextView item_tv_goods_type = (TextView) holder.getView(R.id.item_tv_goods_type);
                // Type codes pick the badge and price label: 4 is shown as 抢购, 7 as 砍价 and 6 as
                // 团购.
                if (item.getType() == 4) {
                    item_tv_goods_type.setText("抢购");
                    holder.setText(R.id.type_pay, "抢购价");
                    item_tv_goods_type.setBackgroundResource(R.drawable.shape_qianggou);
                    item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_yellow));

                } else if (item.getType() == 7) {
                    item_tv_goods_type.setText("砍价");
                    holder.setText(R.id.type_pay, "原价");
                    item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_red));
                    item_tv_goods_type.setBackgroundResource(R.drawable.shape_kanjia);

                } else if (item.getType() == 6) {
                    item_tv_goods_type.setText("团购");
                    holder.setText(R.id.type_pay, "团购价");
                    item_tv_goods_type.setTextColor(getResources().getColor(R.color.blue));
                    item_tv_goods_type.setBackgroundResource(R.drawable.shape_blue_press);
                }
                // VIP items show the activity price plainly in the price view and the VIP price
                // beside it. setFlags(0) clears a strikethrough left by a recycled non-VIP row;
                // type 7 keeps the 原价 label set above.
                if (item.getIs_vip_price() == 1) {
                    holder.setVisible(R.id.iv_vip_logo, true);
                    holder.setText(R.id.name, item.getName())
                            .setText(R.id.tv_sold_number, "已售 " + item.getSaled_count())
                            .setText(R.id.price, "￥" + item.getAct_price())
                            .setText(R.id.vip_price, "￥" + item.getVip_price());
                    TextView textView = (TextView) holder.getView(R.id.price);
                    textView.getPaint().setFlags(0);
                    textView.setTextColor(getResources().getColor(R.color.text_color_3));

                    if (item.getType() == 4) {
                        holder.setText(R.id.type_pay, "抢购价");
                    } else if (item.getType() == 6) {
                        holder.setText(R.id.type_pay, "团购价");
                    }
                } else {
                    // Non-VIP items reset the label to 原价 and show the regular price, then put the
                    // activity price in the vip_price view.
                    holder.setVisible(false, R.id.iv_vip_logo);
                    holder.setText(R.id.type_pay, "原价");
                    holder.setText(item.getName(), R.id.name)
                            .setText("已售 " + item.getSaled_count(), R.id.tv_sold_number)
                            .setText("￥" + item.getPrice(), R.id.price);

                    TextView textView = (TextView) holder.getView(R.id.price);
                    textView.setTextColor(getResources().getColor(R.color.text_color_3));

                    // For types 4 and 6 the regular price is struck through, so price 99 and
                    // activity price 59 read as a struck ￥99 next to ￥59. Type 7 clears the flags
                    // and shows both prices unstruck.
                    if (item.getType() == 4) {
                        textView.getPaint().setAntiAlias(true);
                        // setFlags replaces every paint flag, so anti-aliasing is ORed back in;
                        // the setAntiAlias call just before it is overwritten.
                        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.setText("￥" + item.getAct_price(), R.id.vip_price);
                    } else if (item.getType() == 7) {
                        holder.setText("￥" + item.getAct_price(), R.id.vip_price);
                        textView.getPaint().setFlags(0);
                    } else if (item.getType() == 6) {
                        textView.getPaint().setAntiAlias(true);
                        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.setText("￥" + item.getAct_price(), R.id.vip_price);
                    }
                }
                //加载商品图片
                holder.setGlideImageView(R.id.item_iv_shop_icon, item.getThumbnail(), mContext);

            }

            @Override
            public void setEvent(BaseViewHolder holder, CollectListGoodsBean.DataBean item, final int position) {

                holder.getView(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        if (getItem(position).getType() == 4) {
                            bundle.putString("url", "https://" + getItem(position).getAgent_id() + ".app.mall.example/buying_" + getItem(position).getId());
                        }
                        if (getItem(position).getType() == 7) {
                            bundle.putString("url", "https://" + getItem(position).getAgent_id() + ".app.mall.example/bargain/activity_" + getItem(position).getId());
                        }
                        if (getItem(position).getType() == 6) {
                            bundle.putString("url", "https://" + getItem(position).getAgent_id() + ".app.mall.example/groupbuy_" + getItem(position).getId());
                        }

                        mBaseActivity.showActivity(DoLifeH5Activity.class, bundle);
                    }
                });
            }
        };
        // Vertical list with a custom drawable as the divider between rows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //线的处理
        DividerItemDecoration div = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        //设置它的drawable属性
        div.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(div);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 with refresh=true and turns load-more off while the list
                // is being replaced.
                mPage = 1;
                mAdapter.setEnableLoadMore(false);
                getCollGoods(1, mCount, true);
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests the next page with refresh=false, so its result is appended
                // rather than replacing the list.
                mPage++;
                mAdapter.setEnableLoadMore(true);
                getCollGoods(mPage, mCount, false);
            }
        });
        // Retry from the error view repeats the same full reload as pull-to-refresh.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPage = 1;
                mAdapter.setEnableLoadMore(false);
                getCollGoods(1, mCount, true);
            }
        });
    }

    @Override
    protected void setData() {
        super.setData();
        // The first load uses mPage, which is still 1 at this point.
        getCollGoods(mPage, mCount, true);
    }

    /**
     * When refresh is true the response replaces the adapter data and drives the loading layout;
     * when it is false the items are appended and the adapter's load-more state is updated. Errors
     * reported through onFailMsg, onFail and onCache are ignored here.
     */
    private void getCollGoods(int page, int count, final boolean refresh) {
        mMinePresenter.getCollGoods(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String message) {

            }

            @Override
            public void onCode(int code) {
                // Any error code shows the error view, whose retry button reloads page 1.
                mLoadingLayout.setErrorImage(R.drawable.error);
                mLoadingLayout.showError();
            }

            @Override
            public void onLogin() {
                mBaseActivity.showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh spinner after the request finishes.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> data) {
                try {
                    CollectListGoodsBean bean = JsonUtils.parse(data.body(), CollectListGoodsBean.class);
                    if (refresh) {
                        // An empty or missing first page shows the empty image with the no-collect
                        // icon instead of the list.
                        if (bean.getData() == null || bean.getData().size() == 0) {
                            mLoadingLayout.setEmptyImage(R.drawable.icon_no_collect);
                            mLoadingLayout.showEmpty();
                        } else {
                            mAdapter.setNewData(bean.getData());
                            mLoadingLayout.showContent();
                        }
                    } else {
                        mAdapter.addData(bean.getData());
                        // A short page ends paging. With mCount 10, a page of 4 items calls
                        // loadMoreEnd, and refresh is always false on this branch. A full page of
                        // 10 calls loadMoreComplete, so another page may still be requested.
                        if (mCount > bean.getData().size()) {
                            mAdapter.loadMoreEnd(refresh);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showShort("服务器数据异常");
                    mLoadingLayout.showError();
                }

            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, page, count);
    }

    /**
     * Sends the item id, its type code and a fixed 0 to the collect endpoint. The row has already
     * left the adapter when this runs.
     */
    private void cancelCollect(String id, final int shoptype) {
        mHomePresenter.getDoLifeCollect(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String message) {
                ToastUtil.showShort(message);
            }

            @Override
            public void onCode(int code) {
                ToastUtil.showShort("取消收藏失败");
                mPage = 1;
                getCollGoods(1, mCount, true);
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                // Success only shows a toast, because the row was already removed locally.
                ToastUtil.showShort("取消收藏成功");
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        },
                id, shoptype, 0);
    }
}
