package net.daum.mf.asr;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 음성질의 결과에 대한 정보를 제공하는 클래스.
 */
public final class VoiceRecognitionResult {

    /**
     * 음성인식 성공
     */
    public static final int STATUS_CODE_SUCCESS = 200;
    /**
     * 입력된 음성이 너무 시끄럼
     *
     * @deprecated
     */
    @Deprecated
    public static final int STATUS_CODE_TOO_NOISY = 401;
    /**
     * 입력된 음량이 너무 큼
     *
     * @deprecated
     */
    @Deprecated
    public static final int STATUS_CODE_TOO_LOUD = 402;
    /**
     * 입력된 음성이 너무 작음
     *
     * @deprecated
     */
    @Deprecated
    public static final int STATUS_CODE_TOO_SLIENT = 403;
    /**
     * 잘못된 음성 포멧
     *
     * @deprecated
     */
    @Deprecated
    public static final int STATUS_CODE_INVALID_AUDIO_FORMAT = 404;
    /**
     * 인식 서버에서 결과를 받지 못함
     *
     * @deprecated
     */
    @Deprecated
    public static final int STATUS_CODE_NO_RECOGNITION_RESULT = 400;
    /**
     * 사용자의 음성 입력 타임아웃
     *
     * @deprecated
     */
    @Deprecated
    public static final int STATUS_CODE_INPUT_TIMEOUT = 410;
    /**
     * 사용자의 음성 인식 타임아웃
     *
     * @deprecated
     */
    @Deprecated
    public static final int STATUS_CODE_RECOGNITION_TIMEOUT = 411;
    /**
     * 예상되지 않는 서버 에러
     *
     * @deprecated
     */
    @Deprecated
    public static final int STATUS_CODE_INTERNAL_SERVER_ERROR = 500;
    /**
     * 예상되지 않는 에러
     */
    public static final int STATUS_CODE_UNKNOWN = 0;
    /**
     * 질의 결과가 마킹될만한 값인지에 대한 기준값, 첫번째 confidence 값이 이 기준값 초과시 마킹됨.<br>
     * {@link #isMarkedResult()} 참조
     */
    public static final int PASSING_MARKED_CONFIDENCE = 10;

    /**
     * @deprecated
     */
    @Deprecated
    public static final float RATING_MARKED_CONFIDENCE = 0.5f;

    /**
     * 음성질의를 시도한 상태 코드 (성공, 오류...)<br>
     */
    private int statusCode = STATUS_CODE_UNKNOWN;

    private String voiceRecognitoinId = null;

    /**
     * 음성질의 텍스트 결과들
     */
    private ArrayList<String> resultTextList = null;

    /**
     * 각 음성질의 결과에 대한 확률 값<br>
     * {@link VoiceRecognitionResult#PASSING_MARKED_CONFIDENCE} 참조
     */
    private ArrayList<Integer> confidenceList = null;

    /**
     * 메시지 제목
     *
     * @deprecated
     */
    private String messageTitle = null;

    /**
     * 메시지 내용
     *
     * @deprecated
     */
    private String messageText = null;

    /**
     * 세션 ID
     */
    private String sessionID;

    private VoiceRecognitionResult() {
        // 결과 생성 메서드에서만 생성
    }

    /**
     * 텍스트 결과만으로 결과를 생성
     *
     * @param resultTexts text format으로 넘어온 결과
     */
    @Deprecated
    public static VoiceRecognitionResult voiceRecognitionResultFromString(
            String[] resultTexts) {
        // Passes null confidences, so the confidence list stays null and isMarkedResult() always
        // returns false for results built here; the session ID is an empty string.
        VoiceRecognitionResult result = voiceRecognitionResults(resultTexts, null, "");
        return result;
    }

    /**
     * 성공 상태의 결과를 생성
     *
     * @param resultTexts text format으로 넘어온 결과
     * @param confs       각 결과에 대한 확률 값
     */
    static VoiceRecognitionResult voiceRecognitionResults(
            String[] resultTexts, int[] confs, String sessionID) {
        VoiceRecognitionResult result = new VoiceRecognitionResult();
        result.statusCode = STATUS_CODE_SUCCESS;
        // The fixed-size Arrays.asList view is copied into a growable ArrayList; a null
        // resultTexts throws NullPointerException here.
        result.resultTextList = new ArrayList<String>(Arrays.asList(resultTexts));
        result.sessionID = sessionID;
        // Without confidences the list stays null, so callers of getConfidenceList() must handle
        // null. Nothing checks that the confidence count matches the text count.
        if (confs != null) {
            ArrayList<Integer> confList = new ArrayList<Integer>(confs.length);
            for (int c : confs) {
                confList.add(Integer.valueOf(c));
            }
            result.confidenceList = confList;
        }
        return result;
    }

    /**
     * 음성질의를 시도한 상태 코드 (성공, 오류...)<br>
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 음성 인식 ID<br>
     */
    @Deprecated
    public String getVoiceRecognitoinId() {
        return voiceRecognitoinId;
    }

    /**
     * 음성질의 결과<br>
     */
    public ArrayList<String> getResultTextList() {
        // Returns the internal list itself, so changes made by the caller show up in this result.
        return resultTextList;
    }

    /**
     * 각 음성질의 결과에 대한 확률 값<br>
     * getResultTextList의 개별 값과 대응<br>
     */
    public ArrayList<Integer> getConfidenceList() {
        return confidenceList;
    }

    /**
     * 세션 ID<br>
     */
    public String getSessionID() {
        return sessionID;
    }

    /**
     * 마킹된 결과인지 판별.<br>
     * {@link VoiceRecognitionResult#isMarkedResult()} 과 동일
     *
     * @deprecated
     */
    @Deprecated
    public boolean isMarkedList() {
        return isMarkedResult();
    }

    /**
     * 마킹된 결과인지 판별.<br>
     *
     * @return getConfidenceList의 첫번째 값이 VoiceRecognitionResult.PASSING_MARKED_CONFIDENCE 를 초과하면 true
     */
    public boolean isMarkedResult() {

        // A missing or empty confidence list counts as unmarked.
        if (confidenceList == null || confidenceList.isEmpty()) {
            return false;
        } else {
            int count = confidenceList.get(0);
            // The comparison is strict: a first confidence of 10 is not marked, but 11 is.
            if (count > PASSING_MARKED_CONFIDENCE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 메시지 제목
     *
     * @deprecated
     */
    @Deprecated
    public String getMessageTitle() {
        return messageTitle;
    }

    /**
     * 메시지 내용
     *
     * @deprecated
     */
    @Deprecated
    public String getMessageText() {
        return messageText;
    }

}
