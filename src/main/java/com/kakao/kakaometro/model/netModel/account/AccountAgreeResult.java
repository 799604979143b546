package com.kakao.kakaometro.model.netModel.account;

/**
 * Answer of /apis/user/agree: the server's boolean outcome.
 */
public class AccountAgreeResult {
    public boolean result;
}
