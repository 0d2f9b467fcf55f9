/*
 * Delivers Android messages to a listener that is held only by a weak reference, so pending
 * messages do not keep the listener reachable.
 */
package com.fenvozo.ffmob.aggregation.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public WeakHandler(MessageListener listener) {
        mListener = new WeakReference<>(listener);
    }

    /**
     * Binds the handler to the given looper's thread instead of the creating thread's looper.
     */
    public WeakHandler(Looper looper, MessageListener listener) {
        super(looper);
        mListener = new WeakReference<>(listener);
    }

    private final WeakReference<MessageListener> mListener;

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = mListener.get();
        // Once the listener has been garbage-collected, and for null messages, nothing happens and
        // the message is dropped.
        if (listener != null && msg != null) {
            listener.onMessage(msg);
        }
    }

    public interface MessageListener {

        void onMessage(Message msg);

    }

}
