package app.res.ids;

/** Another name the code reads DrawableRes under; the fields are inherited. */
public abstract class DrawableIds extends DrawableRes {
}
