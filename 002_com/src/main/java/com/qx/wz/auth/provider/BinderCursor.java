/*
 * Hands a binder from a ContentProvider to its client through a cursor. The binder is wrapped in
 * BinderParcelable and put in the extras Bundle, and getExtras returns that Bundle instead of the
 * cursor's default extras. BinderParcelable writes the binder as a strong binder and reads it back
 * through CREATOR and the Parcel constructor.
 */
package com.qx.wz.auth.provider;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The cursor the controller's auth provider answers with: no rows, and the system service's binder
 * in its extras under "binder".
 */
public class BinderCursor extends MatrixCursor {
    private final Bundle mExtras = new Bundle();

    public BinderCursor(IBinder binder) {
        super(new String[]{"binder"});
        // The client must read the extras with this same key, and expect a BinderParcelable whose
        // mBinder holds the binder.
        mExtras.putParcelable("binder", new BinderParcelable(binder));
    }

    @Override
    public Bundle getExtras() {
        return mExtras;
    }

    /** Carries a binder through a Bundle. */
    public static class BinderParcelable implements Parcelable {
        public IBinder mBinder;

        public BinderParcelable(IBinder binder) {
            this.mBinder = binder;
        }

        protected BinderParcelable(Parcel in) {
            // Must read exactly what writeToParcel writes: one strong binder and nothing else.
            this.mBinder = in.readStrongBinder();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStrongBinder(mBinder);
        }

        public static final Creator<BinderParcelable> CREATOR = new Creator<BinderParcelable>() {
            @Override
            public BinderParcelable createFromParcel(Parcel in) {
                return new BinderParcelable(in);
            }

            @Override
            public BinderParcelable[] newArray(int size) {
                return new BinderParcelable[size];
            }
        };
    }
}
