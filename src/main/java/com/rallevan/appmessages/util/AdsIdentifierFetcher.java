/*
 * Binds to the identifier service by action and package, makes two raw binder transactions on the
 * returned binder, and then unbinds. Each transaction writes the interface descriptor and sends a
 * numeric code. The reply gives a string for the id and an int that becomes the limit-tracking
 * flag.
 */
package com.rallevan.appmessages.util;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;

/**
 * Reads the advertising id from Google Play services' identifier service through a
 * BinderConnection. It blocks, so it must not run on the main thread.
 */
public final class AdsIdentifierFetcher {
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * Transaction codes passed to transact; they must line up with the methods the service
     * declares under DESCRIPTOR.
     */
    private static final int GET_ID = 1;
    private static final int IS_LIMIT_AD_TRACKING_ENABLED = 2;

    /**
     * Returns the id with its limit-tracking flag; throws when Play services is absent or fails.
     */
    public static AuthToken fetch(Context context) throws Exception {
        // Throws NameNotFoundException where there is no Play Store, before anything is bound.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);

        BinderConnection connection = new BinderConnection();
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        // A false result means nothing was bound, so the method throws before the try block and
        // there is nothing to unbind.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services is not available");
        }
        // The finally block unbinds even when getBinder or a transaction throws.
        try {
            IBinder binder = connection.getBinder();
            String id = transact(binder, GET_ID).readString();
            // Any nonzero int reads as true.
            boolean limitTracking = transact(binder, IS_LIMIT_AD_TRACKING_ENABLED).readInt() != 0;
            return new AuthToken(id, limitTracking);
        } finally {
            context.unbindService(connection);
        }
    }

    private static Parcel transact(IBinder binder, int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Only this call carries an extra int after the interface token.
            if (code == IS_LIMIT_AD_TRACKING_ENABLED) {
                data.writeInt(1);
            }
            binder.transact(code, data, reply, 0);
            // readException rethrows an exception that the service wrote into the reply, before
            // the caller reads any result.
            reply.readException();
            return reply;
        } finally {
            // Only the request parcel is recycled here, because the reply is returned for the
            // caller to read.
            data.recycle();
        }
    }
}
