package com.kakao.kakaometro.model.netModel.account;

/**
 * Answer of /apis/user/info: whether the signed-in user has agreed (set through /apis/user/agree).
 */
public class AccountResponse {
    public boolean agree;
}
