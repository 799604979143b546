/*
 * Link between two node ids, carrying path ids; Lombok @Data generates its accessors.
 */
package com.kakao.subway.domain;

import lombok.Data;

@Data
public class Link {
    private short id;
    private short fromNodeId;
    private short toNodeId;
    private short[] pathIds;
}
