/*
 * Carries a deferred request to add a render view with the given configs and load listener, and
 * passes it to the mediator when run.
 */
package com.kakao.vectormap;

final class RenderViewAddTask implements Runnable {
    private IMediator mediator;
    private Config[] configs;
    private int width = 0;
    private int height = 0;
    private ConfigLoadTask.OnLoadListener listener;

    RenderViewAddTask(IMediator mediator, ConfigLoadTask.OnLoadListener listener, Config... configs) {
        this.configs = configs;
        this.mediator = mediator;
        this.listener = listener;
    }

     /**
      * Stores the size before delegating to run(); calling run() alone passes the last stored
      * size, which starts as 0 by 0.
      */
     public void run(int viewWidth, int viewHeight) {
        this.width = viewWidth;
        this.height = viewHeight;
        run();
    }

    @Override
    public void run() {
        mediator.addView(width, height, listener, configs);
    }
}
