/*
 * Base for background Runnables that may need to show a short Toast; it holds the Activity only
 * weakly, so a running task does not keep it alive. showToastMessageOnUiThread does nothing when
 * built without an Activity or after it has been collected.
 */
package org.geometerplus.fbreader.formats.m17k;

import android.app.Activity;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public abstract class RunnableWidthUIMessage implements Runnable{
	private WeakReference<Activity> mRefAct = null;
	Activity mWorkActivity;
	public RunnableWidthUIMessage(Activity act){
		mRefAct = new WeakReference<Activity>(act);
	}
	
	public RunnableWidthUIMessage(){
		mRefAct = null;
	}
	
	/**
	 * 在UI线程显示Toast消息
	 * @param msgString
	 */
	protected final void showToastMessageOnUiThread(final String msgString){
		// The Activity is stored in a field so the UI-thread Runnable can use it; runOnUiThread
		// posts when called off the UI thread and runs at once when called on it.
		mWorkActivity = mRefAct != null ? mRefAct.get() : null;
		 if (mWorkActivity != null) {
			 mWorkActivity.runOnUiThread(new Runnable() {
		        public void run() {
		            Toast.makeText(mWorkActivity, msgString, Toast.LENGTH_SHORT).show();
		        }
		    });
		 }
	}
}
