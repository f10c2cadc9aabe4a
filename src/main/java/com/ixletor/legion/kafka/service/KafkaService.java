package com.ixletor.legion.kafka.service;

import org.springframework.stereotype.Service;

/**
 * 消息队列服务，快码入口注入，目前没有调用的方法
 */
@Service
public class KafkaService {

}
