package com.kakao.vectormap;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Poi 데이터; 맵에 표출될 점의 위치, 텍스트, 텍스트 위치, 이미지 등이 정의 된다.
 */
public final class Marker {
    private String poiType;
    final String poiId;
    private int resourceId;
    private String assetPath;
    private Bitmap bitmap;
    final List<MarkerText> markerTexts;
    final List<MarkerDecoration> decorations;
    private double horizontalAnchorPoint;
    private double verticalAnchorPoint;
    final MapPoint position;
    private Object snippet;
    private int rank;
    private String viewName;
    private INativePoiController delegate;

    /**
     * Both lists are new, so adding to or clearing the options lists later does not change this
     * marker. The MarkerText and decoration objects inside them are shared, though. position is
     * the same MapPoint object the options hold.
     */
    Marker(INativePoiController delegate, String viewName, String id, MarkerOptions poiOptions) {
        this.delegate = delegate;
        this.viewName = viewName;
        poiId = id;

        rank = poiOptions.rank;
        poiType = poiOptions.poiType;
        position = poiOptions.mapPoint;
        snippet = poiOptions.snippet;
        resourceId = poiOptions.resourceId;
        assetPath = poiOptions.assetPath;
        bitmap = poiOptions.bitmap;

        markerTexts = new ArrayList<MarkerText>();
        markerTexts.addAll(poiOptions.markerTexts);

        decorations = new ArrayList<MarkerDecoration>();
        decorations.addAll(poiOptions.decorations);

        horizontalAnchorPoint = poiOptions.horizontalAnchorPoint;
        verticalAnchorPoint = poiOptions.verticalAnchorPoint;
    }

    /**
     * 변경된 속성대로 Marker를 다시 그린다.
     *
     */
    public void invalidate() {
        invalidate(false);
    }

