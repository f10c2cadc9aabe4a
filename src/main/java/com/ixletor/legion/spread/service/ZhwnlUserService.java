package com.ixletor.legion.spread.service;

import org.springframework.stereotype.Service;

/**
 * 合作方(zhwnl)用户的校验，推广站各页面经 SpreadUserCheckController 注入；目前没有调用的方法
 */
@Service
public class ZhwnlUserService {

}
