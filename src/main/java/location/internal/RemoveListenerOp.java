/*
 * Removes a LocationListener registration as a task operation. When run, it builds a listener key
 * from the listener instance and the LocationListener simple name, and passes that key to the
 * service with a ListenerCallback wrapping this operation.
 */
package location.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolders;

final class RemoveListenerOp extends TaskOperation {
    private final location.LocationListener listener;

    RemoveListenerOp(ApiClientBuilder apiClientBuilder, api.GoogleApiClient googleApiClient, location.LocationListener locationListener) {
        super(googleApiClient);
        this.listener = locationListener;
    }

    @Override
    protected final void execute(api.Api.Client client) throws RemoteException {
        ((GeofencingService) client).removeListener(ListenerHolders.createListenerKey(this.listener, location.LocationListener.class.getSimpleName()), new ListenerCallback(this));
    }
}
