/*
 * Two values that say whether a camera move came from the user.
 */
package com.kakao.maps;

public enum MoveBy {
	USER_ACTION, NOT_USER_ACTION;
}
