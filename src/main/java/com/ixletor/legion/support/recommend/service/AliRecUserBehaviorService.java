/*
 * Spring service bean whose only member is a private static logger.
 */
package com.ixletor.legion.support.recommend.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AliRecUserBehaviorService {

	private final static Logger LOGGER = LoggerFactory.getLogger(AliRecUserBehaviorService.class);
	
}
