package com.kakao.maps;

/** Stand-in for the older map SDK's GUI element type (an info window is one) and its click listener. */
public interface Gui {
    String getId();

    interface OnClickListener {
        void onGuiClicked(String guiName, String componentName);
    }
}
