package action;

/** An action kept to be run after a permission is granted. */
public interface ActionCallback {
}
