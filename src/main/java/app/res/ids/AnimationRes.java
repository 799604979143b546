package app.res.ids;

/** Another name the code reads AnimRes under; the fields are inherited. */
public abstract class AnimationRes extends AnimRes {
}
