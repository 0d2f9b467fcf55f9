/*
 * Format plugin for books of type "17kTN". It reads no cover or annotation and takes the title
 * from the file's book name. readModel builds an MTxtNovelReader, loads it, attaches it to the
 * book, chooses a starting chapter, reads that chapter and stores a reading position. The reader
 * must be loaded and attached before the chapter is read.
 */
package org.geometerplus.fbreader.formats.m17k;

import android.text.TextUtils;
import android.util.Log;

import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.common.libraries.log.Logger;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.JavaFormatPlugin;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.image.ZLImage;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public class MTxtNovelPlugin extends JavaFormatPlugin {
	private static final String TAG = MTxtNovelPlugin.class.getSimpleName();
	public MTxtNovelPlugin() {
        super("17kTN");
    }

    @Override
    public ZLImage readCover(ZLFile file) {
        return null;
    }

    @Override
    public boolean readMetaInfo(ReadBook book) {
        // Casts book.File to ZL17KPlainTxtFile, so any other file type throws ClassCastException
        // here.
        book.setTitle(((ZL17KPlainTxtFile)book.File).getBookName());
        return true;
    }

    @Override
    public String readAnnotation(ZLFile file) {
        return null;
    }

    @Override
    public boolean readModel(BookModel model) {
    	final M17kPlainTxtBook book = (M17kPlainTxtBook) model.Book;
		final ZL17KPlainTxtFile txt17KFile = (ZL17KPlainTxtFile) book.File;
		String bookId = txt17KFile.getBookId();
		String bookName = txt17KFile.getBookName();

		MTxtNovelReader mnReader = new MTxtNovelReader(bookId,bookName,model);
		// An ErrorMsgException from load is only printed; the reader is still attached and the
		// chapter is still read.
		try {
			mnReader.load();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		book.setReader(mnReader);
		// 设置自动购买
		((FBReaderApp) FBReaderApp.Instance()).IsAutoPayVIPChapter.setValue(true);
		String chapterId = null;
		ZLTextPosition mbookpostion = null;
		// In stored-position mode the file's bookmark wins over the book's stored position, and
		// the chapter id comes from the position's tag; otherwise the file's own chapter id is
		// used.
		if (txt17KFile.isUsingStoredPosition()) {
			if (txt17KFile.getBookMark() != null) {
				mbookpostion = txt17KFile.getBookMark();
				chapterId = mbookpostion.getTag();
			} else {
				 mbookpostion = book.getStoredPosition();
				if (mbookpostion != null) {
					chapterId = mbookpostion.getTag();
				}
			}
		} else {
			chapterId = txt17KFile.getChapterId();
		}
		// An empty or null id falls back to the shelf book's first chapter, so a fresh book with
		// no bookmark and no stored position opens at its start.
		if (TextUtils.isEmpty(chapterId)) {
			chapterId = book.getShelfBook().getFirstChapter();
		}
		Logger.d(TAG,">>>>>>>>>>>readModel is "+chapterId);
		// Reads the chosen chapter with cache set to false and no repaint listener.
		mnReader.readChapter(book.getBookId(), chapterId, false,null);
		 Logger.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>开始记录时长 ======");
        //添加当前时间作为任务启动  
		AppPrefs.getInstance().setEarnTaskDateReadSign(System.currentTimeMillis());
         
          ReadActivity reActivity=   (ReadActivity) FBReaderApp.Instance().getAppContext(); 
          if(reActivity!=null&&!reActivity.isFinishing()){
          }
          
          Log.d("VVVV", "txt17KFile.isUsingStoredPosition(): " + txt17KFile.isUsingStoredPosition());
		// In stored-position mode the position chosen above is saved again, and it is null if
		// neither a bookmark nor a stored position existed. Otherwise the view's start cursor
		// after the chapter read is saved.
		if (txt17KFile.isUsingStoredPosition()) {
				model.Book.storePosition(mbookpostion);
		} else {
			FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
			model.Book.storePosition(fbReader.BookTextView.getStartCursor());
		}
        return true;
    }
}
