package com.kakao.subway.domain;

import lombok.Data;

@Data
public class TrainTime {

  private int id;
  private int prevTrainId;
  private int nextTrainId;
  private short[] arrivalTime;
  private short[] departureTime;
  private short[] platformIds;

  /**
   * 도착시간 : 0시를 기준으로 지나온 10초 단위의 숫자, 시간을 초단위로 변환하려면 값에 10을 곱한다.
   *
   * 예) 오전 8시 35분, (8 * 60 * 60 + 35 * 60)/10 = 3090 */
  public int getArrivalSecondsOfDay(int index) {
    return arrivalTime[index] * 10;
  }

  /**
   * 출발시간 : 0시를 기준으로 지나온 10초 단위의 숫자, 시간을 초단위로 변환하려면 값에 10을 곱한다.
   *
   * 예) 오전 8시 35분, (8 * 60 * 60 + 35 * 60)/10 = 3090 */
  public int getDepartureSecondsOfDay(int index) {
    return departureTime[index] * 10;
  }

  /**
   * 탑승시간만 구한다.
   */
  public int getBoardingSeconds(int fromIndex, int toIndex){
    // -1 marks a stop the train does not serve. Departure 3090 and arrival 3102 give (3102 - 3090)
    // * 10 = 120 seconds.
    return (departureTime[fromIndex] ==-1 || arrivalTime[toIndex]==-1 ?
        -1: (arrivalTime[toIndex] - departureTime[fromIndex]) * 10);
  }

  public short getPlatformId(int index) {
    return platformIds[index];
  }

  /**
   * 마지막 정차 역을 구한다.
   *
   * @return 마지막 정차 역 순번.
   */
  public short getTerminalIndex() {
    // A negative arrival means no stop, so the last non-negative one is the terminal. Returns -1
    // if there is none.
    for (int i = arrivalTime.length - 1; i >= 0; i--) {
      if (arrivalTime[i] >= 0) return (short) i;
    }
    return -1;
  }

  public int getStartIndex() {
    // First index with a non-negative departure. Returns -1 if the train never departs.
    for (int i = 0; i < arrivalTime.length; i++) {
      if (departureTime[i] >= 0) return (short) i;
    }
    return -1;
  }

}
