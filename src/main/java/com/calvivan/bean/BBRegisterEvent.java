package com.calvivan.bean;

/**
 * 用户登录后上报推送 token 的事件
 */
public class BBRegisterEvent {
}
