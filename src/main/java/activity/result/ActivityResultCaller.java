/*
 * Declares the two ways to register a result contract with a callback, with or without an explicit
 * registry, each returning a launcher.
 */
package activity.result;

import contract.ActivityResultContract;

public interface ActivityResultCaller {

    <I, O> ActivityResultLauncher
    registerForActivityResult(ActivityResultContract contract, ActivityResultCallback callback);

    <I, O> ActivityResultLauncher
    registerForActivityResult(ActivityResultContract contract, ActivityResultRegistry registry, ActivityResultCallback callback);

}
