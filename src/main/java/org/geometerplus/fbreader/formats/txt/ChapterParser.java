package org.geometerplus.fbreader.formats.txt;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.utils.FileUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The chapters of a local text book, the .txt file in GlobalConstants.LOCAL_BOOK_DIR whose name
 * (the book's id) has the given hash. A line such as "第十二章 ..." starts a chapter; text before
 * the first one is a chapter of its own; a book without such lines is one chapter. Each chapter's
 * text is written to LOCAL_BOOK_DIR/name/index (the name without ".txt"; the index is its id).
 */
public class ChapterParser {
    private static final Pattern TITLE = Pattern.compile("^\\s*第[0-9零一二三四五六七八九十百千万两]+[章节回卷].*");

    private final int key;

    public ChapterParser(int key) {
        this.key = key;
    }

    public List<Chapter> loadDir() {
        List<Chapter> chapters = new ArrayList<Chapter>();
        File[] files = new File(GlobalConstants.LOCAL_BOOK_DIR).listFiles();
        for (File file : files == null ? new File[0] : files) {
            String bookId = file.getName().replaceFirst("\\.txt$", "");
            if (file.isFile() && file.getName().endsWith(".txt") && file.getName().hashCode() == key) {
                String text = FileUtils.readText(file.getPath(), "UTF-8");
                StringBuilder content = new StringBuilder();
                String name = bookId;
                for (String line : (text == null ? "" : text).split("\r?\n")) {
                    if (TITLE.matcher(line).matches()) {
                        add(chapters, bookId, name, content);
                        name = line.trim();
                        content.setLength(0);
                    } else if (line.trim().length() > 0) {
                        content.append(line.trim()).append('\n');
                    }
                }
                add(chapters, bookId, name, content);
            }
        }
        return chapters;
    }

    private static void add(List<Chapter> chapters, String bookId, String name, StringBuilder content) {
        if (content.length() == 0 && (chapters.isEmpty() && name.equals(bookId))) {
            return;
        }
        Chapter chapter = new Chapter();
        chapter.setId(String.valueOf(chapters.size()));
        chapter.setBookId(bookId);
        chapter.setName(name);
        FileUtils.writeBytes(GlobalConstants.LOCAL_BOOK_DIR + "/" + bookId + "/" + chapter.getId(),
                content.toString().getBytes(Charset.forName("UTF-8")));
        chapters.add(chapter);
    }
}
