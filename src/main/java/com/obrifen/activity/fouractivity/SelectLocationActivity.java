/*
 * Lets the user pick a place near their current position and hands it back to the screen that
 * opened this one. initView starts a single high-accuracy AMap location fix before it builds the
 * list. onLocationChanged saves the coordinates and city in PreferenceManager and then calls
 * getNearby, which asks mCirclePresenter for places near that point. The parsed results fill the
 * adapter with the city as an extra first row. Tapping any row with a non-empty address ends the
 * activity with the place's name, address, lng and lat, and onDestroy stops and releases the
 * location client.
 */
package com.obrifen.activity.fouractivity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.bean.NearbyBean;
import com.obrifen.presenter.CirclePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import recycle.BaseViewHolder;
import recycle.divider.HorizontalDividerItemDecoration;

/**
 *  选择地址
 */
public class  SelectLocationActivity extends BaseActivity implements AMapLocationListener {
    private TextView mBack;

    private RecyclerView mRecyclerView;
    private CommentAdapter<NearbyBean.ResultBean> mAdapter;
    private List<NearbyBean.ResultBean> mCommentsBeans = new ArrayList<>();

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * City from the last successful fix, used as the label of the header row; it stays null until
     * onLocationChanged sets it.
     */
    private String mCity;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_location;
    }

    @Override
    public void initView() {
        // The fix arrives later through onLocationChanged, and only then are nearby places
        // requested, so the list starts out empty.
        getLocation();
        mBack=findViewById(R.id.back);
        mCirclePresenter=new CirclePresenter(null);
        mRecyclerView=findViewById(R.id.recycle_view);
        // The adapter starts with no data; every row comes from setNewData in getNearby's
        // onSuccess.
        mAdapter=new CommentAdapter<NearbyBean.ResultBean>(R.layout.item_selest_location_list,null) {
            @Override
            public void setViewData(BaseViewHolder holder, NearbyBean.ResultBean item, int position) {
                //做项目时需要注意，获取item数据时，如果item为对象，那么该方法的第二个参数就可以直接取出完整的对象item。
                //如果item为String等字符时，需要自己遍历取值，来获取整个item的数据。
                if(item.getAddress().equals("")){
                    // An empty address marks the city header row that onSuccess inserts, so that
                    // row passes false for city_detail and real places pass true.
                    holder.setGone(R.id.city_detail,false);
                }else {
                    holder.setGone(R.id.city_detail,true);
                }
                holder.setText(R.id.city,item.getName())
                        .setText(R.id.city_detail,item.getAddress());
            }

            @Override
            public void setEvent(BaseViewHolder holder, NearbyBean.ResultBean item, int position) {
                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only rows with an address return a result, so taps on the city header
                        // row do nothing.
                        if(!item.getAddress().equals("")){
                            Intent intent=new Intent();
                            intent.putExtra("name",item.getName());
                            intent.putExtra("address",item.getAddress());
                            intent.putExtra("lng",item.getLng());
                            intent.putExtra("lat",item.getLat());
                            // The result carries the chosen place under the keys name, address,
                            // lng and lat.
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).build());
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void initData() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //设置定位参数,主要是定位模式的设置
    private void getLocation() {
        // The null check turns repeated calls into no-ops until onDestroy clears the client.
        if(mlocationClient == null){
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //获取一次定位结果
            mLocationOption.setOnceLocation(true);//该方法默认为false，true表示只定位一次
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //设置定位间隔,单位毫秒,默认为2000ms
            mLocationOption.setInterval(1000*60);//可选，设置定位间隔。默认为2秒
            //启动定位
            mlocationClient.startLocation();

        }
    }

    /**
     * 请求附近的位置
     */
    private void getNearby(String lng,String lat) {
        // Only onSuccess acts; failure, cache, login and code callbacks are empty, so the list
        // keeps its current contents in those cases.
        mCirclePresenter.getNearby(new IViewRequest<String>() {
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

            @Override
            public void onSuccess(Response<String> response) {
                NearbyBean nearbyBean= JsonUtils.parse(response.body(),NearbyBean.class);
                mCommentsBeans.clear();
                // The field now points at the parsed result list, so the header row goes into that
                // list. For example, results [A, B] become [city, A, B], with an empty address on
                // the city row.
                mCommentsBeans=nearbyBean.getResult();
                mCommentsBeans.add(0,new NearbyBean.ResultBean(mCity,""));
                mAdapter.setNewData(mCommentsBeans);
            }

            @Override
            public void onFail(Response<String> response) {

            }

            @Override
            public void onCache(Response<String> response) {

            }
        },lng,lat);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A location with a non-zero error code is dropped with no retry, and no nearby request is
        // made.
        if (aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                LogUtilsApp.d("经度"+ aMapLocation.getLongitude());
                LogUtilsApp.d("纬度"+ aMapLocation.getLatitude());
                // Coordinates are stored as strings through String.valueOf, the same form in which
                // they are passed to getNearby.
                PreferenceManager.instance().saveLongitude(String.valueOf(aMapLocation.getLongitude()));
                PreferenceManager.instance().saveLatitude(String.valueOf(aMapLocation.getLatitude()));
                mCity = aMapLocation.getCity();
                PreferenceManager.instance().saveCity(aMapLocation.getCity());
                getNearby(String.valueOf(aMapLocation.getLongitude()),String.valueOf(aMapLocation.getLatitude()));
                // The client stops after the first successful fix, so the list is built from one
                // position.
                mlocationClient.stopLocation();//持续定位可以不要这行代码
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is stopped, released and then nulled, so a later getLocation call would
        // create a new one.
        if(mlocationClient != null)
        {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient=null;
    }


}
