/*
 * Contract for components that fill themselves from an input stream.
 */
package com.kakao.subway.domain.manager;

import java.io.InputStream;

public interface DataManager {
  void load(InputStream is);
}
