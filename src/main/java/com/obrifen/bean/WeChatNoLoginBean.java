package com.obrifen.bean;

/**
 * login/weixin's answer (errcode 3) for a WeChat account with no phone bound yet.
 */
public class WeChatNoLoginBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String openid;

        public String getOpenid() {
            return openid;
        }
    }
}
