/*
 * Declares the service contract for specials and the book bindings grouped under them: creating,
 * updating and deleting either kind, enabling or disabling a special, looking entries up by id or
 * by seq, reordering by seq, paged queries and icon uploads. Paged methods take a start offset and
 * a count and return either a plain List or a ResultFilter.
 */
package com.ixletor.legion.special.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumSpecialGroup;
import com.ixletor.legion.enums.EnumSpecialTemple;
import com.ixletor.legion.special.entity.Special;
import com.ixletor.legion.special.entity.SpecialBinding;

import java.util.Date;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface ISpecialService {

	void saveOrUpdate(Special special);

	void saveOrUpdate(SpecialBinding sbingding);

	/**
	 * Builds a Special from loose field values rather than a prepared entity, returning the
	 * created object so callers can read back its assigned fields.
	 */
	Special addSpecial(String name,
			boolean enabled,
			String title, 
			String icon,
			int seq,
			EnumSpecialTemple temple,
			String description,
			EnumSpecialGroup group);

	/**
	 * Attaches a new binding to the special named by specialId and returns it; the word count is a
	 * primitive int, so it cannot be left unset.
	 */
	SpecialBinding addBook(int specialId, String bookName,
			String authLink, 
			String authAvatar, int wordNum, String description);

	void deleteSpecial(int id);
	void deleteBook(int id);
	void updateBook(SpecialBinding sbinding);
	
	void updateSpecial(Special special);

	boolean openSpecial(int id);

	boolean closeSpecial(int id);

	Special getSpecialBySeq(int seq, EnumSpecialGroup group);
	Special getSpecialById(int id);
	SpecialBinding getSpecialBindingById(int id);
	SpecialBinding getSpecialBindingBySeq(int specialId, int seq);

	Special getNormalSpecialById(int id);

	List<Special> getSpecialsByBookId(int specialId, int start, int count);

	/**
	 * The byte type argument narrows the listing; the same byte appears in exchangeSeq and
	 * insertSeq, so seq moves apply within one type.
	 */
	ResultFilter<Special> getSpecials(byte type, int start, int count);

	ResultFilter<Special> getSpecialsRFByBookId(int bookId, int start, 
			int count);

	/**
	 * Boolean status and the Integer filters are boxed, so callers may pass null for them, which
	 * the primitive start and count cannot take.
	 */
	ResultFilter<Special> getSpecialsRFByBookId(Date beginTime, Date endTime,
			EnumSpecialGroup group, Boolean status, Integer templateId, 
			String tag, String optName, Integer optId, int start, int count);

	void exchangeSeq(int id1, int id2, byte type);
	
	void exchangeBookSeq(int id1, int id2, int specialId);
	
	void insertSeq(int id1, int id2, byte type);
	
	void insertBookSeq(int id1, int id2, int specialId);
	/**
	 * Status is an Integer here but an int in the ResultFilter overload below, so only this
	 * variant accepts null.
	 */
	List<SpecialBinding> getBindinges(int specialId, Integer status, String name, int start, int count);
	ResultFilter<SpecialBinding> getBindingesRF(int specialId,
			int status, String name, int start, int count);
	
	ResultFilter<SpecialBinding> getBindingesRF(int specialId, int start, int count);


	List<Special> getSpecials(EnumSpecialGroup group);

	List<SpecialBinding> getBindinges(int specialId, int start, int count);
 
	ResultFilter<Special> getSpecials(int start, int count);

	List<Special> getSpecialList(int start, int count);

	ResultFilter<Special> getSpecials(int start,
			int count, byte type);

	List<Special> getSpecialList(int start, int count, byte fakeBook);
	
	/**
	 * Takes the upload as a Spring MultipartFile and returns a String result; the binding variant
	 * follows the same shape.
	 */
	String setSpecialIcon(Special special, MultipartFile file);
	
	String setSpecialBindingIcon(SpecialBinding sb, MultipartFile file);

}
