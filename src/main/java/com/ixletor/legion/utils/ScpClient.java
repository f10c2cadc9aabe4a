/*
 * A Spring-managed service bean whose only member is a static SLF4J logger.
 */
package com.ixletor.legion.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ScpClient {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ScpClient.class);
}
