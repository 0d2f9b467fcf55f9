/*
 * Plays a book-opening transition from a bookshelf cover into the reader, or opens the reader
 * directly when the animation cannot run. openBook checks that the book can be opened (network or
 * downloaded chapters for the online type, a local file for TXT) and calls startCoverAnimation.
 * That method adds a full-screen overlay window, places the shelf thumbnail and a full-screen page
 * bitmap over the shelf cover, and runs a scale and a rotate animation. When the rotate ends,
 * OpenAnimationListener opens ReadActivity. BookOpenHandler, registered with MessageCenter, can
 * later play the animation in reverse back onto the cover, clear the overlay or reload the bitmap.
 * The animating flag and the static currentBook are shared by all these paths.
 */
package com.ixneren.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.BookFileChecker;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;
import com.ixneren.reader.animation.CoverRotateAnimation;
import com.ixneren.reader.animation.CoverScaleAnimation;
import com.ixneren.reader.index.fragment.BookShelfFragment;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.dialog.InvalidDialog;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.ReadIntent;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import org.geometerplus.zlibrary.core.util.ZLColor;

/**
 * 打开书籍动画
 */
public class BookOpenAnimator {
	private static final String TAG = BookOpenAnimator.class.getSimpleName();
	private static final long ANIMATION_DURATION = 600;
	/**
	 * Static, so it is shared by every instance. openBook sets it, alignCover consumes it, and the
	 * listener and handler read it to decide which book the overlay belongs to.
	 */
	private static ShelfBook currentBook = null;
	private TextView loadingText;
	private ImageView loadingIcon, coverView, thumbnailView;
	private LinearLayout loadingContainer;
	private AnimationDrawable loadingDrawable;
	private AbsoluteLayout overlayLayout;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private Handler handler;
	private Activity activity;
	private ShelfBookHelper bookDao;
	/**
	 * Screen position of the shelf cover. It is replaced with a fresh array by startCoverAnimation
	 * and alignCover, then passed to both animations.
	 */
	private int[] location = new int[2];
	private CoverScaleAnimation scaleAnimation;
	private CoverRotateAnimation rotateAnimation;
	private OpenAnimationListener animationListener;
	private ReadSettings coverProvider = null;
	/**
	 * 记录动画是否正在进行
	 */
	private boolean animating = false;

	private BookShelfFragment shelfFragment;
	/**
	 * Full-screen page background shown by coverView. It is kept across opens and recycled only in
	 * refreshCover and clearOverlay.
	 */
	private Bitmap coverBitmap;

	/**
	 * The context is cast to FrameActivity, so any other context throws ClassCastException. The
	 * overlay views are created once here and reused for every open.
	 */
	public BookOpenAnimator(Context context, ShelfBookHelper bookDao, BookShelfFragment shelfFragment) {
		this.activity = (FrameActivity) context;
		this.bookDao = bookDao;
		this.handler = new BookOpenHandler(this);
		coverProvider = ReadSettings.getInstance();
		MessageCenter.addHandler(handler);
		this.shelfFragment = shelfFragment;

		windowManager = this.activity.getWindowManager();
		overlayLayout = new AbsoluteLayout(this.activity);
		thumbnailView = new ImageView(this.activity);
		thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
		coverView = new ImageView(this.activity);
		loadingContainer = new LinearLayout(this.activity);
		coverView.setScaleType(ImageView.ScaleType.FIT_XY);

		// A full-screen panel window with a translucent pixel format, so the shelf stays visible
		// behind the animated views.
		windowParams = new WindowManager.LayoutParams(
				   WindowManager.LayoutParams.MATCH_PARENT,
				   WindowManager.LayoutParams.MATCH_PARENT,
				   0, 0,
				   WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				   WindowManager.LayoutParams.FLAG_FULLSCREEN,
				   PixelFormat.RGBA_8888);
		// The overlay never takes key focus, and touches outside its bounds go to the windows
		// behind it.
		windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
	}

