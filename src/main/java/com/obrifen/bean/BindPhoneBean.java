package com.obrifen.bean;

/**
 * A session as login/bind answers it, once a phone is bound to a WeChat account: the same shape
 * as login/login's.
 */
public class BindPhoneBean extends LoginBean {
}
