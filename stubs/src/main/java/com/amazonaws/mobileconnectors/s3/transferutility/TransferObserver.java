package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the handle of an S3 transfer. The listener hears the final state on the main
 * thread, after it is set, as the real transfer reports it.
 */
public class TransferObserver {

    private final int id;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TransferListener listener;
    private TransferState state = TransferState.IN_PROGRESS;
    private Exception error;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public synchronized void setTransferListener(TransferListener listener) {
        this.listener = listener;
        if (state != TransferState.IN_PROGRESS) {
            report();
        }
    }

    synchronized void finish(TransferState state, Exception error) {
        this.state = state;
        this.error = error;
        if (listener != null) {
            report();
        }
    }

    private void report() {
        final TransferListener target = listener;
        final TransferState finalState = state;
        final Exception finalError = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (finalError != null) {
                    target.onError(id, finalError);
                }
                target.onStateChanged(id, finalState);
            }
        });
    }
}
