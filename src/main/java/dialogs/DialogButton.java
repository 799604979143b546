package dialogs;

/** Which button of a StyledDialog was pressed. */
public enum DialogButton {
    POSITIVE, NEUTRAL, NEGATIVE
}
