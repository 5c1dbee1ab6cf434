/*
 * Defines a one-method Binder interface that carries a boolean root check between processes. Stub
 * is the server side: subclasses implement isRooted, and onTransact answers the descriptor query
 * and dispatches FIRST_CALL_TRANSACTION to isRooted, replying with a no-exception header and then
 * 1 or 0. Proxy is the client side: it writes the interface token, sends the same code and reads
 * back the header and the int. Both sides must agree on the descriptor string and the reply order,
 * or enforceInterface or readException fails.
 */
package com.calvaria.rootcheck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIsolatedService extends IInterface {
    abstract class Stub extends Binder implements IIsolatedService {
        public static final int DEFAULT_FLAGS = 0;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in the same
            // process return it directly instead of wrapping it in a Proxy.
            attachInterface(this, "com.calvaria.rootcheck.IIsolatedService");
        }

        // Rethrows checked exceptions without declaring them
        private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
            // The cast is erased at runtime, so the original exception object propagates
            // unchanged; the RuntimeException return type only lets callers write throw
            // rethrow(...).
            throw (T) exception;
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel readParcel, Parcel writeParcel, int flags) {
            try {
                switch (code) {
                    case INTERFACE_TRANSACTION:
                    writeParcel.writeString("com.calvaria.rootcheck.IIsolatedService");
                    return true;
                    case FIRST_CALL_TRANSACTION:
                    // The caller must have written the matching token first; a mismatch throws
                    // before isRooted runs.
                    readParcel.enforceInterface("com.calvaria.rootcheck.IIsolatedService");
                    boolean isRooted = isRooted();
                    writeParcel.writeNoException();
                    // The boolean travels as an int, true as 1 and false as 0, and Proxy treats
                    // any nonzero value as true.
                    writeParcel.writeInt(isRooted ? 1 : 0);
                    return true;
                    default:
                    // Any other code falls through to Binder's own handling.
                    return super.onTransact(code, readParcel, writeParcel, flags);
                }
            } catch (Throwable exception) {
                throw rethrow(exception);
            }
        }

        public static final class Proxy implements IIsolatedService {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final boolean isRooted() throws RemoteException {
                Parcel writeParcel = Parcel.obtain();
                Parcel readParcel = Parcel.obtain();
                boolean readInt;
                try {
                    writeParcel.writeInterfaceToken("com.calvaria.rootcheck.IIsolatedService");
                    // DEFAULT_FLAGS of 0 makes this a blocking two-way call, so readParcel holds
                    // the reply by the time transact returns.
                    remote.transact(FIRST_CALL_TRANSACTION, writeParcel, readParcel, Stub.DEFAULT_FLAGS);
                    // Rethrows any exception the remote side reported, before the result int is
                    // read.
                    readParcel.readException();
                    readInt = readParcel.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    readParcel.recycle();
                    writeParcel.recycle();
                }
                return readInt;
            }
        }
    }

    boolean isRooted() throws RemoteException;
}
