package dialogs;

/** Light (dark text on white) or dark (light text on dark grey) StyledDialog. */
public enum DialogTheme {
    LIGHT, DARK
}
