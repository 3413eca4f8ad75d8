/*
 * Client-side binder proxy whose every request parcel starts with the interface token passed to
 * the superclass. Each method writes its request parcelable and sends it under a fixed transaction
 * code; the calls that return data read one parcelable back from the reply and then recycle the
 * reply.
 */
package app.ads.signals;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class GassServiceProxy extends RemoteProxy implements GassService {

    public GassServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.gass.internal.IGassService");
    }

    @Override
    public final void logEvent(SignalRequestParcel request) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        ParcelUtil.writeParcelable(parcel, request);
        // Code 2 must match the service's dispatch; no reply payload is read for this call.
        transactAndReadExceptionReturnVoid(2, parcel);
    }

    @Override
    public final SignalResponse requestSignals(SignalRequestData request) throws RemoteException {
        SignalResponse response;
        Parcel parcel = obtainAndWriteInterfaceToken();
        ParcelUtil.writeParcelable(parcel, request);
        // Code 1; the reply parcel replaces the request reference here, so the recycle below frees
        // the reply after the response is read.
        parcel = transactAndReadException(1, parcel);
        response = ParcelUtil.readParcelable(parcel, SignalResponse.CREATOR);
        parcel.recycle();
        return response;
    }

    @Override
    public final ConfigResponse fetchConfig(ConfigRequest request) throws RemoteException {
        ConfigResponse response;
        Parcel parcel = obtainAndWriteInterfaceToken();
        ParcelUtil.writeParcelable(parcel, request);
        // Code 3; a RemoteException from the transaction reaches the caller before anything is
        // read.
        parcel = transactAndReadException(3, parcel);
        response = ParcelUtil.readParcelable(parcel, ConfigResponse.CREATOR);
        parcel.recycle();
        return response;
    }
}
