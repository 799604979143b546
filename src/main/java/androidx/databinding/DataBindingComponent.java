package androidx.databinding;

/**
 * The app's binding-adapter component (what the data-binding compiler generates); the app's
 * layouts use no custom binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
