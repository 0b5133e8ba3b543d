/*
 * Service connection that hands the IBinder from the connect callback to one waiting caller
 * through a one-slot blocking queue; getBinder may be called once and blocks until a binder
 * arrives.
 */
package com.rallevan.appmessages.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

final class BinderConnection implements ServiceConnection {
    boolean bound = false;
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    @Override
    public void onServiceConnected(ComponentName n, IBinder b) {
        try {
            // With the slot already full, put blocks until getBinder takes the earlier binder.
            binderQueue.put(b);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName n) {
        // do nothing
    }

    public IBinder getBinder() throws InterruptedException {
        // A second call throws IllegalStateException even if the first was interrupted, since
        // bound is set before take.
        if (bound)
            throw new IllegalStateException();
        bound = true;
        return binderQueue.take();
    }
}
