/*
 * Abstract launcher that exposes its contract, starts a request from an input with optional
 * options, and can be unregistered.
 */
package activity.result;

import android.annotation.SuppressLint;

import androidx.core.app.ActivityOptionsCompat;

import contract.ActivityResultContract;

public abstract class ActivityResultLauncher {

    public abstract ActivityResultContract getContract();

    public abstract void launch(@SuppressLint("UnknownNullness") Object input, ActivityOptionsCompat options);

    public void launch(@SuppressLint("UnknownNullness") Object input){
       // Forwards with null options, so subclasses implement only the two-argument form.
       launch(input, null);
    }

    public abstract void unregister();
}
