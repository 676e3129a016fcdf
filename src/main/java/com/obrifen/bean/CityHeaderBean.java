package com.obrifen.bean;

import java.util.List;

import indexbar.bean.BaseIndexPinyinBean;

/**
 * A header block of the city picker (such as the featured cities): its cities, its section title
 * and its letter in the index bar (empty: none).
 */
public class CityHeaderBean extends BaseIndexPinyinBean {

    private List<CityBeans.DataBean.CityBean> cityList;
    private final String suspensionTag;

    public CityHeaderBean(List<CityBeans.DataBean.CityBean> cityList, String suspensionTag, String indexBarTag) {
        this.cityList = cityList;
        this.suspensionTag = suspensionTag;
        setBaseIndexTag(indexBarTag);
    }

    public List<CityBeans.DataBean.CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBeans.DataBean.CityBean> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String getTarget() {
        return suspensionTag;
    }

    @Override
    public boolean isNeedToPinyin() {
        return false;
    }

    @Override
    public String getSuspensionTag() {
        return suspensionTag;
    }
}
