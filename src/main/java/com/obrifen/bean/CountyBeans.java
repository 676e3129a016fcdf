package com.obrifen.bean;

/**
 * The counties of a city, as the city picker's top header can hold them (CityTopHeaderBean); no
 * screen reads a county's fields yet.
 */
public class CountyBeans {

    public static class DataBean {

        public static class CountyBean {
        }
    }
}