	/**
	 * currentBook is cleared first, so a null book or a failed check leaves no book pending. Book
	 * types other than the online and TXT types are stored as current but get no further action.
	 */
	public void openBook(final ShelfBook book) {
		currentBook = null;
		if (book != null) {
			String groupId = book.getGroupId();
			if (!TextUtils.isEmpty(groupId) && groupId.equals(GlobalConstants.RECOMMEND_KEY)) {
				StatisticsManager.getInstance().onEvent("2001", "1-102");
			}
			currentBook = book;
			if (book.getBookType() == IBook.BookType.Type_IxneRen.ordinal()) {
				// The update count is reset and saved only for books the helper already holds, so
				// a non-shelf book is never written.
				if (bookDao.containsBook(book.getBookId()) && book.getUpdateCount() > 0) {
					book.setUpdateCount(0);
					bookDao.updateBook(book);
				}
				// With no network, or when the activity is finishing, the book opens only if its
				// chapters are downloaded under BOOK_DIR/<id>.
				if (NetworkUtil.isNetworkAvailable()
						   && !activity.isFinishing()) {
					startCoverAnimation(book);
				} else {
					File file = new File(GlobalConstants.BOOK_DIR + "/" + book.getBookId());
					if (file.exists()) {
						startCoverAnimation(book);
					} else {
						ToastUtils.showResourceShort(R.string.txt_network_exception);
					}
				}
			} else if (book.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
				Logger.debug(TAG, "onBookItemClick bookType  is TXT "+book.getBookId());
				String bookId = book.getBookId();
				if (!TextUtils.isEmpty(bookId)) {
					if (BookFileChecker.fileExists(GlobalConstants.LOCAL_BOOK_DIR + "/" + bookId)) {
						startCoverAnimation(book);
					} else {
						InvalidDialog.newInstance(book).showIn(activity);
					}
				} else {
					InvalidDialog.newInstance(book).showIn(activity);
				}
			}
		} else {
			ToastUtils.showResourceShort(R.string.txt_book_load_fail);
		}
	}

