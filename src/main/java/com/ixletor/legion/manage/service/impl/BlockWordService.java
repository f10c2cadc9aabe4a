/*
 * Manages block words, which are words stripped from book chapter content, and their bindings to
 * either a CP (cpOrBook 1) or specific books (cpOrBook 2). add splits the input into words, saves
 * each BlockWord and its BlockWordBook bindings, and immediately rewrites chapter contents through
 * block and blockByBook. blockTask replays every live word over its live bindings. listByParams
 * pages words through getVO and getDetail, and delObj soft-deletes a word with its bindings. All
 * persistence goes through BaseService's addObject, updateObject and queryListBySQL.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.manage.entity.BlockWord;
import com.ixletor.legion.manage.entity.BlockWordBook;
import com.ixletor.legion.manage.web.vo.BlockWordVO;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class BlockWordService extends BaseService {

    @Resource
    private IBookService bookService;

    @Resource
    private IChapterService chapterService;

    @Resource
    private IContentService contentService;

    public BlockWordBook addBlockWordBook(BlockWordBook obj) {
        addObject(obj);
        return obj;
    }

    public BlockWordBook updateBlockWordBook(BlockWordBook obj) {
        updateObject(obj);
        return obj;
    }

    public BlockWord getWordById(int id) {
        return getObject(BlockWord.class, id);
    }

    public BlockWord addWord(BlockWord word) {
        addObject(word);
        return word;
    }

    /**
     * Words are split only on CRLF, so "a\r\nb" gives two words. Blank lines are skipped. A
     * cpOrBook other than 1 or 2 saves the word with no binding and no blocking.
     */
    public void add(String words, int cpOrBook, int cpId, String bookIds, int isIncludeUrl) {
        if (StringUtil.isEmpty(words))
            return;
        String[] wordArr = words.split("\r\n");
        for (String word : wordArr) {
            word = word.trim();
            if (StringUtil.isEmpty(word))
                continue;
            BlockWord obj = new BlockWord();
            obj.setCpOrBook(cpOrBook);
            obj.setCreateTime(new Date());
            obj.setIsIncludeUrl(isIncludeUrl);
            obj.setUpdateTime(new Date());
            obj.setWord(word);
            // The binding below reads obj.getId(), so it depends on addObject having set the id on
            // this object.
            obj = addWord(obj);
            if (cpOrBook == 1) {
                BlockWordBook blockWordBook = new BlockWordBook();
                blockWordBook.setCreateTime(new Date());
                blockWordBook.setCpId(cpId);
                blockWordBook.setWordId(obj.getId());
                blockWordBook.setUpdateTime(new Date());
                addBlockWordBook(blockWordBook);
                // CP bindings pass -1 as the book id, because block uses only cpId on this path.
                block(obj.getWord(), -1, cpId, isIncludeUrl, cpOrBook);
            } else if (cpOrBook == 2) {
                // With no bookIds, the word is still saved but left without bindings.
                if (StringUtil.isEmpty(bookIds))
                    continue;
                // Ids are comma-separated and trimmed. A non-numeric token makes Integer.parseInt
                // throw, ending the call after earlier words and bindings have been saved. Unknown
                // ids are skipped.
                String[] booIdArr = bookIds.split(",");
                for (String bookId : booIdArr) {
                    bookId = bookId.trim();
                    Book book = bookService.getBook(Integer.parseInt(bookId));
                    if (book == null)
                        continue;
                    BlockWordBook blockWordBook = new BlockWordBook();
                    blockWordBook.setUpdateTime(new Date());
                    blockWordBook.setCreateTime(new Date());
                    blockWordBook.setWordId(obj.getId());
                    blockWordBook.setBookId(book.getId());
                    addBlockWordBook(blockWordBook);
                    // Book bindings pass -1 as cpId, because block uses only the book id on this
                    // path.
                    block(obj.getWord(), book.getId(), -1, isIncludeUrl, cpOrBook);
                }

            }
        }
    }

    /**
     * Rewrites content again for every live word. Words with no live bindings are skipped, and
     * each binding is passed with the word's own cpOrBook and isIncludeUrl.
     */
    public void blockTask() {
        String sql = "SELECT * FROM legion_block_word w WHERE w.logical_del = FALSE";
        List<BlockWord> list = queryListBySQL(sql, BlockWord.class);
        if (list == null || list.isEmpty())
            return;

        for (BlockWord word : list) {
            List<BlockWordBook> blockWordBooks = listByWord(word.getId());
            if (blockWordBooks == null || blockWordBooks.isEmpty())
                continue;

            for (BlockWordBook blockWordBook : blockWordBooks) {
                block(word.getWord(), blockWordBook.getBookId(), blockWordBook.getCpId(), word.getIsIncludeUrl(),
                        word.getCpOrBook());
            }
        }
    }

    /**
     * Dispatches on cpOrBook: 2 cleans one book, 1 cleans every book of the CP, and any other
     * value does nothing. bookId is unboxed only on the book path, so CP bindings may carry a null
     * bookId.
     */
    private void block(String word, Integer bookId, Integer cpId, int isIncludeUrl, int cpOrBook) {
        boolean f = isIncludeUrl == 1 ? true : false;
        if (cpOrBook == 2) {
            blockByBook(word, bookId, f);
        } else if (cpOrBook == 1) {
            // Page 1 with a size of Integer.MAX_VALUE fetches all of the CP's books in one call.
            List<Book> list = bookService.getAllCPBookList(cpId, 1, Integer.MAX_VALUE);
            if (list == null || list.isEmpty())
                return;
            for (Book book : list) {
                if (book == null)
                    continue;
                blockByBook(word, book.getId(), f);
            }
        }
    }

    /**
     * For every chapter, cleans both the content and the iContent through StringUtil.clearContent
     * and writes each back, even when nothing changed. An unknown book only prints a message.
     */
    private void blockByBook(String word, int bookId, boolean isIncludeUrl) {
        Book book = bookService.getBook(bookId);
        if (book == null) {
            System.out.println("Please input the correct book id");
            return;
        }
        // 查找到书本id对应的书本，并找出对应的所有章节

        List<Chapter> list = chapterService.listAllChapterAsWriter(bookId);
        if (list == null || list.isEmpty()) {
            return;
        }

        for (Chapter chapter : list) {
            Content content = contentService.getContent(chapter.getContentId());
            if (content != null) {
                String val = content.getValue();
                val = StringUtil.clearContent(val, word, isIncludeUrl);
                contentService.updateContent(content.getId(), val);
            }
            Content iContent = contentService.getContent(chapter.getiContentId());
            if (iContent != null) {
                String val = iContent.getValue();
                val = StringUtil.clearContent(val, word, isIncludeUrl);
                contentService.updateContent(iContent.getId(), val);
            }
        }
    }


    public BlockWord updateWord(BlockWord word) {
        updateObject(word);
        return word;
    }

    /**
     * Passing -1 for cpOrBook, cpId or bookId drops that filter. Joining on the bindings table
     * means only words with at least one binding are listed, and DISTINCT collapses words that
     * have several bindings.
     */
    public ResultFilter<BlockWordVO> listByParams(String word, int cpOrBook, int cpId, int bookId, int pageNo,
            int pageSize) {
        // For example, pageNo 3 with pageSize 20 gives offset 40 and "LIMIT 40,20".
        int index = (pageNo - 1) * pageSize;
        StringBuffer countSql = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        countSql
                .append("SELECT COUNT(DISTINCT(w.id)) FROM legion_block_word w,legion_block_word_book b WHERE w.id = b.word_id AND w.logical_del = FALSE");
        sb.append("SELECT DISTINCT(w.id),w.word,w.platform,w.logical_del,w.create_time,w.update_time,w.is_include_url,w.cp_or_book FROM legion_block_word w,legion_block_word_book b WHERE w.id = b.word_id AND w.logical_del = FALSE");
        if (!StringUtil.isEmpty(word)) {
            // 转义后作为字符串字面量拼接
            String escaped = word.replace("\\", "\\\\").replace("'", "''");
            countSql.append(" AND w.word = '" + escaped + "'");
            sb.append(" AND w.word = '" + escaped + "'");
        }

        if (cpOrBook != -1) {
            countSql.append(" AND w.cp_or_book = " + cpOrBook);
            sb.append(" AND w.cp_or_book = " + cpOrBook);
        }
        // cpId filters only when cpOrBook is 1, and bookId only when cpOrBook is 2. Otherwise each
        // is ignored.
        if (cpOrBook == 1) {
            if (cpId != -1) {
                countSql.append(" AND b.cp_id = " + cpId);
                sb.append(" AND b.cp_id = " + cpId);
            }
        } else if (cpOrBook == 2) {
            if (bookId != -1) {
                countSql.append(" AND b.book_id = " + bookId);
                sb.append(" AND b.book_id = " + bookId);
            }
        }
        sb.append(" LIMIT " + index + "," + pageSize);
        List<BlockWord> list = queryListBySQL(sb.toString(), BlockWord.class);
        int count = 0;
        // The count query runs only when the page has rows, so a page past the end reports a total
        // of 0.
        if (list != null && !list.isEmpty()) {
            List num = queryListBySQL(countSql.toString());
            Object o = (Object) num.get(0);
            count = Integer.parseInt(o.toString());
        }
        List<BlockWordVO> vos = new ArrayList<BlockWordVO>();
        if (list != null && !list.isEmpty()) {
            for (BlockWord obj : list) {
                vos.add(getVO(obj));
            }
        }
        ResultFilter<BlockWordVO> rf = new ResultFilter<BlockWordVO>(count, pageSize, pageNo);
        rf.setItems(vos);
        return rf;
    }

    /**
     * Returns the live bindings of a word, whether CP or book bindings.
     */
    private List<BlockWordBook> listByWord(int wordId) {
        String sql = "SELECT * FROM `legion_block_word_book` w WHERE w.logical_del = FALSE AND w.word_id = " + wordId;
        List<BlockWordBook> list = queryListBySQL(sql, BlockWordBook.class);
        return list;
    }

    /**
     * Returns an empty VO, with all fields unset, when the word is null or has no live bindings.
     */
    public BlockWordVO getVO(BlockWord word) {
        BlockWordVO vo = new BlockWordVO();
        if (word != null) {
            List<BlockWordBook> list = listByWord(word.getId());
            if (list != null && !list.isEmpty()) {
                vo.setId(word.getId());
                vo.setIsIncludeUrl(word.getIsIncludeUrl());
                vo.setWord(word.getWord());
                vo.setCpOrBook(word.getCpOrBook());
                String detail = getDetail(list, word.getCpOrBook());
                vo.setDetail(detail);
            }
        }
        return vo;
    }

    /**
     * Builds a comma-joined summary of the bindings. CP ids are mapped to their
     * EnumPartnerBookType description. Books show as "(id name)", so books 5 "A" and 9 "B" give
     * "(5 A),(9 B)", and books that no longer exist are omitted.
     */
    public String getDetail(List<BlockWordBook> list, int cpOrBook) {
        StringBuffer sb = new StringBuffer();
        for (BlockWordBook obj : list) {
            if (cpOrBook == 1) {
                sb.append(EnumPartnerBookType.getEnum(obj.getCpId().intValue()).getDesc() + ",");
            } else if (cpOrBook == 2) {
                Book book = bookService.getBook(obj.getBookId());
                if (book != null)
                    sb.append("(" + book.getId() + " " + book.getiName() + "),");
            }
        }
        // Drops only the final trailing comma.
        if (!StringUtil.isEmpty(sb.toString()) && sb.toString().endsWith(",")) {
            sb.delete(sb.length() - 1, sb.length()).toString();
        }
        return sb.toString();
    }

    /**
     * Soft-deletes the bindings first and then the word, and an unknown id does nothing. Content
     * already rewritten by blocking is left as it is.
     */
    public void delObj(int id) {
        BlockWord word = getWordById(id);
        if (word != null) {
            List<BlockWordBook> list = listByWord(id);
            if (list != null && !list.isEmpty()) {
                for (BlockWordBook blockWordBook : list) {
                    blockWordBook.setLogicalDel(1);
                    updateBlockWordBook(blockWordBook);
                }
            }
            word.setLogicalDel(1);
            updateWord(word);
        }

    }

}
