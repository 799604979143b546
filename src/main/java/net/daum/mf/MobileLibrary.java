package net.daum.mf;

import net.daum.mf.gen.MobileLibraryAndroidMeta;

public final class MobileLibrary {

    // Singleton MobileLibrary.
    private volatile static MobileLibrary instance = null;

    /**
     * MobileLibrary 싱글톤 인스턴스를 반환합니다.
     */
    public static MobileLibrary getInstance() {
        // Double-checked locking. The volatile field lets other threads see the instance only once
        // it is fully constructed.
        if (instance == null) {
            synchronized (MobileLibrary.class) {
                // Checked again inside the lock, so racing threads still create only one instance.
                if (instance == null) {
                    instance = new MobileLibrary();
                }
            }
        }

        return instance;
    }

    /** 외부 생성 금지 */
    private MobileLibrary() {

    }

    /**
     * Library를 초기화 하기위한 함수 입니다.
     */
    public void initializeLibrary() {
    }

    /**
     * Library 종료시 호출합니다.
     */
    public void finalizeLibrary() {
    }

    /**
     * mobileLibrary의 버전 정보를 리턴합니다.
     *
     * @return Library의 버전정보를 String으로 리턴합니다.
     */
    public String getVersion() {
        // Read from the generated meta class, not stored here.
        return MobileLibraryAndroidMeta.getVersion();
    }
}