	/**
	 * 获取view的尺寸
	 */
	public Pair
			   <Integer
					      , Integer> getViewSize(View view) {
		// Measured size, which is zero for a view that has not been laid out yet.
		return Pair.create(view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	/**
	 * 获取view的绝对位置
	 */
	public int[] getScreenLocation(View view) {
		// Returns a new array on each call, so callers that store it replace the shared location
		// field rather than mutating it.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location;
	}

	/**
	 * 开启封面动画
	 */
	private void startCoverAnimation(ShelfBook book) {
		// Does nothing while an animation runs or while the overlay is still attached, and also
		// when there is no shelf fragment. In that last case animating stays false.
		if (!animating) {
			if (overlayLayout.getParent() == null) {
				if (shelfFragment != null) {
					View coverRoot = shelfFragment.findBookView(book);
					// Set before any work, because openReader on the fallback paths is what resets
					// it.
					animating = true;
					if (coverRoot != null) {
						try {
							Pair
									   <Integer, Integer> size = getViewSize(coverRoot);
							location = getScreenLocation(coverRoot);
							// The shelf item must contain an ImageView with id img_book_cover. Any
							// other view type throws and falls into the catch below.
							final ImageView mSourceImageView = (ImageView) coverRoot.findViewById(R.id.img_book_cover);

							thumbnailView.setImageDrawable(mSourceImageView.getDrawable());
							if (coverBitmap == null || coverBitmap.isRecycled()) {
								coverBitmap = loadCoverBitmap();
							}
							coverView.setImageBitmap(coverBitmap);

							// coverView and thumbnailView share these params, so both start
							// exactly over the shelf cover.
							AbsoluteLayout.LayoutParams mPrams
									   = new AbsoluteLayout.LayoutParams(size.first, size.second, location[0], location[1]);

							// If adding the window fails, the catch opens the reader without
							// animation.
							windowManager.addView(overlayLayout, windowParams);
							Pair
									   <Integer, Integer> screenSize = NetworkUtil.getScreenSize();
							// Centres a 149 dp wide box horizontally and shifts it up by 150 dp.
							// For example, a 1080 px wide screen at density 3 gives 447 px and x =
							// (1080 − 447) / 2 = 316.
							AbsoluteLayout.LayoutParams loadingPrams = new AbsoluteLayout.LayoutParams(NetworkUtil.dpToPx(149)
									   , ViewGroup.LayoutParams.WRAP_CONTENT, (screenSize.first - NetworkUtil.dpToPx(149)) / 2,
									   (screenSize.second - NetworkUtil.dpToPx(300)) / 2);

							setupLoadingView();
							// The order of adding sets the stacking: the growing page sits at the
							// bottom, the loading hint in the middle and the rotating thumbnail on
							// top.
							overlayLayout.addView(coverView, mPrams);
							overlayLayout.addView(loadingContainer, loadingPrams);
							overlayLayout.addView(thumbnailView, mPrams);

							// Must follow the location update, because the animations take their
							// pivot from location.
							prepareAnimations(size.first, size.second);

							coverView.clearAnimation();
							coverView.startAnimation(scaleAnimation);

							thumbnailView.clearAnimation();
							thumbnailView.startAnimation(rotateAnimation);

						}
						catch (Exception e) {
							e.printStackTrace();
							openReader(book);
						}
					} else {
						openReader(book);
					}
				}
			}
		}
	}

	/**
	 * 初始化加载提示View
	 */
	private void setupLoadingView() {
		// The loading hint is rebuilt on each open. Its views start GONE and fade in over 800 ms,
		// starting 420 ms in, which is before the 600 ms cover animation ends.
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(NetworkUtil.dpToPx(149)
				   , ViewGroup.LayoutParams.WRAP_CONTENT);
		iconLayoutParams.gravity = Gravity.CENTER;
		loadingContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		loadingContainer.setOrientation(LinearLayout.VERTICAL);

		loadingText = new TextView(activity);
		loadingText.setTextColor(Color.parseColor("#FF909599"));
		loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		loadingText.setText("加载中...");
		LinearLayout.LayoutParams loadingTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
				   .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		loadingTextParams.topMargin = NetworkUtil.dpToPx(25);
		loadingTextParams.gravity = Gravity.CENTER_HORIZONTAL;
		loadingText.setLayoutParams(loadingTextParams);

		loadingIcon = new ImageView(activity);
		loadingIcon.setImageResource(R.drawable.read_book_loading1);
		loadingIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		loadingIcon.setAdjustViewBounds(true);

		// Clears the children from the previous open so repeated opens do not stack copies.
		loadingContainer.removeAllViews();
		loadingContainer.addView(loadingIcon, iconLayoutParams);
		loadingContainer.addView(loadingText, loadingTextParams);
		loadingText.setVisibility(View.GONE);
		loadingIcon.setVisibility(View.GONE);
		// handler is null after release, and then no fade-in is scheduled.
		if (handler != null) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					fadeView(loadingIcon, 0.0f, 1.0f, 800);
					fadeView(loadingText, 0.0f, 1.0f, 800);
				}
			}, 420);
		}
	}

	/**
	 * Recycles the old bitmap before loading a new one from the current wallpaper, then shows the
	 * new bitmap in coverView.
	 */
	void refreshCover() {
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
		}
		coverBitmap = null;
		coverBitmap = loadCoverBitmap();
		coverView.setImageBitmap(coverBitmap);
	}

	/**
	 * 构建阅读器需要的Intent
	 */
	private Intent buildReadIntent(ShelfBook book) {
		Logger.info(TAG, "book >>>>>>>>>>>>>>>= " + book.toString());
		ReadIntent chapter = new ReadIntent();
		if (book.getBookType() == IBook.BookType.Type_IxneRen.ordinal()) {
			chapter.setChapterId("");
			chapter.setSourceType(SOURCE_TYPE.ST_BOOKINTRODUCTION);
		} else if (book.getBookType() == IBook.BookType.Type_Epub.ordinal()) {
			chapter.setSourceType(SOURCE_TYPE.ST_LOCALFILE);
		} else if (book.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
			chapter.setChapterId("");
			chapter.setSourceType(SOURCE_TYPE.ST_LOCALFILE_TXT);
		}
		book.setLastReadTime(System.currentTimeMillis());
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		chapter.setShelfBook(book);
		bundle.putSerializable("ChapterIntent", chapter);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * 准备动画。如果没有动画监听器。则创建一个
	 */
	private void prepareAnimations(int width, int height) {
		View view = activity.findViewById(android.R.id.content);
		int screenHeight = view.getHeight();
		int screenWidth = view.getWidth();
		if (animationListener == null) animationListener = new OpenAnimationListener();
		AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
		float scaleX = screenWidth / (float) width;
		float scaleY = screenHeight / (float) height;

		// View尺寸缩放动画
		scaleAnimation = null;
		scaleAnimation = new CoverScaleAnimation(location[0], location[1], scaleX, scaleY, false);
		scaleAnimation.setInterpolator(interpolator);
		scaleAnimation.setDuration(ANIMATION_DURATION);
		scaleAnimation.setFillAfter(true);

		// View旋转动画
		rotateAnimation = null;
		rotateAnimation = new CoverRotateAnimation(0, -145, location[0], location[1], scaleX, scaleY, false);
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setDuration(ANIMATION_DURATION);
		rotateAnimation.setFillAfter(true);
		// Only the rotate animation carries the listener, so each run produces a single end
		// callback.
		rotateAnimation.setAnimationListener(animationListener);
	}

	/**
	 * The view is made visible before the animation so a fade-in can be seen. A fade ending at
	 * exactly 0 sets GONE when it ends. A null view is ignored.
	 */
	public void fadeView(final View view, float from, final float to, int duration) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			final AlphaAnimation animation = new AlphaAnimation(from, to);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (to == 0.0f) view.setVisibility(View.GONE);
				}
			});

			animation.setDuration(duration);
			view.startAnimation(animation);
		}
	}

	/**
	 * 打开阅读页
	 */
	private void openReader(ShelfBook shelfBook) {
		if (shelfBook != null) {
			Intent i = buildReadIntent(shelfBook);
			i.setClass(activity, ReadActivity.class);
			activity.startActivity(i);
			activity.overridePendingTransition(R.anim.anim_myself, R.anim.anim_myself);
			if (handler != null) {
				handler.postDelayed(scrollRunnable, 500);
			}
		}
		animating = false;
	}

	/**
	 * The image is cleared from coverView before the bitmap is recycled, and the bitmap field is
	 * nulled, so the next open loads a new one. Exceptions are only printed.
	 */
	private void clearOverlay() {
		try {
			if (coverView != null) {
				coverView.setImageBitmap(null);
			}
			if (windowManager != null
					   && overlayLayout.getParent() != null) {
				windowManager.removeView(overlayLayout);
			}
			overlayLayout.removeAllViews();
			rotateAnimation = null;
			scaleAnimation = null;
			if (coverBitmap != null && !coverBitmap.isRecycled()) {
				coverBitmap.recycle();
			}
			coverBitmap = null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新定位
	 */
	private void alignCover() {
		if (!animating) {
			if (currentBook == null) {
				clearOverlay();
			} else {
				if (shelfFragment != null) {
					View coverRoot = shelfFragment.findBookView(currentBook);
					// Consumed here so a repeated align for the same book does not reverse the
					// animation twice.
					currentBook = null;
					if (coverRoot == null) {
						clearOverlay();
					} else {
						location = getScreenLocation(coverRoot);
						// Reversing happens only when neither animation is already reversed.
						// Otherwise only the loading hint fades out.
						if (scaleAnimation != null && !scaleAnimation.isReversed()
								   && rotateAnimation != null && !rotateAnimation.isReversed()) {
							AbsoluteLayout.LayoutParams tmpParams =
									   (AbsoluteLayout.LayoutParams) thumbnailView.getLayoutParams();
							tmpParams.x = location[0];
							tmpParams.y = location[1];
							thumbnailView.setLayoutParams(tmpParams);

							tmpParams = (AbsoluteLayout.LayoutParams) coverView.getLayoutParams();
							tmpParams.x = location[0];
							tmpParams.y = location[1];
							coverView.setLayoutParams(tmpParams);

							// reverse() comes before setLocation and the restart, so the reversed
							// run uses the new position.
							scaleAnimation.reverse();
							scaleAnimation.setLocation(location[0], location[1]);
							coverView.startAnimation(scaleAnimation);

							rotateAnimation.reverse();
							rotateAnimation.setLocation(location[0], location[1]);
							thumbnailView.startAnimation(rotateAnimation);
						}
						fadeView(loadingIcon, 1.0f, 0.0f, 400);
						fadeView(loadingText, 1.0f, 0.0f, 400);
					}
				}
			}
		}
	}

	/**
	 * Unregisters the handler and drops its queued runnables, so pending fades, scrolls and aligns
	 * never run. Views and the activity are nulled and are not recreated, so the instance is not
	 * used after this.
	 */
	public void release() {
		clearOverlay();
		if (handler != null) {
			MessageCenter.removeHandler(handler);
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		scaleAnimation = null;
		rotateAnimation = null;
		coverView = null;
		loadingContainer.removeAllViews();
		loadingContainer = null;
		loadingText = null;
		loadingIcon = null;
		thumbnailView = null;
		activity = null;
	}

	/**
	 * A String wallpaper is an asset decoded in two passes: bounds first, then with a sample size.
	 * Any other value is cast to ZLColor and filled into a screen-sized RGB_565 bitmap. An empty
	 * asset name or an IOException yields null.
	 */
	private Bitmap loadCoverBitmap() {
		Bitmap bitmap = null;
		Object wallpaper = coverProvider.getWallpaperForMode();
		if (wallpaper instanceof String) {
			String assetFile = (String) wallpaper;
			InputStream stream = null;
			try {
				try {
					stream = !TextUtils.isEmpty(assetFile) ?
							   GlobalApp.getInstance().getAssets().open(assetFile) : null;
					if (stream != null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(stream, null, options);
						// The bounds pass consumes the stream, so the asset is opened again below
						// for the real decode.
						stream.close();
						float ratio = Math.max(
								   1.0f * options.outWidth / NetworkUtil.getScreenSize().first,
								   1.0f * options.outHeight / NetworkUtil.getScreenSize().second);
						// For example, a 2160x3840 image on a 1080x1920 screen gives ratio 2.0 and
						// round(2.5) = 3. A ratio of 1.2 gives 2, and a ratio of 1 or less keeps
						// full size.
						options.inSampleSize = ratio <= 1.0f ? 1 : Math.round(ratio + 0.5f);
						options.inPreferredConfig = Config.ARGB_4444;
						options.inJustDecodeBounds = false;
						stream = GlobalApp.getInstance().getAssets().open(assetFile);
						Bitmap decoded = BitmapFactory.decodeStream(stream, null, options);

						// The copy is mutable. The immutable decoded bitmap is recycled right
						// away.
						bitmap = decoded.copy(decoded.getConfig(), true);
						decoded.recycle();
						final float widthFactor = bitmap.getWidth() / (float) NetworkUtil.getScreenSize().first;
						final float heightFactor = bitmap.getHeight() / (float) NetworkUtil.getScreenSize().second;
					}
				} finally {
					if (stream != null) {
						stream.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			bitmap = Bitmap.createBitmap(
					   NetworkUtil.getScreenSize().first,
					   NetworkUtil.getScreenSize().second,
					   Bitmap.Config.RGB_565
			);
			bitmap.eraseColor(((ZLColor) wallpaper).getIntValue());
		}
		return bitmap;
	}

	/**
	 * Posted by the handler 100 ms after it receives message code 1282.
	 */
	private Runnable alignRunnable = new Runnable() {

		@Override
		public void run() {
			alignCover();
		}
	};
	/**
	 * Runs 500 ms after the reader starts.
	 */
	private Runnable scrollRunnable = new Runnable() {

		@Override
		public void run() {
			if (shelfFragment != null) {
				shelfFragment.scrollToTop();
			}
			if (activity instanceof FrameActivity) {
				((FrameActivity) activity).scroll2GroupTop();
			}
		}
	};

	/**
	 * 打开动画的监听器
	 */
	class OpenAnimationListener implements AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		/**
		 * A forward run ends with animating true or unreversed, and the current book is opened. A
		 * reversed run ends after animating was cleared, and the overlay is removed. The flag is
		 * reset in every case, including when the animations were already dropped.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			if (rotateAnimation != null && scaleAnimation != null) {
				if (!scaleAnimation.isReversed() || animating) {
					if (currentBook != null) {
						openReader(currentBook);
					}
				} else {
					clearOverlay();
				}
			}
			animating = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Bound to the main looper. It holds its owner through a SoftReference, so queued messages do
	 * not keep the animator reachable. Message codes other than 1282, 1283 and 1284 are ignored.
	 */
	static class BookOpenHandler extends Handler {
		private SoftReference<BookOpenAnimator> ownerRef;

		BookOpenHandler(BookOpenAnimator animator) {
			super(Looper.getMainLooper());
			this.ownerRef = new SoftReference<BookOpenAnimator>(animator);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the owner has been collected, the message is dropped.
			BookOpenAnimator animator = this.ownerRef == null ? null : this.ownerRef.get();
			if (animator != null) {
				switch (msg.what) {
					case 1282:
						animator.handler.postDelayed(animator.alignRunnable, 100);
						break;
					case 1283:
						Object o = msg.obj;
						// The overlay is cleared only when the message carries a ShelfBook whose
						// id differs from the pending book.
						if (currentBook != null && o != null && o instanceof ShelfBook) {
							if (!currentBook.getBookId().equals(((ShelfBook) o).getBookId())) {
								animator.clearOverlay();
							}
						}
						break;
					case 1284:
						animator.refreshCover();
						break;
				}
			}
		}
	}
}
