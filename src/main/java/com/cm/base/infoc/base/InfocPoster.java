package com.cm.base.infoc.base;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cm.base.infoc.model.InfocRecord;
import com.cm.base.infoc.model.ReporterState;
import com.cm.base.infoc.util.DebugLog;
import com.ixneren.readerapi.network.UrlManager;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues the reports and posts them to the app's server ("infoc"): a report of type 4 at once,
 * the others when the queue reaches the cache limit, on the hourly timer, on a connectivity or
 * locale change, and when the app goes to the background.
 */
public class InfocPoster {
    private static final InfocPoster INSTANCE = new InfocPoster();

    public boolean testMode;
    public Context context;
    public Handler handler;
    public boolean autoPostEnabled = true;
    public ReporterState state = ReporterState.OPEN;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            post();
        }
    };
    private final List<InfocRecord> queue = new ArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static InfocPoster getInstance() {
        return INSTANCE;
    }

    public void startPosting() {
        post();
    }

    public void addRecord(InfocRecord record) {
        int size;
        synchronized (queue) {
            queue.add(record);
            size = queue.size();
        }
        int limit = InfocConfig.getInstance().cacheLimit;
        if (record.type == 4 || (limit > 0 && size >= limit)) {
            post();
        }
    }

    public void post() {
        if (context == null || state == ReporterState.CLOSED) {
            return;
        }
        final List<InfocRecord> batch;
        synchronized (queue) {
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        if (!batch.isEmpty()) {
            sender.execute(() -> send(batch));
        }
    }

    private void send(List<InfocRecord> batch) {
        for (InfocRecord record : batch) {
            try {
                JSONObject values = new JSONObject();
                if (record.values != null) {
                    for (String key : record.values.keySet()) {
                        values.put(key, record.values.get(key));
                    }
                }
                byte[] body = new JSONObject().put("table", record.tableName).put("type", record.type)
                        .put("values", values).toString().getBytes(StandardCharsets.UTF_8);
                HttpURLConnection c = (HttpURLConnection) new URL(UrlManager.getUrl("infoc")).openConnection();
                try {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body);
                    }
                    if (c.getResponseCode() != 200) {
                        throw new IOException("infoc: " + c.getResponseCode());
                    }
                } finally {
                    c.disconnect();
                }
            } catch (Exception e) {
                DebugLog.logError(e);
                synchronized (queue) {
                    queue.add(record);
                }
            }
        }
    }
}
