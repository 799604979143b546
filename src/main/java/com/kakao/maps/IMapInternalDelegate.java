/*
 * Receives lifecycle notices for initialization, errors and destruction, and takes the mediator.
 */
package com.kakao.maps;

interface IMapInternalDelegate {

    void notifyInitialize();

    void notifyError(String message);

    void notifyDestroy();

    void setMapMediator(IMediator mediator);

}