    /**
     * 변경된 속성대로 Marker를 다시 그린다.
     *
     * @param animation 애니메이션 사용 여부
     */
    public void invalidate(boolean animation) {
        // Setters here only change fields; the map sees them after this call. Runtime errors from
        // the delegate are logged and not thrown to the caller.
        try {
            delegate.updatePoi(viewName, this, animation);
        } catch(RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Marker를 식별하기 위한 아이디를 반환한다.
     *
     * @return Marker의 ID
     */
    public String getId() {
        return poiId;
    }

    /**
     * Marker의 position을 반환한다.
     * @return Marker의 position
     */
    public MapPoint getPosition(){
        return position;
    }

    /**
     * Marker의 snippet object를 반환한다.
     *
     * @return Marker의 snippet data
     */
    public Object getSnippet() {
        return snippet;
    }

    /**
     * Marker snippet object를 설정한다.
     *
     * @param snippet Marker에서 관리하는 object
     */
    public void setSnippet(Object snippet) {
        this.snippet = snippet;
    }

  /**
   * 마커의 위치를 설정한다.
   *
   * @param mapPoint Marker의 위치
   */
    public void setPosition(MapPoint mapPoint){
        // position is final, so the marker moves by updating the existing MapPoint in place. That
        // object is the one passed to MarkerOptions.
        position.setMapPoint(mapPoint);
    }

  /**
   * 마커의 우선순위를 설정한다.
   *
   * @param rank 마커의 우선순위(낮을수록 먼저 표시된다.)
   */
  public void setRank(int rank) {
    this.rank = rank;
  }

  /**
   * 마커의 우선순위를 반환한다.
   *
   * @return Marker rank
   */
  public int getRank() {
    return rank;
  }

  /**
   * 설정한 이미지의 가로축 좌표에 대한 앵커 포인트를 반환한다.
   *
   * @return Marker 이미지의 가로축 기준 앵커 지점
   */
  public double getHorizontalAnchorPoint() {
    return this.horizontalAnchorPoint;
  }

  /**
   * 설정한 이미지의 세로축 좌표에 대한 앵커 포인트를 반환한다.
   *
   * @return Marker 이미지의 세로축 기준 앵커 지점
   */
  public double getVerticalAnchorPoint() {
    return verticalAnchorPoint;
  }

  /**
   * Returns false both when the delegate reports no such marker and when the query throws.
   */
  public boolean isShow() {
    boolean hasMarker = false;
    try {
      hasMarker = delegate.hasMarker(viewName, poiType, poiId);
    } catch(RuntimeException e) {
      Log.e("VectorMap", String.valueOf(e.getMessage()));
    }
    return hasMarker;
  }

  public boolean hasBackgroundImage() {
    // Any one of the three sources counts. The setters below keep at most one of them set.
    return resourceId > 0 || Strings.isNotEmpty(assetPath) || bitmap != null;
  }

  /**
   * Marker에서 text가 출력되는지 확인한다.
   */
  public boolean hasText() {
    return !(markerTexts.size() == 0);
  }

  /**
   * 맵에 Poi 를 표출 한다.
   */
  public void show() {
    show(false);
  }

  /**
   * 맵에 Poi 를 표출 한다.
   *
   * @param autoMove 자동 이동 여부
   */
  public void show(boolean autoMove) {
    try {
      delegate.showPoi(viewName, this, autoMove);
    } catch(RuntimeException e) {
      Log.e("VectorMap", String.valueOf(e.getMessage()));
    }
  }

  /**
   * 맵의 Poi 를 제거 한다.
   */
  public void remove() {
    try {
      delegate.removePoi(viewName, this);
    } catch(RuntimeException e) {
      Log.e("VectorMap", String.valueOf(e.getMessage()));
    }
  }

  /**
   * Poi 타입 이름을 반환 한다.
   *
   * @return Poi 타입이름
   */
  public String getPoiType() {
    return poiType;
  }

  /**
   * Poi Image resource 의 id 를 반환한다.
   *
   * @return Poi Image resource 의 id
   */
  public int getImageResourceId() {
    return resourceId;
  }

  /**
   * asset 안에 설치된 Image 리소스 path를 반환한다,
   *
   * @return Poi Image resource 파일의 asset 안의 위치
   */
  public String getImageAssetPath() {
    return assetPath;
  }

  /**
   * bitmap 이미지를 반환한다.
   *
   * @return Poi Image resource 의 Bitmap
   */
  public Bitmap getImageBitmap() {
    return bitmap;
  }

  /**
   * POI 에 표현된 text를 반환한다.
   *
   * @return Poi Text
   */
  public String getText() {
    // Each line is followed by "\n". Lines "A" and "B" give "A\nB\n", and no lines give "".
    final StringBuilder builder = new StringBuilder();
    for (final MarkerText markerText : markerTexts) {
      builder.append(markerText.getText()).append("\n");
    }
    return builder.toString();
  }

  /**
   * POI 에 표현된 text 의 복사본을 반환한다.
   *
   * @return Poi Text Object of {@link MarkerText}
   */
  public MarkerText[] getMapText() {
    // The returned objects are new copies, so editing them does not change this marker. They are
    // built with the five-value constructor, so hasStroke() is false on every copy.
    MarkerText[] texts = new MarkerText[markerTexts.size()];
    for (int i = 0; i < markerTexts.size(); i++) {
      MarkerText text = markerTexts.get(i);
      texts[i] = new MarkerText(text.getText(), text.getFontSize(), text.getTextColor(), text.getStrokeColor(), text.getStrokeThickness());
    }
    return texts;
  }

  /**
   * The array is new, but it holds the same decoration objects. Editing one changes what this
   * marker shows after the next invalidate.
   */
  public MarkerDecoration[] getDecoration() {
    return decorations.toArray(new MarkerDecoration[decorations.size()]);
  }

    /**
     * Null or empty text is ignored and the current lines are kept. Otherwise this one object, not
     * a copy, replaces all lines.
     */
    public void setText(MarkerText markerText) {
      if (markerText != null && Strings.isNotEmpty(markerText.getText())) {
        this.markerTexts.clear();
        this.markerTexts.add(markerText);
      }
    }

    /**
     * A builder with no lines is ignored. Otherwise its lines replace the current ones, and its
     * MarkerText objects are shared with it.
     */
    public void setText(MarkerTextBuilder markerTextBuilder) {
      if (markerTextBuilder != null && markerTextBuilder.getLineCount() > 0) {
        this.markerTexts.clear();
        Collections.addAll(this.markerTexts, markerTextBuilder.toMapText());
      }
    }

    /**
     * Marker에 표출 할 이미지 리소스를 설정한다.
     *
     * @param resourceId 배경으로 표시할 이미지의 리소스 아이디
     */
    public void setBackgroundImage(int resourceId) {
      // A non-positive id is ignored. Clearing the other two sources keeps a single image source.
      // Unlike MarkerOptions, this form leaves the anchor point unchanged.
      if (resourceId > 0) {
        this.assetPath = "";
        this.bitmap = null;
        this.resourceId = resourceId;
      }
    }

    /**
     * 좌표로 아이콘 위치 지정
     *
     * @param horizontal 아이콘의 가로 좌표(value값 0~1)
     * @param vertical 아이콘의 세로 좌표(value값 0~1)
     */
    public void setBackgroundImage(int resourceId, double horizontal, double vertical) {
      if (resourceId > 0) {
        this.assetPath = "";
        this.bitmap = null;
        this.resourceId = resourceId;
        this.horizontalAnchorPoint = horizontal;
        this.verticalAnchorPoint = vertical;
      }
    }

    /**
     * Marker에 표출 할 asset 안에 설치된 이미지 파일의 경로를 설정한다.
     *
     * @param assetPath 배경으로 표시할 이미지의 asset 경로.
     */
    public void setBackgroundImage(String assetPath) {
      if (Strings.isNotEmpty(assetPath)) {
        this.resourceId = 0;
        this.bitmap = null;
        this.assetPath = assetPath;
      }
    }

    /**
     * 아이콘 위치 좌표 설정
     * @param horizontal 아이콘 가로 좌표(value값 0~1)
     * @param vertical 세로 좌표(value값 0~1)
     */
    public void setBackgroundImage(String assetPath, double horizontal, double vertical) {
      if (Strings.isNotEmpty(assetPath)) {
        this.resourceId = 0;
        this.bitmap = null;
        this.assetPath = assetPath;
        this.horizontalAnchorPoint = horizontal;
        this.verticalAnchorPoint = vertical;
      }
    }

    /**
     * Marker에 표출 할 영역의 Bitmap을 설정한다.
     *
     * @param bitmap Marker에 표출 할 영역의 Bitmap
     */
    public void setBackgroundImage(Bitmap bitmap) {
      if (bitmap != null) {
        this.resourceId = 0;
        this.assetPath = "";
        this.bitmap = bitmap;
      }
    }

    /**
     * Marker에 표출 할 영역의 Bitmap을 설정한다.
     *
     * @param bitmap Marker에 표출 할 영역의 Bitmap
     * @param horizontal 아이콘의 가로 좌표(value값 0~1)
     * @param vertical 아이콘의 세로 좌표(value값 0~1)
     */
    public void setBackgroundImage(Bitmap bitmap, double horizontal, double vertical) {
      if (bitmap != null) {
        this.resourceId = 0;
        this.assetPath = "";
        this.bitmap = bitmap;
        this.horizontalAnchorPoint = horizontal;
        this.verticalAnchorPoint = vertical;
      }
    }

    /**
   * Decoration 객체 추가
   *
   * @param markerDecorations Marker text의 정보를 담고, 마커를 표시할 때 함께 표시된다.
   */
  public void addDecoration(MarkerDecoration... markerDecorations) {
    // Null entries are skipped, and entries are appended to the existing decorations rather than
    // replacing them.
    for (final MarkerDecoration markerDecoration : markerDecorations) {
      if (markerDecoration != null) {
        this.decorations.add(markerDecoration);
      }
    }
  }

  /**
   * Decoration 객체 설정
   *
   * @param index Decoration 객체 변경할 index
   * @param markerDecoration Marker text의 정보를 담고, 마커를 표시할 때 함께 표시된다.
   */
  public void setDecoration(int index, MarkerDecoration markerDecoration) {
    // Only an index at or past the end is ignored. A negative index goes on to List.set, which
    // throws IndexOutOfBoundsException.
    if (markerDecoration != null && decorations.size() > index) {
      this.decorations.set(index, markerDecoration);
    }
  }

  /**
   * Decoration 객체들 설정
   *
   * @param markerDecorations Marker text의 정보를 담고, 마커를 표시할 때 함께 표시된다.
   */
  public void setDecoration(MarkerDecoration... markerDecorations) {
    // This appends to the current decorations rather than replacing them. Null elements inside the
    // array are added too.
    if (markerDecorations != null && markerDecorations.length > 0) {
      Collections.addAll(this.decorations, markerDecorations);
    }
  }

  /**
   * index번째 Decoration 객체 삭제
   *
   * @param index Decoration 객체 제거할 index
   */
  public void removeDecoration(int index) {
    // Same bound check as setDecoration: indexes at or past the end are ignored, and negative ones
    // throw.
    if (decorations.size() > index) {
      decorations.remove(index);
    }
  }

  /**
   * 모든 Decoration 객체 삭제
   */
  public void clearDecoration() {
    this.decorations.clear();
  }

  boolean hasDecoration() {
    return !this.decorations.isEmpty();
  }
}
