/*
 * Asks the handlers registered in ServicesRegistry under the ILockFailureHandler interface name
 * whether any of them accepts a lock failure, in registry order. Subclasses supply the call made
 * on each handler through HandleInvoker.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.services.ServicesRegistry;

public abstract class AbstractCompositeLockFailureHandler implements ILockFailureHandler {

    protected boolean handle(HandleInvoker<ILockFailureHandler> invoker) {
        return handle(invoker, ILockFailureHandler.class);
    }

    /**
     * Handlers that are not instances of clazz are skipped. The first invoke that returns true
     * ends the loop, so later handlers are never asked. False means no handler matched or none
     * accepted.
     */
    protected <H extends ILockFailureHandler> boolean handle(HandleInvoker<H> invoker, Class<H> clazz) {
        for (Object service : ServicesRegistry.INSTANCE.getServices(ILockFailureHandler.class.getName())) {
            ILockFailureHandler handler = (ILockFailureHandler) service;
            if (clazz.isInstance(handler) && invoker.invoke(clazz.cast(handler))) {
                return true;
            }
        }
        return false;
    }

    protected interface HandleInvoker<H extends ILockFailureHandler> {
        boolean invoke(H handler);
    }
}
