/*
 * Header row model holding a label, an int id and a county list. Each constructor sets only some
 * of them, so id stays 0 and the list stays empty unless they are given.
 */
package com.obrifen.bean;

import java.util.ArrayList;
import java.util.List;

public class CityTopHeaderBean {

    private String txt;
    private int id;
    private List<CountyBeans.DataBean.CountyBean> mCountyBean = new ArrayList<>();

    public CityTopHeaderBean(String txt){
        this.txt = txt;
    }

    public CityTopHeaderBean(String txt, int id) {
        this.txt = txt;
        this.id = id;
    }

    public CityTopHeaderBean(String txt, List<CountyBeans.DataBean.CountyBean> countyBean){
        this.txt = txt;
        // Keeps the caller's list itself, not a copy; passing null here makes getCountyBean return
        // null.
        this.mCountyBean = countyBean;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<CountyBeans.DataBean.CountyBean> getCountyBean() {
        return mCountyBean;
    }

    public void setCountyBean(List<CountyBeans.DataBean.CountyBean> countyBean) {
        this.mCountyBean = countyBean;
    }

    public String getTxt() {
        return txt;
    }

    /**
     * Returns this so calls can be chained.
     */
    public CityTopHeaderBean setTxt(String txt) {
        this.txt = txt;
        return this;
    }
}
