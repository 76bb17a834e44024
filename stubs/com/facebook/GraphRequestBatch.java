// Stand-in for the Facebook SDK's GraphRequestBatch: its requests are answered by GraphServer in
// one task on the main looper, each request's callback in order, then the batch callbacks.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GraphRequestBatch {
    public interface Callback {
        void onBatchCompleted(GraphRequestBatch batch);
    }

    private final Collection<GraphRequest> requests;
    private final List<Callback> callbacks = new ArrayList<>();

    public GraphRequestBatch(Collection<GraphRequest> requests) {
        this.requests = requests;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * Returns nothing, where the SDK returns a GraphRequestAsyncTask and works off the main
     * thread; here even the data file is read on the main looper.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (GraphRequest request : requests)
                    request.callback.onCompleted(GraphServer.answer(request));
                for (Callback callback : callbacks)
                    callback.onBatchCompleted(GraphRequestBatch.this);
            }
        });
    }
}
