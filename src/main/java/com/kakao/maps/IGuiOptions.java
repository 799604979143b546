package com.kakao.maps;

/**
 * Gui 옵션 인터페이스
 */
public interface IGuiOptions {}
