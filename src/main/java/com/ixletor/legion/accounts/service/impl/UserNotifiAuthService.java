/*
 * Tracks per-book notification switches for a user on a client type, with one UserNotifiAuth row
 * per user, book and client type. Status 0 means the switch is on and -1 means it is off.
 * addUserNotifiAuth, delete and updateAlerts flip an existing row rather than inserting a second
 * one for the same key. The list methods read status 0 rows by HQL, and getBookList turns those
 * rows into Book objects through the book service.
 */
package com.ixletor.legion.accounts.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.accounts.entity.UserNotifiAuth;
import com.ixletor.legion.accounts.entity.UserNotifiAuthId;
import com.ixletor.legion.accounts.service.IUserNotifiAuthService;
import com.ixletor.legion.enums.accounts.EnumUserNotifiAuthClientType;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class UserNotifiAuthService extends BaseService implements IUserNotifiAuthService {

	
	/**
	 * Resolved to the BookService implementation; only getBookList uses it, to load each book.
	 */
	@Resource(type = BookService.class)
	IBookService bookService;
	
	@Override
	public UserNotifiAuth addUserNotifiAuth(int userId, int bookId, EnumUserNotifiAuthClientType type) {
		// Looks the row up by its full key whatever its status, so a row that is off is switched
		// back on instead of being inserted again.
		UserNotifiAuth una = getUserNotifiAuth(userId, bookId, type);
		if (una != null) {
			una.setStatus(0);
			this.updateObject(una);
		} else {
			una = new UserNotifiAuth();
			UserNotifiAuthId unai = new UserNotifiAuthId();
			unai.setBookId(bookId);
			unai.setClientType(type.getValue());
			unai.setUserId(userId);
			una.setId(unai);
			una.setCreateTime(new Date());
			una.setStatus(0);
			this.addObject(una);
		}
		return una;
	}
	

	@Override
	public void delete(int userId, int bookId,EnumUserNotifiAuthClientType type) {
		// Finds only a row that is currently on, so deleting a switch that is off or missing
		// writes nothing.
		UserNotifiAuth una = getNormalUserNotifiAuth(userId, bookId, type);
		if (una != null) {
			una.setStatus(-1);
			this.updateObject(una);
		}
	}

	@Override
	public List<UserNotifiAuth> getUNAList(int userId, EnumUserNotifiAuthClientType type) {
		// Placeholders bind in order: status 0, then userId, then the client type value. There is
		// no ORDER BY, so rows come back in whatever order the query yields.
		StringBuilder hql = new StringBuilder();
		hql.append("FROM UserNotifiAuth WHERE ");
		hql.append("status = ?");
		hql.append(" AND ");
		hql.append(" id.userId=? ");
		hql.append(" AND ");
		hql.append(" id.clientType=? ");
		List<UserNotifiAuth> unaList = getHibernateGenericDao().findBy(hql.toString(), new Object[] { 0, userId, type.getValue() });
		return unaList;
	}

	
	
	@Override
	public List<Book> getBookList(int userId,EnumUserNotifiAuthClientType type) {
		List<UserNotifiAuth> unaList = this.getUNAList(userId, type);
		if (!unaList.isEmpty()) {
			List<Book> bList = new LinkedList<Book>();
			for (UserNotifiAuth userNotifiAuth : unaList) {
				// Makes one book lookup per row, following the order of getUNAList.
				Book book = bookService.getBook(userNotifiAuth.getId().getBookId());
				bList.add(book);
			}
			return bList;
		}
		return new LinkedList<Book>();
	}
	
	
	@Override
	public UserNotifiAuth getUserNotifiAuth(int userId, int bookId, EnumUserNotifiAuthClientType type) {
		UserNotifiAuthId unai = new UserNotifiAuthId();
		unai.setBookId(bookId);
		unai.setClientType(type.getValue());
		unai.setUserId(userId);
		return (UserNotifiAuth)this.getObject(UserNotifiAuth.class, unai);
	}

	@Override
	public UserNotifiAuth getNormalUserNotifiAuth(int userId, int bookId, EnumUserNotifiAuthClientType type) {
		StringBuilder hql = new StringBuilder();
		hql.append("FROM UserNotifiAuth WHERE ");
		hql.append("status = ?");
		hql.append(" AND ");
		hql.append(" id.userId=? ");
		hql.append(" AND ");
		hql.append(" id.bookId=? ");
		hql.append(" AND ");
		hql.append(" id.clientType=? ");
		List<UserNotifiAuth> unaList = getHibernateGenericDao().findBy(hql.toString(), new Object[] { 0, userId, bookId, type.getValue() });
		if (unaList != null && !unaList.isEmpty()) {
			return unaList.get(0);
		} else {
			return null;
		}
	}
	
	@Override
	public UserNotifiAuth updateAlerts(int userId, int bookId, EnumUserNotifiAuthClientType type) {
		UserNotifiAuth una = this.getUserNotifiAuth(userId, bookId, type);
		if (una != null) {
			// Acts as a toggle: a row that is off turns on, and a row with any other status turns
			// off. With no row it creates one that is on, the same way addUserNotifiAuth does.
			if (una.getStatus() == -1) {
				una.setStatus(0);
			} else {
				una.setStatus(-1);
			}
			this.updateObject(una);
		} else {
			una = new UserNotifiAuth();
			UserNotifiAuthId unai = new UserNotifiAuthId();
			unai.setBookId(bookId);
			unai.setClientType(type.getValue());
			unai.setUserId(userId);
			una.setId(unai);
			una.setCreateTime(new Date());
			una.setStatus(0);
			this.addObject(una);
		}
		return una;
	}

	@Override
	public List<Integer> getAlertBooks(int userId, EnumUserNotifiAuthClientType type) {
		List<Integer> findBy = new ArrayList<Integer>();
		StringBuilder hql = new StringBuilder();
		hql.append("select un.id.bookId from UserNotifiAuth un where un.id.userId=? and un.id.clientType =? and un.status=?");
		// Passes 1 and Integer.MAX_VALUE as page number and page size, so every matching status 0
		// book id comes back in one list.
		findBy = getHibernateGenericDao().findBy(hql.toString(), 1,
				Integer.MAX_VALUE, userId,type.getValue(), 0);
		return findBy;
	}
}
