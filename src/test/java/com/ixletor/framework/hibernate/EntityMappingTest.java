package com.ixletor.framework.hibernate;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.shelf.entity.Shelf;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;

import org.junit.Test;

/** The core entities save and read back through the project's DAO against the schema that hbm2ddl made. */
public class EntityMappingTest extends WebContextTest {

	@Resource
	private HibernateGenericDao hibernateGenericDao;

	@Test
	public void userBookChapterAndShelfReadBack() {
		User user = new User();
		user.setName("reader" + System.nanoTime());
		user.setRandom("r");
		int userId = (Integer) hibernateGenericDao.save(user);
		assertEquals(user.getName(), hibernateGenericDao.get(User.class, userId).getName());

		Book book = new Book();
		book.setName("book");
		book.setUserId(userId);
		int bookId = (Integer) hibernateGenericDao.save(book);
		Chapter chapter = new Chapter();
		chapter.setBookId(bookId);
		chapter.setName("chapter one");
		hibernateGenericDao.save(chapter);
		List<Chapter> chapters = hibernateGenericDao.findBy(Chapter.class, 1, 10, Collections.<HibernateExpression> singletonList(
				new CompareExpression("bookId", bookId, CompareType.Equal)));
		assertEquals("chapter one", chapters.get(0).getName());

		Shelf shelf = new Shelf();
		shelf.setId("shelf" + System.nanoTime());
		shelf.setName("portal");
		shelf.setContent("[]"); // the program always saves a shelf's content as JSON
		hibernateGenericDao.save(shelf);
		assertEquals("portal", hibernateGenericDao.get(Shelf.class, shelf.getId()).getName());
	}
}
