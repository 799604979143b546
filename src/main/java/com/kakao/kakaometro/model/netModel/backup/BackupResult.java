package com.kakao.kakaometro.model.netModel.backup;

/**
 * Result of a backup request: a code string plus the favorite lists.
 */
public class BackupResult {
    public String code;

    public Favorite favorite;

    // 서버에 가장 최근에 백업된 시간 string
    public String favorite_uploadtime;
}
