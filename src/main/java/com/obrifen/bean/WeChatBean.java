package com.obrifen.bean;

/**
 * A session as login/weixin and login/register answer it: the same shape as login/login's.
 */
public class WeChatBean extends LoginBean {
}
