/*
 * Binder callback that receives a StatusResult from the location service.
 */
package location.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface LocationStatusCallback extends IInterface {
    void onResult(StatusResult statusResult) throws RemoteException;
}
