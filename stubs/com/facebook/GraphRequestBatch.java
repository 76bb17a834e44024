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

    private final List<GraphRequest> requests;
    private final List<Callback> callbacks = new ArrayList<>();

    public GraphRequestBatch(Collection<GraphRequest> requests) {
        this.requests = new ArrayList<>(requests);
    }

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<GraphResponse> responses = new ArrayList<>();
                for (GraphRequest request : requests)
                    responses.add(GraphServer.answer(request));
                for (int i = 0; i < requests.size(); i++) {
                    GraphRequest.Callback callback = requests.get(i).callback;
                    if (callback != null) callback.onCompleted(responses.get(i));
                }
                for (Callback callback : new ArrayList<>(callbacks))
                    callback.onBatchCompleted(GraphRequestBatch.this);
            }
        });
    }
}
