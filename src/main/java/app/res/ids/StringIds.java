package app.res.ids;

/** Another name the code reads StringResources under; the fields are inherited. */
public abstract class StringIds extends StringResources {
}
