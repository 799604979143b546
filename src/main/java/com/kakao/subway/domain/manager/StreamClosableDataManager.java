package com.kakao.subway.domain.manager;

import java.io.IOException;
import java.io.InputStream;

/**
 * A DataManager whose file and URL constructors hand over a stream they opened themselves:
 * it is loaded and then closed here.
 */
public abstract class StreamClosableDataManager implements DataManager {

  protected void loadWithStreamClosing(InputStream is) {
    try {
      load(is);
    } finally {
      try {
        is.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
