/*
 * Maps compound station names to forms with spaces or commas, so that text-to-speech reads each
 * part as its own word.
 */
package com.kakao.kakaometro.location;

import androidx.collection.SimpleArrayMap;

public class   TTSDictionary {
    /**
     * Filled once by an instance initializer of an anonymous subclass; a key must match the
     * station name exactly, dots included, to be found.
     */
    private static SimpleArrayMap<String, String> sTTSHashMap = new SimpleArrayMap<String, String>() {
        {
            put("동대문역사문화공원", "동대문 역사문화공원");
            put("4.19민주묘지", "4.19 민주묘지");
            put("디지털미디어시티", "디지털 미디어시티");
            put("인천공항1터미널", "인천공항 1터미널");
            put("인천공항2터미널", "인천공항 2터미널");
            put("가산디지털단지", "가산 디지털단지");
            put("구로디지털단지", "구로 디지털단지");
            put("남동인더스파크", "남동 인더스 파크");
            put("아시아드경기장", "아시아드 경기장");
            put("운동장.송담대", "운동장, 송담대");
            put("전대.에버랜드", "전대, 에버랜드");
            put("경전철의정부", "경전철 의정부");
            put("공항화물청사", "공항 화물청사");
            put("남한산성입구", "남한산성 입구");
            put("북한산보국문", "북한산 보국문");
            put("서부여성회관", "서부 여성회관");
            put("시청.용인대", "시청, 용인대");
            put("양재시민의숲", "양재 시민의 숲");
            put("어린이대공원", "어린이 대공원");
            put("월드컵경기장", "월드컵 경기장");
            put("정부과천청사", "정부 과천 청사");
            put("주안국가산단", "주안 국가산단");
            put("지식정보단지", "지식 정보단지");
            put("청라국제도시", "청라 국제도시");
            put("간석오거리", "간석 오거리");
            put("단대오거리", "단대 오거리");
            put("신길온천", "신길 온천");
            put("북한산우이", "북한산 우이");
            put("동두천중앙", "동두천 중앙");
            put("경기광주", "경기 광주");
            put("굽은다리", "굽은 다리");
            put("매탄권선", "매탄 권선");
            put("시흥대야", "시흥 대야");
        }
    };

    /**
     * Looks the name up and returns the spoken form when it is listed; for an unlisted name the
     * lookup gives null and the name itself is returned unchanged, so callers can pass every
     * station name through this method.
     */
    public static String getSpeechString(String key) {
        String speechString = sTTSHashMap.get(key);

        if (speechString != null) {
            return speechString;
        } else {
            return key;
        }
    }
}
