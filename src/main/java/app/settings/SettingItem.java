package app.settings;

/**
 * One row of a settings list (SettingListAdapter). type selects the row layout (see
 * SettingListAdapter.onCreateViewHolder). title also identifies the row for click handling.
 * subtitle holds secondary text or a value, and is null when unused.
 */
public class SettingItem {
  final int type;
  final String title;
  final String subtitle;

  public SettingItem(int type, String title, String subtitle) {
    this.type = type;
    this.title = title;
    this.subtitle = subtitle;
  }
}
