package com.ixletor.legion;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.OncePerRequestFilter;

/** Base of the tests that go through the program's own web context (the Spring config that web.xml loads). */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class WebContextTest {

	@Autowired
	protected WebApplicationContext context;

	protected MockMvc mvc;

	@Before
	public void setUpMvc() {
		if (ContextLoader.getCurrentWebApplicationContext() != context) {
			// As web.xml's ContextLoaderListener does, so that code looking the context up through ContextLoader finds it.
			context.getServletContext().removeAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
			new ContextLoader(context).initWebApplicationContext(context.getServletContext());
		}
		mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(new ServletPathAsInContainer()).build();
	}

	/** web.xml maps the DispatcherServlet to "/", so in the container the servlet path is the whole path. */
	private static class ServletPathAsInContainer extends OncePerRequestFilter {
		@Override
		protected void doFilterInternal(final HttpServletRequest request, HttpServletResponse response, FilterChain chain)
				throws ServletException, IOException {
			chain.doFilter(new HttpServletRequestWrapper(request) {
				@Override
				public String getServletPath() {
					return request.getRequestURI();
				}
			}, response);
		}
	}
}
