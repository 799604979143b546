/*
 * Unchecked exception for rejected raw values, with an optional message.
 */
package com.kakao.subway.domain.exception;

public class InvalidRawValueException extends RuntimeException {
  public InvalidRawValueException() {
  }

  public InvalidRawValueException(String message) {
    super(message);
  }
}
